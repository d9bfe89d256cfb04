/*
 * Handles the install referrer connection started by startAttribution. For each known setup code
 * it stores real or empty details in Attribution.referrerDetails, then calls sendAttribution from
 * a finally block. A disconnect before any details exist also stores empty details and sends, so
 * the request can go out without a referrer. Empty details make sendAttribution leave the referrer
 * object empty.
 */
package applike.attribution;

import android.app.Activity;
import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

final class ReferrerCallback implements InstallReferrerStateListener {

    final InstallReferrerClient installReferrerClient;
    final Attribution.AttributionCallback callback;
    final Activity activity;

    ReferrerCallback(InstallReferrerClient installReferrerClient, Attribution.AttributionCallback callback, Activity activity) {
        this.installReferrerClient = installReferrerClient;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        // Acts only when no details exist yet, so a disconnect after a successful read keeps the
        // real referrer and does not trigger another send.
        if (Attribution.referrerDetails == null) {
            Bundle emptyReferrerBundle = Attribution.createEmptyReferrerBundle();
            Attribution.referrerDetails = new ReferrerDetails(emptyReferrerBundle);
            Attribution.sendAttribution(this.activity);
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        Bundle emptyReferrerBundle;
        try {
            // OK means the referrer is available; the other known codes fall back to empty details
            switch (responseCode) {
                // These four codes mean no referrer can be read; empty details let the request go
                // out with an empty referrer object.
                case InstallReferrerResponse.SERVICE_DISCONNECTED:
                case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                case InstallReferrerResponse.DEVELOPER_ERROR:
                    try {
                        emptyReferrerBundle = Attribution.createEmptyReferrerBundle();
                        Attribution.referrerDetails = new ReferrerDetails(emptyReferrerBundle);
                    } catch (Exception e) {
                        // On an exception, the empty details are built again and the exception is
                        // also passed to the callback.
                        emptyReferrerBundle = Attribution.createEmptyReferrerBundle();
                        Attribution.referrerDetails = new ReferrerDetails(emptyReferrerBundle);
                        this.callback.onException(e);
                    }
                    break;

                case InstallReferrerResponse.OK:
                    try {
                        // On OK the real details are read and the connection is closed. The
                        // details then stay in the static field for the rest of the process.
                        Attribution.referrerDetails = this.installReferrerClient.getInstallReferrer();
                        this.installReferrerClient.endConnection();
                    } catch (Exception e) {
                        // Ends the connection here too when reading the details failed.
                        this.installReferrerClient.endConnection();
                        // A failed read still leaves empty details, so the send in finally is not
                        // held up waiting for a referrer.
                        emptyReferrerBundle = Attribution.createEmptyReferrerBundle();
                        Attribution.referrerDetails = new ReferrerDetails(emptyReferrerBundle);
                        this.callback.onException(e);
                    }
                    break;

                // An unrecognised code leaves referrerDetails as it was, so the send in finally
                // does nothing unless earlier details exist.
                default:
                    break;
            }
        } finally {
            // Runs after every branch, even when an exception escapes, so an advertising id that
            // is already waiting gets sent now.
            Attribution.sendAttribution(this.activity);
        }
    }
}
