package info.applike.lab;

import applike.attribution.ServerConfig;

import com.facebook.soloader.SoLoader;

import info.applike.Await;
import info.applike.bundle.BundleManager;
import info.applike.lab.adjoe.AdjoeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.AttributionServer;
import stubs.BundleServer;

/**
 * The README's start command: launches the app's MainActivity under Robolectric, with the
 * attribution stand-in up and the SANDBOX environment, then checks for a bundle update, as the app
 * does when UpdateFlag is set, against the bundle stand-in serving the app's bundle as version 2.
 * React Native's JS engine is a native library and does not load here.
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

        File bundles = Files.createTempDirectory("bundles").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(bundles, "pineapple-2.zip")))) {
            zip.putNextEntry(new ZipEntry("main.jsbundle"));
            zip.write(activity.getAssets().open("main.jsbundle").readAllBytes());
        }
        BundleServer bundleServer = new BundleServer(443, bundles);
        AtomicReference<Object> bundleDir = new AtomicReference<>();
        BundleManager.getInstance().addObserver((observable, dir) -> bundleDir.set(String.valueOf(dir)));
        BundleManager.getInstance().checkForUpdates(activity);
        Await.until(() -> bundleDir.get() != null);
        System.out.println("Bundle installed in " + bundleDir.get() + ", version "
                + BundleManager.getInstance().getInstalledVersion(activity));
        bundleServer.stop();
    }
}
