package applike.attribution;

import android.app.Activity;
import android.os.Bundle;

import d.a.a.a.b_2;
import d.a.a.a.e_2;
import d.a.a.a.f_2;

/**
 * Sets Attribution.referrerDetails and then triggers sendAttribution, which sends only once the
 * advertising id has also arrived.
 */
final class ReferrerCallback implements e_2 {

    final b_2 installReferrerClient;
    final Attribution.AttributionCallback callback;
    final Activity activity;

    ReferrerCallback(b_2 installReferrerClient, Attribution.AttributionCallback callback, Activity activity) {
        this.installReferrerClient = installReferrerClient;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void a() {
        if (Attribution.referrerDetails == null) {
            Bundle emptyReferrerBundle = Attribution.createEmptyReferrerBundle();
            Attribution.referrerDetails = new f_2(emptyReferrerBundle);
            Attribution.sendAttribution(this.activity);
        }
    }

    @Override
    public void a(int i) {
        Bundle emptyReferrerBundle;
        try {
            // 0 means the referrer is available; the other known codes fall back to empty details
            switch (i) {
                case -1:
                case 1:
                case 2:
                case 3:
                    try {
                        emptyReferrerBundle = Attribution.createEmptyReferrerBundle();
                        Attribution.referrerDetails = new f_2(emptyReferrerBundle);
                    } catch (Exception e) {
                        emptyReferrerBundle = Attribution.createEmptyReferrerBundle();
                        Attribution.referrerDetails = new f_2(emptyReferrerBundle);
                        this.callback.onException(e);
                    }
                    break;

                case 0:
                    try {
                        Attribution.referrerDetails = this.installReferrerClient.b();
                        // Called only after the details were read successfully.
                        this.installReferrerClient.a();
                    } catch (Exception e2) {
                        emptyReferrerBundle = Attribution.createEmptyReferrerBundle();
                        Attribution.referrerDetails = new f_2(emptyReferrerBundle);
                        this.callback.onException(e2);
                    }
                    break;

                default:
                    break;
            }
        } finally {
            // Runs on every path, including after the exception handlers.
            Attribution.sendAttribution(this.activity);
        }
    }
}
