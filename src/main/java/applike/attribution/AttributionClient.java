/*
 * Sends HTTP requests with OkHttp. requestAttribution first fetches headers through
 * ApiHeadersTask; that task's callback calls sendRequest, which enqueues the call and routes the
 * outcome to an AttributionResponseCallback. Certificate pinning applies only to HTTPS URLs under
 * the current base URL. ResponseCallback and JsonResponseCallback provide no-op defaults, so
 * subclasses override only what they need.
 */
package applike.attribution;

import android.content.Context;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

class AttributionClient {

    static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    private static final MediaType MULTIPART_MEDIA_TYPE = MediaType.parse("multipart/form-data");
    
    /**
     * Static, set from the environment at class load and refreshed by each constructor. A
     * setEnvironment call therefore takes effect once the next client is created.
     */
    private static String baseUrl = ServerConfig.getEnvironment().getUrl();

    static String getBaseUrl() {
        return baseUrl;
    }

    static class ResponseCallback {
        void onError(int responseCode) {
        }

        void onSuccess() {
        }
    }

    static class JsonResponseCallback extends ResponseCallback {
        void onJsonResponse(JSONObject responseJson) {
        }
    }
    
    AttributionClient() {
        baseUrl = ServerConfig.getEnvironment().getUrl();
    }

    final void sendRequest(String stringUrl, Headers headers, RequestBody body, ResponseCallback callback) {
        enqueueRequest(stringUrl, headers, body, callback);
    }

    private void enqueueRequest(String stringUrl, Headers headers, RequestBody body, ResponseCallback callback) {
        HttpUrl url = HttpUrl.parse(stringUrl);

        // An unparseable URL drops the request without invoking the callback.
        if (url == null) {
            return;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        CertificatePinning certificatePinning = new CertificatePinning(stringUrl);
        // The production https URL gets pinned; the http sandbox and QA URLs skip pinning because
        // isHttps is false.
        if (certificatePinning.isHttps() && url.toString().startsWith(baseUrl)) {
            builder.certificatePinner(certificatePinning.buildPinner());
        }

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .headers(headers);

        // Without a body the builder keeps its default GET method.
        if (body != null) {
            requestBuilder.post(body);
        }

        Request request = requestBuilder.build();

        OkHttpClient client = builder.build();
        // enqueue returns immediately, and the response callback runs later on an OkHttp
        // dispatcher thread.
        client.newCall(request).enqueue(new AttributionResponseCallback(this, callback));
    }

    void requestAttribution(Context context, String payload, ResponseCallback callback) {
        new ApiHeadersTask(context, new AttributionRequestCallback(this, payload, callback)).execute();
    }
}
