// Stand-in for the games.my.mrgs framework's service settings: app id, back-end URL, debuggable flag.
package games.my.mrgs;

public final class MRGServiceParams {
    private final String appId;
    private final String backEndUrl;
    private boolean debuggable;

    public MRGServiceParams(String appId, String backEndUrl) {
        this.appId = appId;
        this.backEndUrl = backEndUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getBackEndUrl() {
        return backEndUrl;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }
}
