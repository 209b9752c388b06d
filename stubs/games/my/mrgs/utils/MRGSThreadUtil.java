// Stand-in for the games.my.mrgs framework's public thread helper.
package games.my.mrgs.utils;

import games.my.mrgs.internal.utils.ThreadUtils;

public final class MRGSThreadUtil {
    private MRGSThreadUtil() {}

    public static void runOnUiThread(Runnable task) {
        ThreadUtils.runOnUiThread(task);
    }
}
