// Stand-in for React Native (not the real engine): it runs no JavaScript.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
