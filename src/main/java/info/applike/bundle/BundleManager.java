/*
 * Keeps the installed code bundle current and tells observers which bundle directory to load.
 * checkForUpdates fetches a bundle description. downloadIfNewer extracts it into a hash-named
 * directory when its version is higher, and only after the extraction and the settings write both
 * succeed does it delete the old directory and publish the new path. Any other outcome of a
 * request republishes the current path, or null, so each answered request ends in one observer
 * notification.
 */
package info.applike.bundle;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;

public class BundleManager extends Observable {
    private static final BundleManager INSTANCE = new BundleManager();
    private static String logTag = "BundleManager";

    private BundleManager() {
    }

    public static BundleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each bundle gets a directory named by its hash under the files directory, so /files with
     * hash abc gives /files/abc.
     */
    static String getBundleDir(File filesDir, BundleInfo info) {
        return filesDir.getPath() + "/" + info.getHash();
    }

    private void deleteRecursively(File target) {
        for (File child : target.listFiles()) {
            if (child.isDirectory()) {
                deleteRecursively(child);
            } else {
                //noinspection ResultOfMethodCallIgnored
                child.delete();
            }
        }
        //noinspection ResultOfMethodCallIgnored
        target.delete();
    }

    /**
     * Builds the same path as getBundleDir; a null previous or a null hash leaves the disk
     * untouched.
     */
    private void cleanPreviousVersion(File filesDir, BundleInfo previous) {
        if (previous != null && previous.getHash() != null) {
            String bundlePath = filesDir.getPath() + "/" + previous.getHash();
            File bundleDir = new File(bundlePath);
            if (bundleDir.exists()) {
                Log.w(logTag, "Cleaning previous version: " + bundleDir);
                deleteRecursively(bundleDir);
            }
        }
    }

    /**
     * setChanged is needed because Observable ignores notifyObservers while its changed flag is
     * clear; observers receive null when there are no valid settings or no URL.
     */
    private void notifyCurrentBundle(File filesDir) {
        BundleInfo settings = SettingsStore.readSettings(filesDir);

        setChanged();

        String bundleDir = null;
        if (settings != null && settings.getUrl() != null) {
            bundleDir = getBundleDir(filesDir, settings);
        }
        notifyObservers(bundleDir);
    }

    private void downloadIfNewer(final File filesDir, BundleInfo newSettings) {
        if (newSettings == null) {
            notifyCurrentBundle(filesDir);
            return;
        }

        BundleInfo previous = SettingsStore.readSettings(filesDir);
        if (newSettings.isNewerThan(previous)) {
            // Extraction runs in the background and this callback runs afterwards on the main
            // thread. Settings are written before the old directory is removed, so a failed write
            // keeps the previous bundle installed and republished.
            ZipExtractTask task = new ZipExtractTask(success -> {
                if (!success || !SettingsStore.writeSettings(newSettings, filesDir)) {
                    notifyCurrentBundle(filesDir);
                    return;
                }
                cleanPreviousVersion(filesDir, previous);

                setChanged();
                notifyObservers(getBundleDir(filesDir, newSettings));
            });
            task.execute(newSettings.getUrl(), getBundleDir(filesDir, newSettings));
        } else {
            notifyCurrentBundle(filesDir);
        }
    }

    /**
     * Returns the hash directory of the stored settings, which SettingsStore only yields while
     * that directory still exists, and null otherwise.
     */
    public String getInstalledBundleDir(File filesDir) {
        if (filesDir == null) {
            Log.w(logTag, "Failed to get installed bundle dir: filesDir is null");
            return null;
        }

        BundleInfo settings = SettingsStore.readSettings(filesDir);
        if (settings != null) {
            return getBundleDir(filesDir, settings);
        }

        Log.w(logTag, "Failed to get installed bundle dir: Failed to load response");
        return null;
    }

    /**
     * Copies main.jsbundle from the APK assets into apkBundle under the files directory in 8 KB
     * chunks, overwriting any earlier copy. Returns that folder, or null if the copy throws.
     */
    public String copyAssetBundle(File filesDir, AssetManager assets) {
        File destFolder = new File(filesDir.getPath() + "/apkBundle");
        if (destFolder.exists() || destFolder.mkdir()) {
            try (InputStream inputStream = assets.open("main.jsbundle"); FileOutputStream outputStream = new FileOutputStream(new File(destFolder.getPath() + "/main.jsbundle"))) {
                byte[] buffer = new byte[8192];
                for (int readBytes; (readBytes = inputStream.read(buffer)) != -1; ) {
                    outputStream.write(buffer, 0, readBytes);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return destFolder.getPath();
    }

    public void checkForUpdates(Context context) {
        if (context == null) {
            Log.w(logTag, "Failed to check for updates: Context is null", new NullPointerException());
            return;
        }

        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            Log.w(logTag, "Failed to check for updates: filesDir is null");
            return;
        }

        String url = "https://bundles.example/api/v1/bundle?client=com.example.app&version=18";

        // GET request for the latest bundle description
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    // A reply that lacks any key makes newSettings null, which downloadIfNewer
                    // treats like a failed request.
                    BundleInfo newSettings = BundleInfo.fromJson(response);
                    downloadIfNewer(filesDir, newSettings);
                }, error -> {
            error.printStackTrace();
            // Network errors still notify observers, with the current bundle.
            downloadIfNewer(filesDir, null);
        });
        Volley.newRequestQueue(context).add(request);
    }

    public int getInstalledVersion(Context context) {
        BundleInfo bundleInfo = SettingsStore.readSettings(context.getFilesDir());
        // Falls back to 1 when nothing valid is installed.
        return bundleInfo == null ? 1 : bundleInfo.getVersion();
    }
}
