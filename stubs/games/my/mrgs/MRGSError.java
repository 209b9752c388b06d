// Stand-in for the games.my.mrgs framework's error: domain, code and text.
package games.my.mrgs;

public class MRGSError {
    private final String domain;
    private final int errorCode;
    private final String errorText;

    public MRGSError(int errorCode, String errorText) {
        this("games.my.mrgs", errorCode, errorText);
    }

    public MRGSError(String domain, int errorCode, String errorText) {
        this.domain = domain;
        this.errorCode = errorCode;
        this.errorText = errorText;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "MRGSError{" + domain + ", " + errorCode + ", " + errorText + "}";
    }
}
