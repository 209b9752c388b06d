/*
 * Produces a two-token credential for the connection this provider backs, by chaining an
 * asynchronous device-ID lookup, a user-ID lookup and a network auth request. onRequested waits
 * for the open UDID and then reads the user ID. If either is null or empty, it hands null to the
 * callback and sends nothing. Otherwise it fills an AuthRequest with the project, user, device,
 * advertising and vendor IDs, the social credentials and the locale. It then enqueues the request
 * and passes the callback either a Credential or null.
 */
package games.my.mrgs.support.internal.providers

import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.utils.DeviceUtils
import games.my.mrgs.support.internal.api.Callback
import games.my.mrgs.support.internal.api.Response
import games.my.mrgs.support.internal.api.data.Auth
import games.my.mrgs.support.internal.api.requests.AuthRequest
import games.my.mrgs.support.internal.common.CredentialsProvider
import games.my.support.function.Consumer
import games.my.support.provider.MGCentrifugeCredentialProvider
import java.util.Locale

internal class CentrifugeCredentialProvider(
    private val projectId: String,
    private val userIdProvider: () -> String?,
    private val socialProvider: CredentialsProvider
) : MGCentrifugeCredentialProvider() {
    override fun onRequested(callback: Consumer<Credential?>) {
        // Every later step runs inside this callback, so no request is built until the device ID
        // arrives.
        MRGSDevice.getInstance().getOpenUDID { deviceId: String? ->
            if (deviceId.isNullOrEmpty()) {
                MRGSLog.d("MRGSSupportCentrifugeCredentialProvider#onRequested failed, cause: Couldn\'t get deviceId, will connect later")
                callback.accept(null)
                return@getOpenUDID
            }
            // The user ID is read fresh on each request, after the device ID check, so it follows
            // whichever user is current at that moment.
            val userId = userIdProvider.invoke()
            if (userId.isNullOrEmpty()) {
                MRGSLog.d("MRGSSupportCentrifugeCredentialProvider#onRequested failed, cause: Couldn\'t get userId")
                callback.accept(null)
                return@getOpenUDID
            }
            val request = AuthRequest.newRequest(projectId, userId)
            request.setDeviceId(deviceId)
            request.setIdfa(DeviceUtils.getAdvertisingId())
            request.setIdfv(DeviceUtils.getVendorId())
            request.setSocialCredentials(socialProvider.get())
            request.setLocale(Locale.getDefault().toString())
            request.enqueue(object : Callback<Auth> {
                override fun onResponse(response: Response<Auth>) {
                    val token = response.data?.token
                    // Both tokens must be non-empty: a response with request token "abc" and an
                    // empty centrifuge token yields null, not a half-filled Credential.
                    if (token != null && token.centrifuge.isNotEmpty() && token.request.isNotEmpty()) {
                        callback.accept(Credential(token.request, token.centrifuge))
                    } else {
                        MRGSLog.d("MRGSSupportCentrifugeCredentialProvider#onRequested got centrifuge credentials response without tokens")
                        callback.accept(null)
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    MRGSLog.error("MRGSSupportCentrifugeCredentialProvider#onRequested failed, cause: couldn\'t request centrifuge credentials",
                        throwable
                    )
                    // A network failure also ends as null, so the caller sees it the same way as a
                    // missing ID.
                    callback.accept(null)
                }
            })
        }
    }
}
