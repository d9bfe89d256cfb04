/*
 * Tests AdjoeManager's shared state. init with a user id leaves the state not running and notifies
 * observers once. An initialisation error reported through AdjoeInitCallback records the time
 * since its start and notifies as well.
 */
package info.applike.lab.adjoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdjoeManagerTest {

    private final AdjoeManager manager = AdjoeManager.getInstance();
    private final AtomicInteger notified = new AtomicInteger();

    @After
    public void tearDown() {
        // The manager is a shared instance, so observers are removed to keep notification counts
        // from carrying into the next test.
        manager.deleteObservers();
    }

    @Test
    public void initEndsRunningAndNotifiesObservers() {
        manager.addObserver((observable, arg) -> notified.incrementAndGet());
        manager.init(RuntimeEnvironment.getApplication(), "user-1");
        assertEquals(1, notified.get());
        assertFalse(manager.getState().isRunning());
    }

    @Test
    public void initialisationErrorRecordsTheElapsedTimeAndNotifies() {
        manager.addObserver((observable, arg) -> notified.incrementAndGet());
        manager.getState().setRunning(true);
        // The start is set 450 ms in the past, so the recorded duration is at least 450; the
        // 10-second upper bound rejects a duration measured from another origin.
        long start = System.currentTimeMillis() - 450;
        new AdjoeInitCallback(manager, start).onInitialisationError(new Exception("no network"));
        assertEquals(1, notified.get());
        assertFalse(manager.getState().isRunning());
        long elapsed = manager.getState().getInitDuration();
        assertTrue(elapsed >= 450 && elapsed < 10000);
    }
}
