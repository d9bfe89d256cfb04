/*
 * Plugs the fading-edge scroll view into React Native. MainApplication lists this package, and
 * when the bridge asks it for modules and view managers it gets none of the first and one of the
 * second.
 */
package info.applike.lab.fadingedgescrollview;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers FadingEdgeScrollViewManager as its only view manager and adds no native modules.
 */
public class FadingEdgeScrollViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Each call builds a new manager, which MainApplicationTest looks up under the name
        // FadingEdgeScrollView.
        return Collections.singletonList(new FadingEdgeScrollViewManager());
    }

}
