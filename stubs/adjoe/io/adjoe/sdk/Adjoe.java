// Stand-in for the Adjoe ad SDK, which no registry serves: only the members this app calls.
// init does no ad work; it reports the initialisation as finished to the listener.
package io.adjoe.sdk;

import android.content.Context;

public final class Adjoe {

    public static void init(Context context, String sdkHash, Options options, AdjoeInitialisationListener listener) {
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
