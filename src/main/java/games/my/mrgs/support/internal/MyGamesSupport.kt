/*
 * Connects the MRGS support facade to the MGSupport widget library. Construction registers two
 * credential providers with the MGSupport singleton, then initializes it with debug, host and
 * remote-config Centrifuge settings. The effective user id prefers a non-empty custom id over the
 * MRGS user id and is pushed into MGSupport whenever either changes. Showing the widget converts
 * the MRGS config into an MGSupportWidgetConfig and maps library errors back to MRGSError.
 * Account-deletion and cancellation requests are merged: callers queue callbacks under a lock,
 * only the first sends an API call, and the result methods drain the queue on the UI thread.
 */
package games.my.mrgs.support.internal

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGSMetrics
import games.my.mrgs.MRGSUsers
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.internal.MRGSHost
import games.my.mrgs.internal.config.MRGSRemoteConfig
import games.my.mrgs.internal.utils.ThreadUtils
import games.my.mrgs.support.MRGSMyGamesSupport
import games.my.mrgs.support.MRGSMyGamesSupportNotificationListener
import games.my.mrgs.support.MRGSMyGamesSupportParams
import games.my.mrgs.support.MRGSMyGamesSupportTicket
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig
import games.my.mrgs.support.MRGSMyGamesSupportWidgetPage
import games.my.mrgs.support.internal.api.MRGSSupportApi
import games.my.mrgs.support.internal.api.MRGSSupportApiImpl
import games.my.mrgs.support.internal.api.SupportApiResultListener
import games.my.mrgs.support.internal.common.CredentialsProvider
import games.my.mrgs.support.internal.providers.CentrifugeCredentialProvider
import games.my.mrgs.support.internal.providers.WidgetCredentialProvider
import games.my.mrgs.support.internal.utils.LocalizationUtils
import games.my.mrgs.utils.MRGSThreadUtil
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer
import games.my.support.MGException
import games.my.support.MGSupport
import games.my.support.MGSupportErrors
import games.my.support.MGSupportLocalization
import games.my.support.MGSupportParams
import games.my.support.MGSupportWidgetConfig
import games.my.support.MGSupportWidgetPage

