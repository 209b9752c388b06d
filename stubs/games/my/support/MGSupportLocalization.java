// Stand-in for the support widget library's texts of the file-permission dialogs (this stand-in uploads no files).
package games.my.support;

public class MGSupportLocalization {
    String[] rationaleDialog;
    String[] settingsDialog;

    public void setWritePermissionRationaleDialogParams(String title, String message, String okButton, String cancelButton) {
        rationaleDialog = new String[]{title, message, okButton, cancelButton};
    }

    public void setWritePermissionSettingsDialogParams(String title, String message, String settingsButton, String cancelButton) {
        settingsDialog = new String[]{title, message, settingsButton, cancelButton};
    }
}
