// Stand-in for the support widget library's error.
package games.my.support;

public class MGException extends Exception {
    private final int code;

    public MGException(MGSupportErrors error) {
        super(error.message);
        this.code = error.code;
    }

    public int getCode() {
        return code;
    }
}
