/*
 * Takes thread stacks for an ANR report. The main thread's stack is captured first, then every
 * live thread's stack, and the result keeps that order.
 */
package games.my.qualevo.vitals.anr;

import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ErrorDataCollector {
    private ErrorDataCollector() {}

    /**
     * The main thread's stack first; then, unless namePrefix is null, each other thread whose name
     * starts with it ("" takes all), those with no frames only when logThreadsWithoutStackTrace.
     */
    public static SerializedStackTrace CollectData(String namePrefix, boolean logThreadsWithoutStackTrace) {
        Thread mainThread = Looper.getMainLooper().getThread();
        // LinkedHashMap keeps insertion order, and SerializedStackTrace relies on this to treat
        // the first entry as the main thread.
        Map<Thread, StackTraceElement[]> threads = new LinkedHashMap<>();
        threads.put(mainThread, mainThread.getStackTrace());
        if (namePrefix != null) {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                Thread thread = entry.getKey();
                // Skipping the main thread keeps its first capture. For example, with the prefix
                // "Worker", a Worker-2 thread with no frames is dropped unless
                // logThreadsWithoutStackTrace is true.
                if (thread != mainThread && thread.getName().startsWith(namePrefix)
                        && (logThreadsWithoutStackTrace || entry.getValue().length > 0)) {
                    threads.put(thread, entry.getValue());
                }
            }
        }
        return new SerializedStackTrace(threads);
    }
}
