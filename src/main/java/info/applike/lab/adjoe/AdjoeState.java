/*
 * Holds initialisation progress shared by AdjoeManager and its callback: a running flag kept in an
 * AtomicBoolean and the last init duration in milliseconds, which stays zero until an init
 * completes.
 */
package info.applike.lab.adjoe;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdjoeState {

    private AtomicBoolean running = new AtomicBoolean(false);
    private long initDuration = 0;

    AdjoeState() {
    }

    public long getInitDuration() {
        return initDuration;
    }

    public void setInitDuration(long initDuration) {
        this.initDuration = initDuration;
    }

    /**
     * Package-private, so only code in the adjoe package can change the flag.
     */
    void setRunning(boolean running) {
        this.running.set(running);
    }

    public boolean isRunning() {
        return this.running.get();
    }

}
