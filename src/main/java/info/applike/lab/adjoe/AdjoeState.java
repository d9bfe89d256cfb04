package info.applike.lab.adjoe;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdjoeState {

    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Elapsed initialisation time in milliseconds; stays 0 until the first initialisation
     * completes.
     */
    private long startTime = 0;

    AdjoeState() {
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    void setRunning(boolean running) {
        this.running.set(running);
    }

    public boolean isRunning() {
        return this.running.get();
    }

}
