// Stand-in for the games.my.mrgs framework's application info: the app id of the started service.
package games.my.mrgs;

import games.my.mrgs.internal.MRGServiceImpl;

public final class MRGSApplication {
    private static final MRGSApplication INSTANCE = new MRGSApplication();

    public static MRGSApplication getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return ((MRGServiceImpl) MRGService.getInstance()).getParams().getAppId();
    }
}
