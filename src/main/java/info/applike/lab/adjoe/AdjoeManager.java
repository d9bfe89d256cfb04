/*
 * Single shared instance that starts Adjoe SDK initialisation and publishes its progress through
 * one AdjoeState and java.util.Observable. init sets running, builds options holding the user id,
 * and hands Adjoe an AdjoeInitCallback, which later stores the duration, clears running and
 * notifies observers.
 */
package info.applike.lab.adjoe;

import android.content.Context;

import io.adjoe.sdk.Adjoe;

import java.util.Observable;

public final class AdjoeManager extends Observable {

    public static String TAG = AdjoeManager.class.getName();
    private static final AdjoeManager INSTANCE = new AdjoeManager();
    private AdjoeManager() { }

    public static AdjoeManager getInstance() {
        return INSTANCE;
    }

    AdjoeState state = new AdjoeState();

    public void init(Context context, String userId) {
        final long startTime = System.currentTimeMillis();
        // Running is set before Adjoe.init, so anyone reading the state sees initialisation in
        // progress until the callback clears it.
        state.setRunning(true);
        Adjoe.Options options = new Adjoe.Options();
        options.setUserId(userId);
        Adjoe.init(context, "YOUR_ADJOE_SDK_HASH", options, new AdjoeInitCallback(this, startTime));
    }

    public AdjoeState getState() {
        return state;
    }

    /**
     * Widened to this package so that AdjoeInitCallback can mark the change.
     */
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }

}
