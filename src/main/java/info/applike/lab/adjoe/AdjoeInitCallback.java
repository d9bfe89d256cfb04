package info.applike.lab.adjoe;

import android.util.Log;

import io.adjoe.sdk.AdjoeInitialisationListener;

/**
 * Both initialisation outcomes record the elapsed time and clear the running flag before
 * notifying, so observers always read the final state.
 */
class AdjoeInitCallback implements AdjoeInitialisationListener {

    final AdjoeManager owner;
    final long startTime;
    final AdjoeManager notifier;

    AdjoeInitCallback(AdjoeManager owner, long startTime, AdjoeManager notifier) {
        this.owner = owner;
        this.startTime = startTime;
        this.notifier = notifier;
    }

    @Override
    public void onInitialisationError(Exception e) {
        Log.e(AdjoeManager.TAG, e.getMessage());
        long endTime = System.currentTimeMillis();
        // Stores a duration, not a timestamp: a start of 1000 ms and an end of 1450 ms records
        // 450.
        this.owner.state.setStartTime(endTime - this.startTime);
        this.owner.state.setRunning(false);
        // notifyObservers does nothing unless setChanged was called first.
        this.owner.setChanged();
        this.notifier.notifyObservers();
    }

    @Override
    public void onInitialisationFinished() {
        long endTime = System.currentTimeMillis();
        this.owner.state.setStartTime(endTime - this.startTime);
        this.owner.state.setRunning(false);
        this.owner.setChanged();
        this.notifier.notifyObservers();
    }

}
