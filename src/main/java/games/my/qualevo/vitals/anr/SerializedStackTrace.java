/*
 * Writes each thread as a line with its quoted name and state, for example "main" BLOCKED,
 * followed by one tab-indented "at" line per frame. The constructor is package-private, so only
 * code in this package builds one.
 */
package games.my.qualevo.vitals.anr;

import java.util.Map;

/**
 * The collected threads as text, the main thread first.
 */
public final class SerializedStackTrace {
    private final String text;
    private final StackTraceElement[] mainStackTrace;

    SerializedStackTrace(Map<Thread, StackTraceElement[]> threads) {
        StringBuilder builder = new StringBuilder();
        StackTraceElement[] first = null;
        for (Map.Entry<Thread, StackTraceElement[]> entry : threads.entrySet()) {
            Thread thread = entry.getKey();
            builder.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
            for (StackTraceElement frame : entry.getValue()) {
                builder.append("\tat ").append(frame).append('\n');
            }
            // The first entry's frames become the main stack, which holds only because CollectData
            // inserts the main thread first; with no entries, it stays null.
            if (first == null) {
                first = entry.getValue();
            }
        }
        text = builder.toString();
        mainStackTrace = first;
    }

    public StackTraceElement[] getMainStackTrace() {
        return mainStackTrace;
    }

    @Override
    public String toString() {
        return text;
    }
}
