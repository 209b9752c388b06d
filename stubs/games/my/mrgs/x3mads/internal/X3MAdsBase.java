// Stand-in for the ad library's bridge base; no ad service is part of this build.
package games.my.mrgs.x3mads.internal;

import games.my.mrgs.MRGSLog;

public class X3MAdsBase {
    public X3MAdsBase() {
        MRGSLog.d("X3MAds bridge created");
    }
}
