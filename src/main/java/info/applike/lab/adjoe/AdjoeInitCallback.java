/*
 * Records how long Adjoe SDK initialisation took, whichever way it ends, then clears the running
 * flag and tells the manager's observers. The two callbacks run the same steps, and the error path
 * also logs the exception message under the manager's tag.
 */
package info.applike.lab.adjoe;

import android.util.Log;

import io.adjoe.sdk.AdjoeInitialisationListener;

class AdjoeInitCallback implements AdjoeInitialisationListener {

    final AdjoeManager owner;
    final long startTime;

    AdjoeInitCallback(AdjoeManager owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public void onInitialisationError(Exception e) {
        Log.e(AdjoeManager.TAG, e.getMessage());
        long endTime = System.currentTimeMillis();
        this.owner.state.setInitDuration(endTime - this.startTime);
        this.owner.state.setRunning(false);
        // setChanged must come before notifyObservers, because Observable only notifies while its
        // changed flag is set and notifyObservers clears it.
        this.owner.setChanged();
        this.owner.notifyObservers();
    }

    @Override
    public void onInitialisationFinished() {
        long endTime = System.currentTimeMillis();
        this.owner.state.setInitDuration(endTime - this.startTime);
        this.owner.state.setRunning(false);
        this.owner.setChanged();
        this.owner.notifyObservers();
    }

}
