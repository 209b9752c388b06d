// Stand-in for the support widget library's error kinds.
package games.my.support;

public enum MGSupportErrors {
    AUTH_ERROR(1, "Couldn't get an auth code for the widget."),
    WEB_VIEW_ERROR(2, "Couldn't create a WebView for the widget.");

    public final int code;
    public final String message;

    MGSupportErrors(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
