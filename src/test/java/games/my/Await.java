/*
 * Polls a supplier for up to ten seconds and sleeps 10 ms between passes, so background threads
 * can make progress.
 */
package games.my;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/** Runs the main looper until a value is there (not null, not false), as the app's UI thread would. */
public final class Await {
    private Await() {}

    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            // Only null and Boolean.FALSE mean "not yet". For example, 0 or an empty list is
            // returned at once.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            // The deadline is checked after each read, so a value that is there on the last pass
            // is still returned.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
