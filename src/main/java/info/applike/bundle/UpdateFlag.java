/*
 * Stores a boolean check-for-updates flag in private SharedPreferences and lets JavaScript set it
 * through a React Native module. setUpdateFlag turns the flag on. Native code reads it with
 * shouldCheckForUpdate and can reset it with setCheckForUpdate.
 */
package info.applike.bundle;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class UpdateFlag extends ReactContextBaseJavaModule {

    /**
     * Name of the SharedPreferences file; the flag itself is stored under the key checkForUpdate.
     */
    private final static String updateKey = "CHECK_UPDATES_FLAG";

    UpdateFlag(ReactApplicationContext context) {
        super(context);
    }

    public static void setCheckForUpdate(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(updateKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("checkForUpdate", value);
        editor.apply();
    }

    public static boolean shouldCheckForUpdate(Context context) {
        SharedPreferences settings = context.getSharedPreferences(updateKey, Context.MODE_PRIVATE);
        // Returns false until a value has been stored.
        return settings.getBoolean("checkForUpdate", false);
    }

    @Override
    public String getName() {
        return "UpdateFlag";
    }

    @ReactMethod
    public void setUpdateFlag(Promise promise) {
        setCheckForUpdate(this.getReactApplicationContext(), true);
        // The promise resolves once the write is queued, since apply saves to disk asynchronously.
        promise.resolve(null);
    }

}
