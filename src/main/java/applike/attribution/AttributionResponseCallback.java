/*
 * Turns OkHttp call outcomes into ResponseCallback calls with numeric codes: 0 for a network
 * failure, -2 for a body that is not JSON, -1 for an error response without a body, and the HTTP
 * status otherwise. A successful response goes to onJsonResponse when the callback is a
 * JsonResponseCallback, and to onSuccess otherwise. With a null callback, outcomes are discarded.
 */
package applike.attribution;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

class AttributionResponseCallback implements Callback {

    final AttributionClient client;
    final AttributionClient.ResponseCallback callback;

    AttributionResponseCallback(AttributionClient client, AttributionClient.ResponseCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            e.printStackTrace();
            callback.onError(0);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            if (callback != null) {
                if (callback instanceof AttributionClient.JsonResponseCallback) {
                    ResponseBody body = response.body();
                    // A successful JSON response without a body reports nothing to the callback.
                    if (body != null) {
                        JSONObject responseJson = null;
                        try {
                            // body.string() reads the whole body and closes it, so the body can be
                            // consumed only this once.
                            responseJson = new JSONObject(body.string());
                        } catch (JSONException e) {
                            callback.onError(-2);
                        }
                        // Stays null after the -2 path, so a parse error never also triggers
                        // onJsonResponse.
                        if (responseJson != null) {
                            ((AttributionClient.JsonResponseCallback) callback).onJsonResponse(responseJson);
                        }
                    }
                } else {
                    callback.onSuccess();
                }
            }
        } else {
            // Non-2xx response: a 500 with a body, for example, reports 500.
            if (response.body() != null) {
                if (callback == null) {
                    return;
                }
                callback.onError(response.code());
            } else if (callback != null) {
                callback.onError(-1);
            }
        }
    }
}
