/*
 * Runs a background thread that checks whether the main thread is still processing messages. Each
 * round it posts a ticker to the main looper and sleeps for the poll period. When the ticker runs
 * on the main thread, it records the response time and clears the waiting flag, so the next round
 * posts a new ticker. If the main thread stays silent past the interception interval, the
 * interceptor can extend the deadline once. Past the deadline, thread data is collected and passed
 * to the listener once per posted ticker, and time spent while the app is inactive is not counted.
 */
package games.my.qualevo.vitals.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Objects;

@SuppressWarnings("unused")
public class WatchDog extends Thread {
    public interface Listener {
        void onAppNotResponding(ANRError error, long blockedInterval);
    }
    public interface Interceptor {
        long intercept(long interval);
    }
    public interface InterruptionListener {
        void onInterrupted(InterruptedException exception);
    }

    static final long DEFAULT_ANR_TIMEOUT_MS = 4500;
    static final long DEFAULT_INTERCEPTION_TIMEOUT_MS = 3500;
    static final long DEFAULT_POLL_PERIOD_MS = 50;
    /**
     * Throws the error out of run, which ends the watchdog thread.
     */
    private static final WatchDog.Listener DEFAULT_ANR_LISTENER = (error, interval) -> { throw error; };
    /**
     * Adding zero makes the deadline equal to the blocked time at interception, so the ANR is
     * reported in that same round: blocked 3520 ms gives timeout 3520, and 3520 >= 3520.
     */
    private static final WatchDog.Interceptor DEFAULT_ANR_INTERCEPTOR = interval -> 0;
    private static final WatchDog.InterruptionListener DEFAULT_INTERRUPTION_LISTENER = ex -> Log.w("Vitals", "Interrupted: " + ex.getMessage());
    private final IAppActivity _appActivity;

    private  Listener _listener = DEFAULT_ANR_LISTENER;
    private  Interceptor _interceptor = DEFAULT_ANR_INTERCEPTOR;
    private  InterruptionListener _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;

    private final Handler _uiHandler = new Handler(Looper.getMainLooper());

    private long _defaultTimeoutMs = DEFAULT_ANR_TIMEOUT_MS;
    private long _interceptionIntervalMs = DEFAULT_INTERCEPTION_TIMEOUT_MS;
    private long _pollPeriodMs = DEFAULT_POLL_PERIOD_MS;

    private String _namePrefix = "";
    private  boolean _logThreadsWithoutStackTrace = false;
    private  boolean _ignoreDebugger = false;
    private  boolean _killApp = false;
    private boolean _alreadyIntercepted = false;

    /**
     * These three are volatile because the ticker writes them on the main thread and run reads
     * them on this thread.
     */
    private volatile long _uiThreadLastResponseTime = 0;
    private volatile boolean _reported = true;
    private volatile boolean _waiting = false;

    private final Runnable _ticker = this::tickerHandler;

    public WatchDog(IAppActivity appActivity) {
        // Passes no thread group and no runnable, so this class's run override is what executes,
        // and asks for a 16384-byte stack.
        super(null,null, "-->ANR-WatchDog<--", 0x4000);
        _appActivity = appActivity;
    }

    public WatchDog setTimes(long defaultAnrTimeout, long interceptorTimeout, long pollPeriod) {
        _defaultTimeoutMs = defaultAnrTimeout;
        _pollPeriodMs = pollPeriod;
        _interceptionIntervalMs = interceptorTimeout;
        return this;
    }

    public WatchDog setListener(Listener listener) {
        // Passing null restores the default instead of storing null.
        _listener = Objects.requireNonNullElse(listener, DEFAULT_ANR_LISTENER);
        return this;
    }
    public WatchDog setInterceptor(Interceptor interceptor) {
        _interceptor = Objects.requireNonNullElse(interceptor, DEFAULT_ANR_INTERCEPTOR);
        return this;
    }
    public WatchDog setInterruptionListener(InterruptionListener listener) {
        _interruptionListener = Objects.requireNonNullElse(listener, DEFAULT_INTERRUPTION_LISTENER);
        return this;
    }

