/*
 * Registers one ReactotronConfig module and no view managers. It sits in the same package because
 * the module's constructor is package-private. Collections.singletonList returns an immutable
 * one-element list, and emptyList is immutable too.
 */
package info.applike.lab.debug;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

public class ReactotronPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new ReactotronConfig(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

}
