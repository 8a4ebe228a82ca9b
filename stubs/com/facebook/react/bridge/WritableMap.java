// Stand-in for React Native (not the real engine): it runs no JavaScript.
package com.facebook.react.bridge;

public interface WritableMap {
    void putString(String key, String value);

    String getString(String name);
}
