// Stand-in for React Native (not the real engine): it runs no JavaScript.
package com.facebook.react;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class PackageList {
    public PackageList(Application application) {
    }

    public List<ReactPackage> getPackages() {
        // Always empty here; the generated React Native list holds the main package and the
        // autolinked ones.
        return new ArrayList<>();
    }
}
