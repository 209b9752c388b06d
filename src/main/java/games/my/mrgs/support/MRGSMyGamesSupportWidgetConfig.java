/*
 * Mutable settings that show passes along. One instance can be reused, and a change made between
 * calls applies to the next call, as the tests do with showErrorDialog. Every setter stores what
 * it is given without checks, so a null is kept as it is.
 */
package games.my.mrgs.support;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one opening of the support widget.
 */
public final class MRGSMyGamesSupportWidgetConfig {
    private String authCode;
    private boolean fullscreen;
    /**
     * The defaults are the root path, an error dialog on failure and the SYSTEM theme. Fullscreen
     * starts off, and authCode, localization and language start null.
     */
    private MRGSMyGamesSupportWidgetPage page = MRGSMyGamesSupportWidgetPage.makeCustomPath("/");
    private MRGSMyGamesSupportLocalization localization;
    private boolean showErrorDialog = true;
    private Map<String, String> extraParameters = new HashMap<>();
    private String language;
    private MRGSMyGamesSupport.WidgetTheme theme = MRGSMyGamesSupport.WidgetTheme.SYSTEM;

    public static MRGSMyGamesSupportWidgetConfig newInstance() {
        return new MRGSMyGamesSupportWidgetConfig();
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public MRGSMyGamesSupportWidgetPage getPage() {
        return page;
    }

    public void setPage(MRGSMyGamesSupportWidgetPage page) {
        this.page = page;
    }

    public MRGSMyGamesSupportLocalization getLocalization() {
        return localization;
    }

    public void setLocalization(MRGSMyGamesSupportLocalization localization) {
        this.localization = localization;
    }

    public boolean isShowErrorDialog() {
        return showErrorDialog;
    }

    public void setShowErrorDialog(boolean showErrorDialog) {
        this.showErrorDialog = showErrorDialog;
    }

    /**
     * Returns the stored map itself, so entries put into it change this config. setExtraParameters
     * likewise keeps the caller's map, not a copy.
     */
    public Map<String, String> getExtraParameters() {
        return extraParameters;
    }

    public void setExtraParameters(Map<String, String> extraParameters) {
        this.extraParameters = extraParameters;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public MRGSMyGamesSupport.WidgetTheme getTheme() {
        return theme;
    }

    public void setTheme(MRGSMyGamesSupport.WidgetTheme theme) {
        this.theme = theme;
    }
}
