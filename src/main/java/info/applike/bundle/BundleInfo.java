/*
 * Describes one downloadable bundle by URL, hash, version and package name, and converts it to and
 * from a four-key JSON object that serves both as the server reply and as the stored settings.
 * isNewerThan compares versions to decide whether a reply should replace the installed bundle.
 */
package info.applike.bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleInfo {
    private String url;
    private String hash;
    private int version;
    private String packageName;

    /**
     * Any missing or mistyped key of the four discards the whole object and yields null.
     */
    static BundleInfo fromJson(JSONObject jsonReponse) {
        BundleInfo result = new BundleInfo();
        try {
            result.setHash(jsonReponse.getString("hash"));
            result.setPackageName(jsonReponse.getString("packageName"));
            result.setUrl(jsonReponse.getString("url"));
            result.setVersion(jsonReponse.getInt("version"));
        } catch (JSONException e) {
            return null;
        }
        return result;
    }

    String getHash() {
        return hash;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Only a strictly higher version counts: 5 over 4 is newer, 5 over 5 is not, and a null
     * argument, meaning nothing installed, always loses.
     */
    boolean isNewerThan(BundleInfo settings) {
        if (settings == null) {
            return true;
        }

        return version > settings.version;
    }

    String getUrl() {
        return url;
    }

    void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersion() {
        return version;
    }

    void setUrl(String url) {
        this.url = url;
    }

    JSONObject toJson() {
        try {
            JSONObject result = new JSONObject();
            result.put("hash", hash);
            result.put("packageName", packageName);
            result.put("url", url);
            result.put("version", version);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
