// Stand-in for a hidden hook that the launcher calls first; it does nothing here.
package com.unity.owycbtyla;

import android.app.Activity;

public final class mungnpdhgkyv {
    private mungnpdhgkyv() {}

    public static void r(Activity activity) {
    }
}
