/*
 * Persists the installed bundle's BundleInfo as JSON in settingsV1.json in the files directory.
 * readSettings yields null for a missing, unreadable or malformed file and for settings whose hash
 * directory is gone, so BundleManager treats all of these as nothing installed.
 */
package info.applike.bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class SettingsStore {
    static BundleInfo readSettings(File filesDir) {
        File settingsFile = getSettingsFile(filesDir);

        if (!settingsFile.exists()) {
            return null;
        }

        try (InputStream inputStream = new FileInputStream(settingsFile)) {
            byte[] buffer = new byte[8192];
            StringBuilder builder = new StringBuilder();
            for (int readBytes; (readBytes = inputStream.read(buffer)) != -1; ) {
                builder.append(new String(buffer, 0, readBytes));
            }

            // Any top-level JSON other than an object, such as an array, counts as no settings.
            Object json = new JSONTokener(builder.toString()).nextValue();
            if (json instanceof JSONObject) {
                BundleInfo info = BundleInfo.fromJson((JSONObject) json);
                // stored settings count only while their bundle directory is still present
                if (info != null) {
                    File bundle = new File(BundleManager.getBundleDir(filesDir, info));
                    if (!bundle.exists()) {
                        return null;
                    }
                }
                return info;
            }
            return null;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false without touching the file when toJson fails, and also false on any write
     * error, which BundleManager treats as a failed update.
     */
    static boolean writeSettings(BundleInfo bundleInfo, File filesDir) {
        JSONObject json = bundleInfo.toJson();
        if (json == null) {
            return false;
        }

        // FileWriter replaces the whole file, so only the most recently written bundle is
        // remembered.
        try (FileWriter fileWriter = new FileWriter(getSettingsFile(filesDir))) {
            fileWriter.write(json.toString());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static File getSettingsFile(File filesDir) {
        return new File(filesDir.getPath() + "/" + "settingsV1" + ".json");
    }
}
