/*
 * Reads the device advertising id and hands it to a callback. When the id is null or the lookup
 * throws, it passes the marker "errorReading" instead.
 */
package applike.attribution;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

final class AdIdRunnable implements Runnable {

    final Context context;
    final DeviceInfo.ResultCallback callback;

    AdIdRunnable(Context context, DeviceInfo.ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
            // Each path delivers a non-null string, so sendAttribution, which waits for a non-null
            // id, can still go ahead.
            if (adInfo.getId() != null) {
                this.callback.onResult(adInfo.getId());
            } else {
                this.callback.onResult("errorReading");
            }
        } catch (Exception e) {
            this.callback.onResult("errorReading");
        }
    }
}
