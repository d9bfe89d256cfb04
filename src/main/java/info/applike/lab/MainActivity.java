/*
 * Hosts the React Native component "pineapple" and, on each creation, starts attribution. When
 * attribution yields a uuid, its string form initialises AdjoeManager with this activity; failures
 * and exceptions are only logged.
 */
package info.applike.lab;

import android.os.Bundle;
import android.util.Log;

import applike.attribution.Attribution;

import com.facebook.react.ReactActivity;

import info.applike.lab.adjoe.AdjoeManager;

import java.util.UUID;

public class MainActivity extends ReactActivity {

    public static final String EXTRA_NOTIFICATION_ACTION = "notification_action";
    private static final String TAG = "MainActivity";

    @Override
    protected String getMainComponentName() {
        return "pineapple";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is registered after super.onCreate. onSuccess is the only path that starts
        // AdjoeManager, so a failed attribution leaves it uninitialised.
        Attribution.startAttribution(this, new Attribution.AttributionCallback() {
            @Override
            public void onFailure(Exception exception) {
                Log.e(TAG, "Attribution failed", exception);
            }

            @Override
            public void onSuccess(UUID uuid) {
                AdjoeManager.getInstance().init(MainActivity.this, uuid.toString());
            }

            @Override
            public void onException(Exception exception) {
                Log.e(TAG, "Attribution error", exception);
            }
        });
    }
}
