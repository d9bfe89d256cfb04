/*
 * Registers the RNAppsFlyer native module with React Native and supplies no view managers.
 * JavaScript can reach RNAppsFlyer only once this package is in the application's package list.
 * Arrays.asList gives a fixed-size one-element list.
 */
package info.applike.lab.appsflyers;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNAppsFlyerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.asList(new RNAppsFlyer(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

}
