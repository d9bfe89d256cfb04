/*
 * Tests BundleManager's update and install behaviour against a local bundle server on port 443
 * that serves zips from a temporary folder. It also covers ZipExtractTask's entry path check and
 * the fallback used when stored settings name a missing folder. BundleManager is a shared
 * observable: an observer records the directory each check reports, or "none" for null, and Await
 * drives the main looper until it is notified. tearDown removes the observers so they do not pile
 * up across tests.
 */
package info.applike.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.facebook.react.ReactNativeHost;

import info.applike.Await;
import info.applike.lab.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BundleServer;

@RunWith(RobolectricTestRunner.class)
public class BundleManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * getInstance returns a shared instance, so installed bundles and observers outlive a single
     * test unless they are cleared.
     */
    private final BundleManager manager = BundleManager.getInstance();
    private final List<Object> notified = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        manager.deleteObservers();
    }

    /**
     * Writes a zip holding exactly one entry with the given name and UTF-8 content.
     */
    private static void zip(File file, String entry, String content) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Old notifications are cleared first so that the returned value belongs to this check. The
     * later calls show that a check notifies even when nothing new is installed.
     */
    private Object check() throws InterruptedException {
        notified.clear();
        manager.checkForUpdates(context);
        Await.until(() -> !notified.isEmpty());
        return notified.get(0);
    }

    private String installedBundle() throws IOException {
        // Reads main.jsbundle from whatever directory the manager reports as installed.
        return Files.readString(new File(manager.getInstalledBundleDir(context.getFilesDir()), "main.jsbundle").toPath());
    }

    @Test
    public void checkForUpdatesInstallsNewerBundlesOnly() throws Exception {
        File bundles = temp.newFolder();
        zip(new File(bundles, "game-2.zip"), "main.jsbundle", "bundle 2");
        manager.addObserver((observable, dir) -> notified.add(dir == null ? "none" : dir));
        BundleServer server = new BundleServer(443, bundles);
        try {
            String dir2 = (String) check();
            assertEquals(manager.getInstalledBundleDir(context.getFilesDir()), dir2);
            assertEquals("bundle 2", installedBundle());

            // Adding a zip numbered 3 installs version 3 and deletes the version-2 folder, so only
            // one bundle folder is kept.
            zip(new File(bundles, "game-3.zip"), "main.jsbundle", "bundle 3");
            String dir3 = (String) check();
            assertEquals("bundle 3", installedBundle());
            assertEquals(3, manager.getInstalledVersion(context));
            assertFalse(new File(dir2).exists());

            // With no newer zip, the check reports the same directory and leaves the content
            // unchanged.
            assertEquals(dir3, check());
            assertEquals("bundle 3", installedBundle());
        } finally {
            server.stop();
        }
        // With the server stopped, the check still notifies with the installed directory, and
        // version 3 remains.
        assertEquals(manager.getInstalledBundleDir(context.getFilesDir()), check());
        assertEquals(3, manager.getInstalledVersion(context));
    }

    @Test
    public void zipEntryOutsideItsFolderIsRefused() throws Exception {
        File zip = temp.newFile("evil.zip");
        // The entry name begins with ../, which would place it beside the target folder.
        // Extraction must return false and write nothing there.
        zip(zip, "../evil.txt", "evil");
        File target = new File(temp.getRoot(), "bundle");
        assertFalse(new ZipExtractTask(success -> { }).doInBackground(zip.toURI().toString(), target.getPath()));
        assertFalse(new File(temp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void settingsWithoutTheirFolderCountAsNoneAndTheAssetBundleIsUsed() throws Exception {
        // Settings naming version 5 are written with no matching folder, so the manager reports no
        // installed directory and version 1.
        BundleInfo gone = BundleInfo.fromJson(new org.json.JSONObject(
                "{\"hash\":\"gone\",\"packageName\":\"game\",\"url\":\"https://bundles.example/bundles/game-5.zip\",\"version\":5}"));
        SettingsStore.writeSettings(gone, context.getFilesDir());
        assertNull(manager.getInstalledBundleDir(context.getFilesDir()));
        assertEquals(1, manager.getInstalledVersion(context));

        MainApplication app = (MainApplication) context;
        // getJSBundleFile is protected on ReactNativeHost, so reflection calls it on the app's
        // real host.
        Method getJSBundleFile = ReactNativeHost.class.getDeclaredMethod("getJSBundleFile");
        getJSBundleFile.setAccessible(true);
        String bundleFile = (String) getJSBundleFile.invoke(app.getReactNativeHost());
        // With no installed bundle, the asset copy in apkBundle is chosen, and its content equals
        // the asset's.
        assertEquals(context.getFilesDir() + "/apkBundle/main.jsbundle", bundleFile);
        assertEquals(new String(context.getAssets().open("main.jsbundle").readAllBytes(), StandardCharsets.UTF_8),
                Files.readString(new File(bundleFile).toPath()));
    }
}
