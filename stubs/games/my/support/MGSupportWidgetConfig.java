// Stand-in for the support widget library's widget settings.
package games.my.support;

public class MGSupportWidgetConfig {
    String authCode;
    boolean fullscreen;
    MGSupportWidgetPage page = MGSupportWidgetPage.makeCustomPath("/");
    MGSupportLocalization localization;

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setPage(MGSupportWidgetPage page) {
        this.page = page;
    }

    public void setLocalization(MGSupportLocalization localization) {
        this.localization = localization;
    }
}
