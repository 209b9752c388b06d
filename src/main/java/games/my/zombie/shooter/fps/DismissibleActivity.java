/*
 * Unity player activity that stores the live instance in a static field so that the static
 * dismiss() can send its task to the background. onCreate shares the application context and sets
 * up haptics, and onDestroy clears the field.
 */
package games.my.zombie.shooter.fps;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import games.my.Haptics;
import games.my.utils.Utils;

@SuppressWarnings("unused")
public class DismissibleActivity extends UnityPlayerActivity {
    private static DismissibleActivity _currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        _currentActivity = this;
        Utils.applicationContext = getApplicationContext();
        Haptics.init(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _currentActivity = null;
    }

    public static void dismiss() {
        DismissibleActivity activity = _currentActivity;
        // Does nothing when no instance exists, either before onCreate or after onDestroy.
        if(activity == null) return;
        activity.moveTaskToBack(true);
    }
}
