/*
 * Coordinates attribution through static state shared with the listener classes. startAttribution
 * either returns a stored UUID at once or starts two independent lookups: the install referrer and
 * the advertising id. Each lookup stores its result in a static field and calls sendAttribution,
 * which posts only once both are set. The listener field is cleared after a failure or a server
 * reply is reported through it, so later results do not reach that callback.
 */
package applike.attribution;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Attribution {
    static ReferrerDetails referrerDetails;
    static String advertisingId;
    static AttributionCallback listener;

    public interface AttributionCallback {
        void onFailure(Exception exception);

        void onSuccess(UUID uuid);

        void onException(Exception exception);
    }

    /**
     * Extracts user.uuid from the server response. A missing or non-string value gives null, and a
     * parse error is reported to the listener rather than thrown.
     */
    static UUID parseUuid(JSONObject jsonResponse) {
        if (jsonResponse != null && jsonResponse.has("user")) {
            try {
                Object userObj = jsonResponse.get("user");
                if (userObj instanceof JSONObject && ((JSONObject) userObj).has("uuid")) {
                    Object uuidObj = ((JSONObject) userObj).get("uuid");
                    if (uuidObj instanceof String) {
                        // Inserts dashes into an undashed hex id before parsing:
                        // 0123456789abcdef0123456789abcdef becomes
                        // 01234567-89ab-cdef-0123-456789abcdef. An already dashed value has no run
                        // of 21 hex digits, so it passes through unchanged.
                        return UUID.fromString(((String) uuidObj).replaceFirst("(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}+)", "$1-$2-$3-$4-$5"));
                    }
                }
            } catch (JSONException | IllegalArgumentException e) {
                if (listener != null) {
                    listener.onException(e);
                } else {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static void startAttribution(Activity activity, AttributionCallback callback) {
        // Stored before anything else, so exceptions raised later in the flow reach this callback.
        listener = callback;

        String uuid;
        // The finished flag is written by saveUuid. If the stored value fails to parse, it is
        // reported and the full flow runs again.
        if (UuidStorage.isCreateFinished(activity)) {
            UUID returnedUuid = null;
            uuid = UuidStorage.getUuid(activity);

            try {
                returnedUuid = UUID.fromString(uuid);
            } catch (IllegalArgumentException e) {
                callback.onException(new RuntimeException("Failed to parse stored uuid string", e));
            }

            if (returnedUuid != null) {
                callback.onSuccess(returnedUuid);
                return;
            }
        }
        // The referrer connection and the advertising id lookup run concurrently. Whichever
        // completes second finds both fields set and triggers the request.
        InstallReferrerClient installReferrerClient = InstallReferrerClient.newBuilder(activity).build();
        installReferrerClient.startConnection(new ReferrerCallback(
                installReferrerClient,
                callback,
                activity));

        DeviceInfo.fetchAdvertisingId(activity, new AdIdListener(activity));
    }

    /**
     * Every call made after both advertisingId and referrerDetails are set sends a new request
     * with a new id.
     */
    static void sendAttribution(Context context) {
        try {
            // The first caller returns quietly and the second one sends. Because the fields stay
            // set for the process, any later call sends again.
            if (advertisingId != null && referrerDetails != null) {
                UUID requestId = UUID.randomUUID();
                String referrer = referrerDetails.getInstallReferrer();
                // Timestamps arrive in seconds and are multiplied by 1000 for Date, e.g.
                // 1600000000 becomes 1600000000000 ms.
                long clickTimestamp = referrerDetails.getReferrerClickTimestampSeconds();
                long installTimestamp = referrerDetails.getInstallBeginTimestampSeconds();

                JSONObject referrerJson = new JSONObject();
                // Fallback details carry an empty referrer, so the referrer object stays empty and
                // zero timestamps are never formatted.
                if (!referrer.isEmpty()) {
                    referrerJson.put("value", referrer);
                    referrerJson.put("click_date", ServerConfig.formatDate(new Date(clickTimestamp * 1000L)));
                    referrerJson.put("install_begin_date", ServerConfig.formatDate(new Date(installTimestamp * 1000L)));
                    referrerJson.put("client_date", ServerConfig.formatDate(new Date()));
                }

                JSONObject userJson = PayloadBuilder.buildPayload(context, requestId, advertisingId);

                JSONObject requestJson = new JSONObject();
                requestJson.put("user", userJson);
                requestJson.put("referrer", referrerJson);
                new AttributionClient().requestAttribution(context, requestJson.toString(), new AttributionResultListener(requestId, context));
            }
        } catch (Exception e) {
            // A failure is delivered once, then the listener is cleared so later results cannot
            // report it again.
            if (listener != null) {
                listener.onFailure(e);
                listener = null;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives an empty referrer and zero timestamps under the bundle keys used for ReferrerDetails.
     * sendAttribution's isEmpty check then skips the referrer block.
     */
    static Bundle createEmptyReferrerBundle() {
        Bundle emptyReferrerBundle = new Bundle();

        emptyReferrerBundle.putString("install_referrer", "");
        emptyReferrerBundle.putLong("referrer_click_timestamp_seconds", 0L);
        emptyReferrerBundle.putLong("install_begin_timestamp_seconds", 0L);

        return emptyReferrerBundle;
    }
}
