/*
 * Keeps a replaceable memory and ANR callback handler on a singleton and samples the process PSS
 * on a background thread. The thread starts lazily on the first getPSS or setDebugData call and
 * writes the shared sample every update period; getPSS returns the latest sample, which is 0 until
 * the thread's first write.
 */
package games.my.qualevo.vitals;

public class Vitals
{
    // Fields and Properties
    public static final Vitals instance = new Vitals();

    private static final String TAG = "Vitals";
    /**
     * The default handler does nothing, and its OnANR returns false, until setCallbackHandler
     * replaces it.
     */
    private ICallbackHandler callbackHandler = new ICallbackHandler() {
        @Override
        public void OnLowMemory() {}
        @Override
        public void OnTrimMemory(int i) {}
        @Override
        public boolean OnANR(long l) { return false; }
        @Override
        public void OnWarnANR (){ }
    };
    /**
     * Volatile because the sampling thread writes it while callers of getPSS read it from other
     * threads; Debug.getPss reports kilobytes.
     */
    private static volatile long _pssMemory = 0;
    /**
     * Sleep period in milliseconds, 10 * 1000 = 10 seconds; a new value takes effect after the
     * current sleep ends.
     */
    private static long _updatePeriod = 10 * 1000;
    private static Thread _pssThread;

    // Public methods
    public static void setCallbackHandler(ICallbackHandler callbackHandler) {
        instance.callbackHandler = callbackHandler;
    }

    public static boolean IsAndroidOSAtLeastVersion (int apiLevel) {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        return currentVersion >= apiLevel;
    }

    public ICallbackHandler getCallbackHandler() {
        return this.callbackHandler;
    }

    public static void startPSSGatheringThread() {
        // Null thread group and runnable, with an 8 KB stack size request; the loop below only
        // ends when the thread is interrupted.
        _pssThread = new Thread(null, null, "PSS Gathering", 8 * 1024) {
            @Override
            public void run()
            {
                while (true) {
                    try {
                        _pssMemory = android.os.Debug.getPss();
                        // Logs the thread name, which setDebugData can change, once per sample.
                        android.util.Log.d(TAG, Thread.currentThread().getName());
                        Thread.sleep(_updatePeriod);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        };

        _pssThread.start();
    }

    /**
     * Synchronized with setDebugData so that concurrent first calls start only one sampling
     * thread.
     */
    public static synchronized long getPSS() {
        if (_pssThread == null) {
            startPSSGatheringThread();
        }

        return _pssMemory;
    }

    public static void setPSSUpdatePeriod(long period){
        _updatePeriod = period;
    }

    public static synchronized void setDebugData(String name) {
        if (_pssThread == null) {
            startPSSGatheringThread();
        }

        // Renaming the sampling thread changes the text it logs on each later sample.
        _pssThread.setName(name);
    }
}
