// Stand-in for React Native (not the real engine): it runs no JavaScript.
package com.facebook.react.common;

public enum LifecycleState {
    /**
     * Only RESUMED here; React Native also has BEFORE_CREATE and BEFORE_RESUME.
     */
    RESUMED,
}
