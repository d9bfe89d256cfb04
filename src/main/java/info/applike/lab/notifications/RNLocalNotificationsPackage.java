/*
 * Gives React Native's bridge the local notifications module, bound to the bridge's context, so
 * that JS can schedule notifications. MainApplication lists this package among its host's
 * packages.
 */
package info.applike.lab.notifications;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers RNLocalNotifications as its only native module and adds no view managers.
 */
public class RNLocalNotificationsPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new module bound to the given context; the package keeps no instance.
        return Collections.singletonList(new RNLocalNotifications(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

}
