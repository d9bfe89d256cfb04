/*
 * Gathers device details for the request payload and starts the advertising id lookup on
 * AsyncTask's shared executor, so the callback runs off the calling thread. When a system service
 * is missing, the helpers return fallbacks instead of failing: "unknown" for the network country
 * and a 0x0 size for the screen.
 */
package applike.attribution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

class DeviceInfo {

    public interface ResultCallback {
        void onResult(String advertisingId);
    }

    @SuppressLint("HardwareIds")
    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static void fetchAdvertisingId(Context context, ResultCallback callback) {
        AsyncTask.execute(new AdIdRunnable(context, callback));
    }

    static String getNetworkCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getNetworkCountryIso() : "unknown";
    }

    static String getDeviceType(Context context) {
        // Reads a bool resource by its raw id from ResourceIds; true gives "tablet".
        if (context.getResources().getBoolean(ResourceIds.isTablet)) {
            return "tablet";
        } else {
            return "phone";
        }
    }

    static Point getScreenSize(Context context) {
        // With no window manager this zero point is returned unchanged, so the payload reports 0
        // for both dimensions.
        Point point = new Point(0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager == null) {
            return point;
        }

        // getRealSize includes system decoration areas and exists from API 17; older versions fall
        // back to getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }

        return point;
    }
}
