// Stand-in for the game's plug-in utilities: the application context that the plug-ins share.
package games.my.utils;

import android.content.Context;

public final class Utils {
    public static Context applicationContext;

    private Utils() {}
}
