/*
 * The tests call Vitals' static setters and drive VitalsActivity and WatchDog directly. Memory
 * callbacks must reach the ICallbackHandler set on Vitals, PSS sampling must run on a single
 * thread, and WatchDog must report a main thread that doesn't answer. A block is made simply by
 * not idling the main looper while the test thread sleeps or polls. WatchDog's results come from
 * another thread through the listener set in watch(), and the tests poll for them with waitFor.
 */
package games.my.qualevo.vitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.os.Looper;

import games.my.qualevo.vitals.anr.ANRError;
import games.my.qualevo.vitals.anr.IAppActivity;
import games.my.qualevo.vitals.anr.QuitAppError;
import games.my.qualevo.vitals.anr.WatchDog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Vitals as the engine's scripts call it; this test's thread is the main thread, blocked while it doesn't run its looper. */
@RunWith(RobolectricTestRunner.class)
public class VitalsTest {
    /**
     * This app is always active: waitForApplicationActive returns at once, so every moment counts
     * toward a block.
     */
    private static final IAppActivity ACTIVE = new IAppActivity() {
        @Override
        public boolean isApplicationActive() {
            return true;
        }

        @Override
        public void waitForApplicationActive() {
        }
    };

    /**
     * These lists are synchronized because the WatchDog listener adds to them from its own thread
     * while the test thread reads them; index i in both lists belongs to the same report.
     */
    private final List<ANRError> reports = Collections.synchronizedList(new ArrayList<>());
    private final List<Long> intervals = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void memoryCallbacksReachTheHandler() {
        List<String> calls = new ArrayList<>();
        Vitals.setCallbackHandler(new ICallbackHandler() {
            @Override
            public void OnLowMemory() {
                calls.add("low");
            }

            @Override
            public void OnTrimMemory(int level) {
                calls.add("trim " + level);
            }

            @Override
            public boolean OnANR(long blockedInterval) {
                return false;
            }

            @Override
            public void OnWarnANR() {
            }
        });
        // setup() makes the activity live; the callbacks are then called directly, and the handler
        // must see them in this order with the trim level passed through.
        VitalsActivity activity = Robolectric.buildActivity(VitalsActivity.class).setup().get();
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(List.of("low", "trim " + ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW), calls);
    }

    @Test
    public void pssIsSampledByOneThreadWithTheGivenPauseAndName() {
        // A 10 ms period and two getPSS() calls must still give one sampling thread. Waiting for
        // three "vitals-pss" lines under the Vitals tag shows that sampling repeats, and the
        // thread count accepts both "vitals-pss" and "PSS Gathering" as names.
        Vitals.setPSSUpdatePeriod(10);
        Vitals.getPSS();
        Vitals.getPSS();
        Vitals.setDebugData("vitals-pss");
        waitFor(() -> ShadowLog.getLogsForTag("Vitals").stream().filter(log -> log.msg.equals("vitals-pss")).count() >= 3);
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("vitals-pss") || thread.getName().equals("PSS Gathering")).count());
    }

    @Test
    public void blockedMainThreadIsReportedOncePerBlockWithTheCollectedThreads() throws InterruptedException {
        // The worker's name carries the report prefix, so it is expected in the report's thread
        // list; it sleeps for 5 s, long enough to still be alive when the report is made.
        Thread worker = new Thread(() -> sleep(5_000), "vitals-worker");
        worker.start();
        WatchDog watchDog = watch(ACTIVE).setReportThreadNamePrefix("vitals-");
        watchDog.start();
        // The test thread sleeps 800 ms without idling the looper, so the main thread stays
        // blocked for that long, and exactly one report must come of it.
        sleep(800);
        assertEquals(1, reports.size());
        ANRError error = reports.get(0);
        assertFalse(error instanceof QuitAppError);
        // The error carries the main thread's stack, and the main thread is sitting in this test
        // method, so a frame named after it must appear.
        assertTrue(Arrays.stream(error.getStackTrace()).anyMatch(frame -> frame.getMethodName().startsWith("blockedMainThread")));
        String message = error.getMessage();
        // In the message, the main thread must be listed before the worker.
        assertTrue(message, message.indexOf('"' + Thread.currentThread().getName() + '"') < message.indexOf("\"vitals-worker\""));

        // idle() runs what was posted to the main looper, which ends the first block. The polling
        // in waitFor then blocks the main thread again, and that second block must give the second
        // report.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> reports.size() == 2);
        watchDog.interrupt();
        worker.interrupt();
    }

    @Test
    public void interceptorPostponesTheReportAndKillAppGivesAQuitAppError() {
        // The interceptor answers 400 for any interval, and the test expects this to hold the
        // report back: nothing by 300 ms, then a reported interval of at least 500 ms.
        // setKillApp(true) must turn that report into a QuitAppError.
        WatchDog watchDog = watch(ACTIVE).setInterceptor(interval -> 400).setKillApp(true);
        watchDog.start();
        sleep(300);
        assertTrue(reports.isEmpty());
        waitFor(() -> !reports.isEmpty());
        assertTrue(reports.get(0) instanceof QuitAppError);
        assertTrue(intervals.get(0) >= 500);
        watchDog.interrupt();
    }

    @Test
    public void timeInBackgroundIsNotCountedAndInterruptionEndsTheThread() throws InterruptedException {
        // The app counts as active only once the latch is released, and waitForApplicationActive
        // blocks on the latch, so the first 600 ms are spent in the background.
        CountDownLatch foreground = new CountDownLatch(1);
        WatchDog watchDog = watch(new IAppActivity() {
            @Override
            public boolean isApplicationActive() {
                return foreground.getCount() == 0;
            }

            @Override
            public void waitForApplicationActive() {
                try {
                    foreground.await();
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so that the interruption isn't lost on the
                    // way back to WatchDog.
                    Thread.currentThread().interrupt();
                }
            }
        });
        List<InterruptedException> interruptions = new ArrayList<>();
        watchDog.setInterruptionListener(interruptions::add);
        watchDog.start();
        sleep(600);
        foreground.countDown();
        sleep(100);
        // 100 ms after coming to the foreground, the main thread has been blocked for 700 ms in
        // all. No report may exist yet, because the background time must not count, but a report
        // must come later.
        assertTrue(reports.isEmpty());
        waitFor(() -> !reports.isEmpty());

        // interrupt() must end the thread within join's 5 s and reach the interruption listener
        // exactly once.
        watchDog.interrupt();
        watchDog.join(5_000);
        assertFalse(watchDog.isAlive());
        assertEquals(1, interruptions.size());
    }

    /**
     * Every WatchDog in these tests uses the same times and a listener that records each interval
     * and error.
     */
    private WatchDog watch(IAppActivity app) {
        return new WatchDog(app).setTimes(300, 200, 10).setListener((error, interval) -> {
            intervals.add(interval);
            reports.add(error);
        });
    }

    /** Waits without running the main looper, so the main thread stays blocked. */
    private static void waitFor(BooleanSupplier condition) {
        // The condition is polled at most 500 times, 10 ms apart, so for about 5 s; the final
        // assertion fails the test if it never became true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * An interruption ends the sleep early and sets the flag again instead of throwing, so lambdas
     * and tests can call this without handling InterruptedException.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
