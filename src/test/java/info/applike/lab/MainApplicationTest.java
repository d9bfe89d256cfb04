package info.applike.lab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void hostListsEveryModuleAndViewManagerOfTheApp() throws Exception {
        for (String name : new String[]{"UpdateFlag", "ReactotronConfig", "DeviceData", "RNAppsFlyer",
                "NumberFormatter", "RNLocalNotifications", "FadingEdgeScrollView"}) {
            AppPackages.named(name);
        }
    }
}
