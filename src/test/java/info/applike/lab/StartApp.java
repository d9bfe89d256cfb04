package info.applike.lab;

import applike.attribution.ServerConfig;

import com.facebook.soloader.SoLoader;

import info.applike.Await;
import info.applike.lab.adjoe.AdjoeManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.AttributionServer;

/**
 * The README's start command: launches the app's MainActivity under Robolectric, with the
 * attribution stand-in up and the SANDBOX environment. React Native's JS engine is a native library
 * and does not load here.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AttributionServer attributionServer = new AttributionServer(80);
        ServerConfig.setEnvironment(ServerConfig.Environment.SANDBOX);
        AtomicBoolean adjoeDone = new AtomicBoolean();
        AdjoeManager.getInstance().addObserver((observable, arg) -> adjoeDone.set(true));

        SoLoader.setInTestMode();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Started " + activity.getComponentName().flattenToShortString());

        Await.until(adjoeDone::get);
        System.out.println("Attribution uuid, stored: "
                + activity.getSharedPreferences("applike-attribution", 0).getString("uuid", null));
        ShadowLog.getLogsForTag("Adjoe").forEach(log -> System.out.println("Adjoe: " + log.msg));
        System.out.println("Adjoe running: " + AdjoeManager.getInstance().getState().isRunning());
        attributionServer.stop();
    }
}
