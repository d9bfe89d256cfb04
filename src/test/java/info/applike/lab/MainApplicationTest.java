package info.applike.lab;

import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    @SuppressWarnings("unchecked")
    public void hostListsEveryModuleAndViewManagerOfTheApp() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        ReactApplicationContext context = new ReactApplicationContext(app);
        Set<String> names = new HashSet<>();
        for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost())) {
            if (reactPackage instanceof TurboReactPackage) {
                continue; // React Native's own MainReactPackage
            }
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                names.add(module.getName());
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                names.add(manager.getName());
            }
        }
        assertTrue(names.toString(), names.containsAll(List.of("UpdateFlag", "ReactotronConfig", "DeviceData",
                "RNAppsFlyer", "NumberFormatter", "RNLocalNotifications", "FadingEdgeScrollView")));
    }
}