    public WatchDog setReportThreadNamePrefix(String threadNamePrefix) {
        _namePrefix = (threadNamePrefix != null) ? threadNamePrefix : "";
        return this;
    }

    public WatchDog setReportMainThreadOnly() {
        // Unlike setReportThreadNamePrefix(null), which stores an empty string, this stores null
        // and passes it on to ErrorDataCollector.CollectData.
        _namePrefix = null;
        return this;
    }

    public WatchDog setLogThreadsWithoutStackTrace(boolean log) {
        _logThreadsWithoutStackTrace = log;
        return this;
    }

    public WatchDog setIgnoreDebugger(boolean ignoreDebugger) {
        _ignoreDebugger = ignoreDebugger;
        return this;
    }

    public WatchDog setKillApp(boolean killApp) {
        _killApp = killApp;
        return this;
    }

    @Override
    public void run() {
        Log.d("Vitals","WatchDog thread started");
        _uiThreadLastResponseTime = System.currentTimeMillis();
        long timeout = 0;
        while (!isInterrupted()) {
            // A new ticker is posted only after the previous one has run; until then each round
            // keeps measuring against the same pending ticker.
            boolean needPost = !_waiting;
            if (needPost) {
                _waiting = true;
                _reported = false;
                _alreadyIntercepted = false;
                // Resets the deadline for each new ticker, discarding any extension from the
                // previous round.
                timeout = _defaultTimeoutMs;
                _uiHandler.post(_ticker);
            }
            try {
                Thread.sleep(_pollPeriodMs);
            }
            catch (InterruptedException ex) {
                _interruptionListener.onInterrupted(ex);
                Log.w("Vitals", "InterruptedException", ex);
                // Returning here skips the exit log below.
                return;
            }
            if (!_appActivity.isApplicationActive()) {
                // time spent in background is not counted as blocked time
                long start = System.currentTimeMillis();
                _appActivity.waitForApplicationActive();
                // Moves the last response time forward by the time spent waiting, so a 10 s
                // background pause adds nothing to the blocked interval.
                _uiThreadLastResponseTime+=System.currentTimeMillis() - start;
                continue;
            }

            long blockedInterval = System.currentTimeMillis() - _uiThreadLastResponseTime;

            // Interception happens at most once per posted ticker because _alreadyIntercepted is
            // cleared only when a new ticker is posted.
            boolean shouldIntercept = !_alreadyIntercepted && (blockedInterval >= _interceptionIntervalMs);

            if (shouldIntercept) {
                // trying to intercept
                _alreadyIntercepted = true;
                // With an interceptor that returns 2000, blocked 3520 ms gives a deadline of 5520
                // ms.
                timeout = blockedInterval + _interceptor.intercept(blockedInterval);
            }
            // Checks _waiting again because the ticker may have run during the sleep.
            boolean anrDetected = (blockedInterval >= timeout && _waiting);
            //  ANR
            if (anrDetected && !_reported) {
                if (!_ignoreDebugger && Debug.isDebuggerConnected()) {
                    Log.w("Vitals", "An ANR has been detected but is ignored due to the active debug session (you can prevent this by calling setIgnoreDebugger(true))");
                    // Marks this stall as handled, so it is not logged again until the next
                    // ticker.
                    _reported = true;
                    continue;
                }
                SerializedStackTrace error = ErrorDataCollector.CollectData(_namePrefix, _logThreadsWithoutStackTrace);
                ANRError asError = _killApp
                        ? new QuitAppError(error)
                        : new ANRError(error);

                _listener.onAppNotResponding(asError,blockedInterval);
                // Set only after the listener returns; if the listener throws, the thread ends
                // first.
                _reported = true;
            }
        }
        Log.d("Vitals","WatchDog thread exit");
    }

    private void tickerHandler() {
        // Runs on the main thread, so reaching this line shows the main looper is working again.
        _uiThreadLastResponseTime = System.currentTimeMillis();
        _reported = true;
        _waiting = false;
    }

}
