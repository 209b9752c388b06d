// Stand-in for the games.my.mrgs framework's logger: writes to android.util.Log.
package games.my.mrgs;

import android.util.Log;

public final class MRGSLog {
    private static final String TAG = "MRGS";

    private MRGSLog() {}

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void vp(String message) {
        Log.v(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    /** Logs the name of the calling method. */
    public static void function() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.v(TAG, caller.getClassName() + "#" + caller.getMethodName());
    }
}
