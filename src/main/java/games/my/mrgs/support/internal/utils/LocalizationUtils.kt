/*
 * Each getter falls back on its own field. For example, a localization with only a title set gets
 * that title with the default message and "OK", and a null localization gets all three defaults.
 */
package games.my.mrgs.support.internal.utils

import android.content.Context
import games.my.mrgs.support.MRGSMyGamesSupportLocalization

/**
 * Texts of the error dialog: the localization's, else a plain default.
 */
internal object LocalizationUtils {
    fun getErrorDialogTitle(context: Context, localization: MRGSMyGamesSupportLocalization?): String =
        localization?.errorDialogTitle ?: "Support is unavailable"

    fun getErrorDialogMessage(context: Context, localization: MRGSMyGamesSupportLocalization?): String =
        localization?.errorDialogMessage ?: "Couldn't open support. Please try again later."

    fun getErrorDialogButton(context: Context, localization: MRGSMyGamesSupportLocalization?): String =
        localization?.errorDialogButton ?: "OK"
}
