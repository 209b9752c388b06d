/*
 * A separate subtype, so that handlers can tell an ANR that should end the app from a plain one.
 */
package games.my.qualevo.vitals.anr;

/**
 * An ANR after which the app is to quit.
 */
public class QuitAppError extends ANRError {
    public QuitAppError(SerializedStackTrace trace) {
        super(trace);
    }
}
