/*
 * Unity player activity that passes low-memory and trim-memory events to the current Vitals
 * callback handler before calling super.
 */
package games.my.qualevo.vitals;

import com.unity3d.player.UnityPlayerActivity;

public class VitalsActivity extends UnityPlayerActivity
{
    @Override
    public void onLowMemory () {
        Vitals.instance.getCallbackHandler().OnLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory (int i) {
        Vitals.instance.getCallbackHandler().OnTrimMemory(i);
        super.onTrimMemory(i);
    }
}
