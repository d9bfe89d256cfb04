/*
 * Lets tests reach the app's registered modules and view managers by name without a running
 * bridge. packages reads MainApplication's package list through reflection, modulesAndViewManagers
 * asks each package for both kinds with a fresh ReactApplicationContext, and named searches the
 * result. Every call builds new instances, so two lookups of the same name return different
 * objects.
 */
package info.applike.lab;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * The app's modules and view managers as React Native's bridge gets them: from the packages of
 * MainApplication's ReactNativeHost, React Native's own MainReactPackage aside.
 */
public final class AppPackages {

    @SuppressWarnings("unchecked")
    private static List<ReactPackage> packages() throws Exception {
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The list is copied because Arrays.asList returns a fixed-size list, whose removeIf
        // throws as soon as an element matches.
        List<ReactPackage> packages = new ArrayList<>((List<ReactPackage>) getPackages.invoke(app.getReactNativeHost()));
        // Removing TurboReactPackage instances is how MainReactPackage is set aside; any other
        // package of that kind would be dropped too.
        packages.removeIf(reactPackage -> reactPackage instanceof TurboReactPackage);
        return packages;
    }

    public static List<Object> modulesAndViewManagers() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<Object> all = new ArrayList<>();
        for (ReactPackage reactPackage : packages()) {
            all.addAll(reactPackage.createNativeModules(context));
            all.addAll(reactPackage.createViewManagers(context));
        }
        return all;
    }

    public static Object named(String name) throws Exception {
        for (Object item : modulesAndViewManagers()) {
            // Every item came from createNativeModules or createViewManagers, so it is one of the
            // two types.
            String itemName = item instanceof NativeModule ? ((NativeModule) item).getName() : ((ViewManager) item).getName();
            if (itemName.equals(name)) {
                return item;
            }
        }
        // The first match wins; no match fails the calling test.
        throw new AssertionError("not registered: " + name);
    }
}
