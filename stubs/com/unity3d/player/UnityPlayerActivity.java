// Stand-in for the engine's player activity: a plain Activity, no engine runs here.
package com.unity3d.player;

import android.app.Activity;

/**
 * This keeps Activity's lifecycle as it is, whereas Unity's class creates a UnityPlayer in
 * onCreate and forwards lifecycle events to it.
 */
public class UnityPlayerActivity extends Activity {
}
