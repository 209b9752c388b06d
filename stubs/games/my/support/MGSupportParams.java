// Stand-in for the support widget library's settings.
package games.my.support;

public class MGSupportParams {
    boolean debuggable;
    String host = "https://support.invalid";
    boolean centrifugeEnabled = true;
    boolean canResetConnectionAttemptsToCentrifuge;

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setCentrifugeEnabled(boolean centrifugeEnabled) {
        this.centrifugeEnabled = centrifugeEnabled;
    }

    public void setCanResetConnectionAttemptsToCentrifuge(boolean canReset) {
        this.canResetConnectionAttemptsToCentrifuge = canReset;
    }
}
