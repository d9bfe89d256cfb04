// Stand-in for the Adjoe ad SDK, which no registry serves: only the members this app calls.
// init does no ad work: it logs the user id and reports the initialisation as finished.
package io.adjoe.sdk;

import android.content.Context;
import android.util.Log;

public final class Adjoe {

    public static void init(Context context, String sdkHash, Options options, AdjoeInitialisationListener listener) {
        Log.i("Adjoe", "initialised for user " + options.userId);
        listener.onInitialisationFinished();
    }

    public static class Options {
        private String userId;

        public Options setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
