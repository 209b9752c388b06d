// Stand-in for the games.my.mrgs framework's thread helpers: the UI thread, and one background thread in order.
package games.my.mrgs.internal.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "MRGSBackground");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtils() {}

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }
}
