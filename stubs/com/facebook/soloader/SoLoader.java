// Stand-in for SoLoader (not the real library): there are no native libraries to load here.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
