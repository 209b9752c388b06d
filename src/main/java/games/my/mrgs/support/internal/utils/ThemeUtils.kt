/*
 * Maps the device's night-mode bits to a theme. Night yes gives DARK, and any other value,
 * including undefined, gives LIGHT, so SYSTEM is never returned.
 */
package games.my.mrgs.support.internal.utils

import android.content.Context
import android.content.res.Configuration
import games.my.mrgs.support.MRGSMyGamesSupport.WidgetTheme

internal object ThemeUtils {
    fun getCurrentOsTheme(context: Context): WidgetTheme {
        val nightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return if (nightMode == Configuration.UI_MODE_NIGHT_YES) WidgetTheme.DARK else WidgetTheme.LIGHT
    }
}
