// Stand-in for the game's haptics plug-in: keeps the device's Vibrator for later calls.
package games.my;

import android.content.Context;
import android.os.Vibrator;

public final class Haptics {
    private static Vibrator vibrator;

    private Haptics() {}

    public static void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
