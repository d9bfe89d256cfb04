/*
 * Links the header task to the HTTP send. Once headers are ready it posts the JSON payload to the
 * attribution find endpoint; if headers failed it reports error code -3 to the response callback.
 */
package applike.attribution;

import okhttp3.Headers;
import okhttp3.RequestBody;

class AttributionRequestCallback implements ApiHeadersTask.HeadersCallback {
    final AttributionClient client;
    final String payload;
    final AttributionClient.ResponseCallback callback;

    AttributionRequestCallback(AttributionClient client, String payload, AttributionClient.ResponseCallback callback) {
        this.client = client;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public void onHeadersFailed() {
        callback.onError(-3);
    }

    @Override
    public void onHeadersReady(Headers headers) {
        RequestBody body = RequestBody.create(AttributionClient.JSON_MEDIA_TYPE, payload);
        // The static base URL is read at call time, so the environment seen by the most recently
        // constructed client applies.
        this.client.sendRequest(AttributionClient.getBaseUrl() + "/api/marketing/acquisition/attribution/find?process=true", headers, body, callback);
    }
}
