// Stand-in for the Adjoe ad SDK's listener (see Adjoe.java).
package io.adjoe.sdk;

public interface AdjoeInitialisationListener {

    void onInitialisationFinished();

    void onInitialisationError(Exception e);
}
