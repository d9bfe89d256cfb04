/*
 * Registers UpdateFlag as the only native module exposed to React Native JavaScript, and supplies
 * no view managers.
 */
package info.applike.bundle;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

public class BundlePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new UpdateFlag is created on each call, for the given context.
        return Collections.singletonList(new UpdateFlag(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
