// Stand-in for the games.my.mrgs framework's users: the current user, announced to the modules that listen.
package games.my.mrgs;

import games.my.mrgs.internal.MRGSModule;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.users.UserChangeListener;

public final class MRGSUsers {
    private static final MRGSUsers INSTANCE = new MRGSUsers();
    private volatile String currentUserId;

    public static MRGSUsers getInstance() {
        return INSTANCE;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setUserId(String userId) {
        currentUserId = userId;
        for (MRGSModule module : ((MRGServiceImpl) MRGService.getInstance()).getModules()) {
            if (module instanceof UserChangeListener) {
                ((UserChangeListener) module).onUserChanged(userId);
            }
        }
    }
}
