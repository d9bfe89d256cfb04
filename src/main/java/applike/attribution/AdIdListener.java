/*
 * Receives the advertising id from the background lookup, stores it in Attribution's static state,
 * then tries to send the attribution request.
 */
package applike.attribution;

import android.app.Activity;

final class AdIdListener implements DeviceInfo.ResultCallback {

    final Activity activity;

    AdIdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String advertisingId) {
        Attribution.advertisingId = advertisingId;
        Attribution.sendAttribution(this.activity);
    }

}
