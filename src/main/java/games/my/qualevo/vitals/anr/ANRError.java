/*
 * Setting the stack trace to the main thread's makes a report point to where the app was blocked,
 * not to this constructor.
 */
package games.my.qualevo.vitals.anr;

/**
 * A blocked main thread: the message carries the collected threads, the stack trace is the main
 * thread's.
 */
public class ANRError extends Error {
    public ANRError(SerializedStackTrace trace) {
        super("Application Not Responding\n" + trace);
        setStackTrace(trace.getMainStackTrace());
    }
}
