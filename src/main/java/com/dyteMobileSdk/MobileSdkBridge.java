/*
 * Native module registered under the name "MobileSdkBridge". Its static fields hold the root view
 * and instance manager the host sets, so the static sendEvent can emit named events with map data
 * to JavaScript through the current React context's device event emitter.
 */
package com.dyteMobileSdk;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class MobileSdkBridge extends ReactContextBaseJavaModule {
    public static ReactRootView rootView;
    public static ReactInstanceManager instanceManager;

    MobileSdkBridge(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MobileSdkBridge";
    }

    /**
     * Precondition: instanceManager must be set and have a current context, or this throws
     * NullPointerException before anything is emitted.
     */
    public static void sendEvent(String eventName, WritableMap params) {
        instanceManager.getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
