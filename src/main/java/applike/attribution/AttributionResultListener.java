/*
 * Finishes attribution from the server reply. The id from the response, or the request's own
 * random id when none parses, is saved to UuidStorage and reported to the shared listener, which
 * is then cleared. An error is reported as a failure, or only logged when no listener remains.
 */
package applike.attribution;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

import org.json.JSONObject;

final class AttributionResultListener extends AttributionClient.JsonResponseCallback {

    final UUID requestId;
    final Context context;

    AttributionResultListener(UUID requestId, Context context) {
        this.requestId = requestId;
        this.context = context;
    }

    @Override
    void onError(int responseCode) {
        if (Attribution.listener != null) {
            Attribution.listener.onFailure(new RuntimeException("Attribution post request failed: " + responseCode));
            Attribution.listener = null;
        } else {
            Log.e("AlAttLib", "Attribution post request failed: " + responseCode);
        }
    }

    @Override
    void onJsonResponse(JSONObject responseJson) {
        UUID responseId = Attribution.parseUuid(responseJson);

        // The fallback lets the flow complete and persist an id even when the response lacks
        // user.uuid.
        UUID id = responseId != null ? responseId : requestId;
        // Saving also sets the finished flag, so the next startAttribution returns this id without
        // a request.
        UuidStorage.saveUuid(context, id.toString());

        if (Attribution.listener != null) {
            Attribution.listener.onSuccess(id);
            Attribution.listener = null;
        }
    }
}
