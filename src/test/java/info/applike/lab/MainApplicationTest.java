/*
 * Checks MainApplication's wiring under Robolectric. It verifies that each expected module or view
 * manager name resolves through AppPackages, that the update flag set from JS is consumed by the
 * next onCreate, and that the fading-edge scroll view gets its vertical fade.
 */
package info.applike.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.scroll.ReactScrollView;

import info.applike.bundle.UpdateFlag;
import info.applike.lab.fadingedgescrollview.FadingEdgeScrollViewManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    @Test
    public void hostListsEveryModuleAndViewManagerOfTheApp() throws Exception {
        // AppPackages.named throws on a missing name, so the loop fails at the first unregistered
        // one.
        for (String name : new String[]{"UpdateFlag", "ReactotronConfig", "DeviceData", "RNAppsFlyer",
                "NumberFormatter", "RNLocalNotifications", "FadingEdgeScrollView"}) {
            AppPackages.named(name);
        }
    }

    @Test
    public void updateFlagIsReadAndClearedAtTheNextStart() throws Exception {
        List<Object> resolved = new ArrayList<>();
        ((UpdateFlag) AppPackages.named("UpdateFlag")).setUpdateFlag(new PromiseImpl(args -> resolved.add(args[0]), null));
        assertEquals(1, resolved.size());
        assertNull(resolved.get(0));
        assertTrue(UpdateFlag.shouldCheckForUpdate(app));

        // Calling onCreate by hand acts as the next start; it clears the flag before starting the
        // check, which the assertion then sees.
        app.onCreate();
        assertFalse(UpdateFlag.shouldCheckForUpdate(app));
    }

    @Test
    public void fadingEdgeScrollViewFadesItsVerticalEdges() throws Exception {
        FadingEdgeScrollViewManager manager = (FadingEdgeScrollViewManager) AppPackages.named("FadingEdgeScrollView");
        ReactScrollView view = manager.createViewInstance(new ThemedReactContext(new ReactApplicationContext(app), app));
        assertTrue(view.isVerticalFadingEdgeEnabled());
        // The fade length read back from the created view is 200.
        assertEquals(200, view.getVerticalFadingEdgeLength());
    }
}
