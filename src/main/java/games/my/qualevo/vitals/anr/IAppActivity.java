/*
 * Of the two calls, only waitForApplicationActive can block its caller.
 */
package games.my.qualevo.vitals.anr;

/**
 * Whether the app is in the foreground; handed in by the caller that makes the WatchDog.
 */
public interface IAppActivity {
    boolean isApplicationActive();

    /** Blocks until the app is in the foreground again. */
    void waitForApplicationActive();
}
