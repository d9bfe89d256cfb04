/*
 * Builds the user JSON object that sendAttribution nests under "user". It holds the request uuid,
 * platform, client package and version, advertising id, an empty geo_ip object, the upper-cased
 * network country and device details from DeviceInfo. Each part comes from a private helper. Any
 * JSONException propagates to sendAttribution, which reports it as a failure.
 */
package applike.attribution;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class PayloadBuilder {

    private static JSONObject getClientInfo(Context context) throws JSONException {
        int versionCode = -1;
        // Removes ".debug" so a debug build reports the base package, e.g. com.app.debug becomes
        // com.app. replace removes every occurrence, not only a suffix.
        String packageName = context.getPackageName().replace(".debug", "");

        try {
            // The lookup uses the stripped name. If no package with that name is installed,
            // NameNotFoundException leaves the version at -1.
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignored.
        }

        return new JSONObject()
                .put("id", packageName)
                .put("version", versionCode);
    }

    static JSONObject buildPayload(Context context, UUID uuid, String advertiserId) throws JSONException {
        JSONObject payload = new JSONObject();
        // The uuid here is the per-request random id that AttributionResultListener falls back to.
        payload.put("uuid", uuid.toString());
        payload.put("platform", "android");
        payload.put("client", getClientInfo(context));
        payload.put("advertiser_id", advertiserId);
        payload.put("geo_ip", new JSONObject());
        payload.put("country", getCountryInfo(context));
        payload.put("device", getDeviceInfo(context));

        return payload;
    }

    private static JSONObject getCountryInfo(Context context) throws JSONException {
        return new JSONObject()
                .put("iso", DeviceInfo.getNetworkCountry(context).toUpperCase(Locale.ROOT));
    }

    private static JSONObject getDeviceInfo(Context context) throws JSONException {
        Point point = DeviceInfo.getScreenSize(context);

        // Display width and height come from getScreenSize and are 0 when no window manager
        // exists.
        return new JSONObject()
                .put("android_id", DeviceInfo.getAndroidId(context))
                .put("os_version", System.getProperty("os.version"))
                .put("os_level", Build.VERSION.SDK_INT)
                .put("name", Build.DEVICE)
                .put("model", Build.MODEL)
                .put("product", Build.PRODUCT)
                .put("display_height", point.y)
                .put("display_width", point.x)
                .put("type", DeviceInfo.getDeviceType(context));
    }
}
