/*
 * Obtains a one-code credential for the support widget by chaining an asynchronous device-ID
 * lookup, a user-ID lookup and a network auth request. onRequested returns null to the callback
 * when either ID is null or empty, and records a metric when the user ID is missing. Otherwise the
 * request carries the device, advertising and vendor IDs, the social credentials and the locale,
 * plus the widget config's extra parameters, language and theme. The code in the response becomes
 * the Credential. The widgetConfig property is read once per request, and the context is used only
 * to resolve the SYSTEM theme.
 */
package games.my.mrgs.support.internal.providers

import android.content.Context
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMetrics
import games.my.mrgs.internal.utils.DeviceUtils
import games.my.mrgs.support.MRGSMyGamesSupport
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig
import games.my.mrgs.support.internal.api.Callback
import games.my.mrgs.support.internal.api.Response
import games.my.mrgs.support.internal.api.data.Auth
import games.my.mrgs.support.internal.api.requests.AuthRequest
import games.my.mrgs.support.internal.common.CredentialsProvider
import games.my.mrgs.support.internal.utils.ThemeUtils
import games.my.support.function.Consumer
import games.my.support.provider.MGWidgetCredentialProvider
import java.util.Locale

internal class WidgetCredentialProvider @JvmOverloads constructor(
    private val context: Context,
    private val projectId: String,
    private val userIdProvider: () -> String?,
    private val socialProvider: CredentialsProvider,
    widgetConfig: MRGSMyGamesSupportWidgetConfig? = null
) : MGWidgetCredentialProvider() {
    /**
     * Can be replaced at any time; the new value applies from the next onRequested, because each
     * call takes its own snapshot below.
     */
    var widgetConfig: MRGSMyGamesSupportWidgetConfig? = widgetConfig

    override fun onRequested(callback: Consumer<Credential?>) {
        MRGSDevice.getInstance().getOpenUDID { deviceId: String? ->
            if (deviceId.isNullOrEmpty()) {
                MRGSLog.d("MRGSWidgetCredentialProvider#onRequested failed, cause: Couldn\'t get deviceId, will connect later")
                callback.accept(null)
                return@getOpenUDID
            }
            val userId = userIdProvider.invoke()
            if (userId.isNullOrEmpty()) {
                MRGSLog.d("MRGSWidgetCredentialProvider#onRequested failed, cause: Couldn\'t get userId")
                // Only the missing-user-ID path records this metric; a missing device ID or a
                // failed request does not.
                MRGSMetrics.addMetric(-18, 0, 0, 2)
                callback.accept(null)
                return@getOpenUDID
            }
            // When the property is unset, a fresh default config is made for this request only and
            // is not stored back.
            val widgetConfig =
                this.widgetConfig ?: MRGSMyGamesSupportWidgetConfig.newInstance()
            val request = AuthRequest.newRequest(projectId, userId)
            request.setDeviceId(deviceId)
            request.setIdfa(DeviceUtils.getAdvertisingId())
            request.setIdfv(DeviceUtils.getVendorId())
            request.setSocialCredentials(socialProvider.get())
            request.setLocale(Locale.getDefault().toString())
            request.setExtraParams(widgetConfig.getExtraParameters())
            request.setLanguage(widgetConfig.getLanguage())
            val usedTheme = widgetConfig.getTheme()
            // SYSTEM is replaced by the theme ThemeUtils reports for the device at request time;
            // any other theme is sent as chosen.
            val theme =
                if (usedTheme == MRGSMyGamesSupport.WidgetTheme.SYSTEM) ThemeUtils.getCurrentOsTheme(
                    context
                ) else usedTheme
            request.setTheme(theme.themeName)
            request.enqueue(object : Callback<Auth?> {
                override fun onResponse(response: Response<Auth?>) {
                    val code = response.data?.code
                    // Null data and an empty code both give null.
                    if (code.isNullOrEmpty()) {
                        MRGSLog.d("MRGSWidgetCredentialProvider#onRequested failed, couldn\'t get auth code")
                        callback.accept(null)
                    } else {
                        callback.accept(Credential(code))
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    MRGSLog.error("MRGSWidgetCredentialProvider#onRequested failed, cause: Couldn\'t request auth code",
                        throwable
                    )
                    callback.accept(null)
                }
            })
        }
    }
}
