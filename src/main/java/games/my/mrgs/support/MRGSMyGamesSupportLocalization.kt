/*
 * A plain holder with no defaults of its own. MRGSMyGamesSupportWidgetConfig carries one, and
 * LocalizationUtils supplies a fallback for each error-dialog field that stays null.
 */
package games.my.mrgs.support

/**
 * Texts of the widget's file-permission dialogs and of the error dialog; a null text keeps the
 * default.
 */
class MRGSMyGamesSupportLocalization {
    var writePermissionRationaleTitle: String? = null
    var writePermissionRationaleMessage: String? = null
    var writePermissionRationaleOkButton: String? = null
    var writePermissionRationaleCancelButton: String? = null
    var writePermissionSettingsTitle: String? = null
    var writePermissionSettingsMessage: String? = null
    var writePermissionSettingsSettingsButton: String? = null
    var writePermissionSettingsCancelButton: String? = null
    var errorDialogTitle: String? = null
    var errorDialogMessage: String? = null
    var errorDialogButton: String? = null
}
