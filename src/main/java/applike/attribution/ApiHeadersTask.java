/*
 * Builds the request headers on an AsyncTask and reports them to a HeadersCallback. doInBackground
 * picks the X-API-Key for the current ServerConfig environment. onPostExecute routes a non-null
 * result to onHeadersReady and a null one to onHeadersFailed. The context is held weakly; if it
 * has been collected, the task yields null and the callback sees a failure.
 */
package applike.attribution;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

import okhttp3.Headers;

class ApiHeadersTask extends AsyncTask<String, Void, okhttp3.Headers> {

    private final WeakReference<Context> contextRef;
    private HeadersCallback callback;

    ApiHeadersTask(Context context, HeadersCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    private Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();

        // The environment is read when the task runs, so a setEnvironment call made before execute
        // changes the key. Each of the three enum values adds one header.
        switch (ServerConfig.getEnvironment()) {
            case QA:
                builder.add("X-API-Key", "qa-marketing-api-key");
                break;
            case SANDBOX:
                builder.add("X-API-Key", "sandbox-marketing-api-key");
                break;
            case PRODUCTION:
                builder.add("X-API-Key", "YOUR_PRODUCTION_API_KEY");
                break;
        }

        return builder.build();
    }

    @Override
    protected Headers doInBackground(String... params) {
        try {
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            return buildHeaders();
        } catch (Exception e) {
            Log.e("AlAttHeaders", "Exception during headers task", e);
        }

        // Reached only when building the headers threw; the null result routes to onHeadersFailed.
        return null;
    }

    @Override
    protected void onPostExecute(Headers headers) {
        if (headers != null) {
            callback.onHeadersReady(headers);
        } else {
            callback.onHeadersFailed();
        }
    }


    interface HeadersCallback {
        void onHeadersReady(Headers headers);

        void onHeadersFailed();
    }
}
