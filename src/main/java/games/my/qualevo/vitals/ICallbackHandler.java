/*
 * OnANR receives the blocked interval and answers with a boolean; OnTrimMemory receives the
 * system's trim level.
 */
package games.my.qualevo.vitals;

/**
 * Memory and ANR callbacks; the engine's scripts hand in the implementation.
 */
public interface ICallbackHandler {
    void OnLowMemory();

    void OnTrimMemory(int level);

    boolean OnANR(long blockedInterval);

    void OnWarnANR();
}