internal class MyGamesSupport(context: Context,
                             projectId: String,
                             host: MRGSHost,
                             serviceParams: MRGServiceParams,
                             settings: MRGSMyGamesSupportParams?) : MRGSMyGamesSupport(), SupportApiResultListener {

    private val api: MRGSSupportApi = MRGSSupportApiImpl(projectId, host)
    /**
     * Kept as a field because each show call hands the current widget config to this provider
     * before opening the widget.
     */
    private val widgetCredentialProvider: WidgetCredentialProvider

    private var customUserId: String? = null
    private var notificationListener: MRGSMyGamesSupportNotificationListener? = null
    /**
     * Holds a clicked notification payload until a listener is set; a newer click overwrites an
     * older unsent one.
     */
    private var notificationData: MRGSMap? = null

    // Pending callbacks; only the first one triggers an API request, the rest wait for its result
    private val deleteProfileCallbacks = mutableListOf<BiConsumer<MRGSMyGamesSupportTicket?, MRGSError?>>()
    /**
     * Keyed by ticket id so that different tickets send separate requests. Lists are cleared after
     * a result but not removed, so an empty or missing list means no request is in flight for that
     * ticket.
     */
    private val cancelProfileDeletionCallbacks = hashMapOf<Long, MutableList<Consumer<MRGSError?>>>()

    init {
        val credentialsProvider: CredentialsProvider = CredentialsProvider.newProvider()
        val mgSupport: MGSupport = MGSupport.getInstance()
        // Read lazily on each use, so the providers see ids set later through setUserId rather
        // than the id at construction.
        val userIdProvider = { mgSupport.userId }
        widgetCredentialProvider = WidgetCredentialProvider(context, projectId, userIdProvider, credentialsProvider)
        // A failed registration is only logged and initialization continues without that provider.
        if (!mgSupport.registerProvider(widgetCredentialProvider)) {
            MRGSLog.warning("$TAG#init couldn't register MGWidgetCredentialProvider")
        }
        if (!mgSupport.registerProvider(CentrifugeCredentialProvider(projectId, { mgSupport.userId }, credentialsProvider))) {
            MRGSLog.warning("$TAG#init couldn't register MGCentrifugeCredentialProvider")
        }

        val remoteConfig = MRGSRemoteConfig.getInstance().latestConfig
        val params = MGSupportParams().apply {
            setDebuggable(serviceParams.isDebuggable)
            // A null or empty host leaves the library's default host in place.
            settings?.host?.takeIf { it.isNotEmpty() }?.let {
                setHost(it)
            }
            // With no cached remote config, both Centrifuge settings keep the library defaults.
            remoteConfig?.let {
                setCentrifugeEnabled(it.isSupportCentrifugeEnable)
                setCanResetConnectionAttemptsToCentrifuge(it.canRestAttemptsOnSubscribe())
            }
        }
        // Runs last, after both providers are registered and the params are fully built.
        mgSupport.initialize(context, projectId, params)
    }

    /**
     * Example: custom id "" with MRGS user "42" gives "42"; custom id "abc" gives "abc" whatever
     * the MRGS user is.
     */
    fun getCurrentUserId(): String? {
        return getCustomUserId()?.takeIf { it.isNotEmpty() } ?: MRGSUsers.getInstance().getCurrentUserId()
    }

    override fun getCustomUserId(): String? {
        MRGSLog.function()
        return customUserId
    }

    override fun setCustomUserId(customUserId: String?) {
        MRGSLog.function()
        this.customUserId = customUserId
        // Setting null or "" makes MGSupport fall back to the MRGS user id.
        MGSupport.getInstance().setUserId(getCurrentUserId())
    }

    /**
     * While a non-empty custom id is set, this pushes the same custom id again, so MGSupport's
     * user does not change.
     */
    fun onMrgsUserIdChanged() {
        MGSupport.getInstance().setUserId(getCurrentUserId())
    }

    override fun show(activity: Activity) {
        show(activity, null, null)
    }

    override fun show(activity: Activity, config: MRGSMyGamesSupportWidgetConfig?) {
        show(activity, config, null)
    }

    override fun show(activity: Activity, callback: Consumer<MRGSError?>?) {
        show(activity, null, callback)
    }

    /**
     * Every show overload ends here; a null config becomes a fresh default instance, so
     * showInternal never sees null.
     */
    override fun show(activity: Activity, config: MRGSMyGamesSupportWidgetConfig?, callback: Consumer<MRGSError?>?) {
        showInternal(activity, config ?: MRGSMyGamesSupportWidgetConfig.newInstance(), callback)
    }

    private fun showInternal(activity: Activity, config: MRGSMyGamesSupportWidgetConfig, callback: Consumer<MRGSError?>?) {
        MRGSLog.d("$TAG#shoe activity: $activity, config: $config, callback: $callback")

        val currentUserId: String? = getCurrentUserId()
        // Without a user, the widget is not opened and only the callback learns of it, with code
        // 1010 on the UI thread.
        if (currentUserId.isNullOrEmpty()) {
            callback?.let { ThreadUtils.runOnUiThread { it.accept(MRGSError(1010, "User wasn't set.")) } }
            return
        }

        // Must happen before MGSupport.show so the provider holds this call's config rather than a
        // previous one.
        widgetCredentialProvider.widgetConfig = config

        val mgWidgetConfig = MGSupportWidgetConfig().apply {
            setAuthCode(config.authCode)
            setFullscreen(config.isFullscreen)
            setPage(MGSupportWidgetPage.makeCustomPath(config.page.path))
            // A null localization passes null, leaving the library's own dialog texts.
            setLocalization(config.localization?.let {
                MGSupportLocalization().apply {
                    setWritePermissionRationaleDialogParams(
                        it.writePermissionRationaleTitle,
                        it.writePermissionRationaleMessage,
                        it.writePermissionRationaleOkButton,
                        it.writePermissionRationaleCancelButton
                    )
                    setWritePermissionSettingsDialogParams(
                        it.writePermissionSettingsTitle,
                        it.writePermissionSettingsMessage,
                        it.writePermissionSettingsSettingsButton,
                        it.writePermissionSettingsCancelButton
                    )
                }
            })
        }
        MGSupport.getInstance().show(activity, mgWidgetConfig) { error: MGException? ->
            error?.let {
                // Web view failures additionally record a metric before the normal error handling.
                if (it.code == MGSupportErrors.WEB_VIEW_ERROR.code) {
                    MRGSMetrics.addMetric(-18, 0, 0, 1)
                }
            }
            // The dialog depends on the config flag, but the callback receives the error either
            // way.
            if (error != null && config.isShowErrorDialog) {
                showErrorDialog(activity, config, error)
            }
            // Success reports null; a failure keeps the library's code and message under the
            // "game.my.support" domain.
            callback?.accept(error?.let { MRGSError("game.my.support", it.code, it.message) })
        }
    }

    private fun showErrorDialog(activity: Activity, config: MRGSMyGamesSupportWidgetConfig, error: MGException) {
        MRGSLog.error("$TAG#showErrorDialog with error: $error")
        // A dialog needs a live activity window, so a finishing or destroyed activity only gets
        // the log entry.
        if (activity.isFinishing || activity.isDestroyed) {
            MRGSLog.error("$TAG#showErrorDialog couldn't show dialog because activity is null or destroyed")
            return
        }

        AlertDialog.Builder(activity).apply {
            setTitle(LocalizationUtils.getErrorDialogTitle(activity, config.localization))
            setMessage(LocalizationUtils.getErrorDialogMessage(activity, config.localization))
            setPositiveButton(LocalizationUtils.getErrorDialogButton(activity, config.localization)) { dialog: DialogInterface?, which: Int -> dialog?.dismiss() }
        }.create().show()
    }

    override fun checkTickets(callback: BiConsumer<Int, MRGSError?>) {
        MRGSLog.function()
        // The count and the missing-user error (-1 with code 1010) are both delivered from the UI
        // thread.
        MRGSThreadUtil.runOnUiThread {
            val userId: String? = getCurrentUserId()
            if (userId.isNullOrEmpty()) {
                callback.accept(-1, MRGSError(1010, "User wasn't set."))
            } else {
                callback.accept(MGSupport.getInstance().unreadTicketsCount, null)
            }
        }
    }

    override fun requestAccountDeletion(callback: BiConsumer<MRGSMyGamesSupportTicket?, MRGSError?>) {
        MRGSLog.function()
        // Uses only the MRGS user id, ignoring any custom id; the missing-user error is delivered
        // synchronously on the caller's thread.
        val currentUserId = MRGSUsers.getInstance().getCurrentUserId()
        if (currentUserId.isNullOrEmpty()) {
            callback.accept(null, MRGSError(1010, "User wasn't set."))
        } else {
            // The OpenUDID arrives asynchronously, so the request is queued from inside its
            // callback.
            MRGSDevice.getInstance().getOpenUDID { openUDID: String -> requestAccountDeletion(currentUserId, openUDID, callback) }
        }
    }

    private fun requestAccountDeletion(userId: String?, openUDID: String, callback: BiConsumer<MRGSMyGamesSupportTicket?, MRGSError?>) {
        // An empty list means no deletion request is pending. Example: three calls before a result
        // send one deleteProfile, and all three callbacks later get the same ticket and error.
        synchronized(deleteProfileCallbacks) {
            if (deleteProfileCallbacks.isEmpty()) {
                deleteProfileCallbacks.add(callback)
                api.deleteProfile(userId, openUDID)
            } else {
                deleteProfileCallbacks.add(callback)
            }
        }
    }

    override fun cancelAccountDeletionRequest(ticketId: Long, callback: Consumer<MRGSError?>) {
        MRGSLog.function()
        val userId = MRGSUsers.getInstance().getCurrentUserId()
        if (userId.isNullOrEmpty()) {
            callback.accept(MRGSError(1010, "User wasn't set."))
        } else if (ticketId <= 0) {
            callback.accept(MRGSError(1021, "ticketId cannot be zero or negative."))
        } else {
            synchronized(cancelProfileDeletionCallbacks) {
                // The list is created on first use for a ticket and then reused by later requests
                // for the same id.
                var cancelCallbacks = cancelProfileDeletionCallbacks[ticketId]
                if (cancelCallbacks == null) {
                    cancelCallbacks = mutableListOf()
                    cancelProfileDeletionCallbacks[ticketId] = cancelCallbacks
                }
                if (cancelCallbacks.isEmpty()) {
                    cancelCallbacks.add(callback)
                    api.cancelProfileDeletion(userId, ticketId)
                } else {
                    cancelCallbacks.add(callback)
                }
            }
        }
    }

    override fun setSupportNotificationListener(listener: MRGSMyGamesSupportNotificationListener?) {
        this.notificationListener = listener
        // Replays a payload saved before any listener existed; if the listener is null the payload
        // simply stays saved.
        notificationData?.let { sendOrSaveNotificationData(it) }
    }

    override fun onRequestAccountDeletion(ticket: MRGSMyGamesSupportTicket?, error: MRGSError?) {
        synchronized(deleteProfileCallbacks) {
            // Copying and clearing inside the lock means a request arriving after this point sends
            // a new API call instead of joining a finished batch. The callbacks themselves run
            // later on the UI thread.
            val callbacks: List<BiConsumer<MRGSMyGamesSupportTicket?, MRGSError?>> = ArrayList(deleteProfileCallbacks)
            deleteProfileCallbacks.clear()
            MRGSThreadUtil.runOnUiThread {
                for (callback in callbacks) {
                    callback.accept(ticket, error)
                }
            }
        }
    }

    override fun onCancelAccountDeletion(ticketId: Long, error: MRGSError?) {
        synchronized(cancelProfileDeletionCallbacks) {
            // A result for a ticket with no queued callbacks is ignored.
            cancelProfileDeletionCallbacks[ticketId]?.let { cancelCallbacks ->
                if (cancelCallbacks.isNotEmpty()) {
                    val callbacks: List<Consumer<MRGSError?>> = ArrayList(cancelCallbacks)
                    cancelCallbacks.clear()
                    MRGSThreadUtil.runOnUiThread {
                        for (callback in callbacks) {
                            callback.accept(error)
                        }
                    }
                }
            }
        }
    }

    fun clickOnNotification(notificationData: MRGSMap) {
        sendOrSaveNotificationData(notificationData)
    }

    /**
     * With no listener the payload is parked in the field; otherwise it is converted to a page,
     * delivered, and the field is cleared so it is not replayed.
     */
    private fun sendOrSaveNotificationData(notificationData: MRGSMap) {
        if (notificationListener == null) {
            this.notificationData = notificationData
            return
        }

        val url = getUrlNotificationData(notificationData)
        MRGSLog.d("MyGamesSupport send page url: $url")
        val page = MRGSMyGamesSupportWidgetPage.makeCustomPath(url)

        notificationListener?.onReceiveShowIntentForPage(page)

        this.notificationData = null
    }

    private fun getUrlNotificationData(notificationData: MRGSMap): String {
        var url = notificationData["url"].toString()
        if (url.contains("/#")) {
            url = url.replace("/#", "")
        }
        return url
    }

    companion object {
        private const val TAG = "MyGamesSupport"
    }
}
