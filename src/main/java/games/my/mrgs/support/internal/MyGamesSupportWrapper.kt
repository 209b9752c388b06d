/*
 * Public calls, and the framework's hooks for notification clicks and user changes, all go through
 * the support property, which reads the base that setBase installed. Nothing is queued. A call
 * made before setBase throws IllegalStateException with the message below. A later setBase
 * replaces the base for every call that follows.
 */
package games.my.mrgs.support.internal

import android.app.Activity

import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSMap
import games.my.mrgs.support.MRGSMyGamesSupport
import games.my.mrgs.support.MRGSMyGamesSupportNotificationListener
import games.my.mrgs.support.MRGSMyGamesSupportTicket
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer

/**
 * The one MRGSMyGamesSupport instance; every call goes to the base that the support module sets
 * when the service starts.
 */
internal class MyGamesSupportWrapper : MRGSMyGamesSupport() {

    /**
     * Volatile, so that a base set on the thread that starts the service is seen by calls from
     * other threads, such as a show made from a background thread.
     */
    @Volatile
    private var base: MyGamesSupport? = null

    private val support: MyGamesSupport
        get() = checkNotNull(base) { "MRGSMyGamesSupport is used before MRGService started the support module" }

    fun setBase(base: MyGamesSupport) {
        this.base = base
    }

    /**
     * clickOnNotification and setUserId are hooks for the framework, not overrides of the public
     * API. They pass the same check, so a notification click that arrives before setBase also
     * throws.
     */
    fun clickOnNotification(data: MRGSMap) = support.clickOnNotification(data)

    /**
     * The base reads the framework's current user itself.
     */
    fun setUserId(userId: String?) = support.onMrgsUserIdChanged()

    override fun getCustomUserId(): String? = support.getCustomUserId()

    override fun setCustomUserId(customUserId: String?) = support.setCustomUserId(customUserId)

    override fun show(activity: Activity) = support.show(activity)

    override fun show(activity: Activity, config: MRGSMyGamesSupportWidgetConfig?) = support.show(activity, config)

    override fun show(activity: Activity, callback: Consumer<MRGSError?>?) = support.show(activity, callback)

    override fun show(activity: Activity, config: MRGSMyGamesSupportWidgetConfig?, callback: Consumer<MRGSError?>?) =
        support.show(activity, config, callback)

    override fun checkTickets(callback: BiConsumer<Int, MRGSError?>) = support.checkTickets(callback)

    override fun requestAccountDeletion(callback: BiConsumer<MRGSMyGamesSupportTicket?, MRGSError?>) =
        support.requestAccountDeletion(callback)

    override fun cancelAccountDeletionRequest(ticketId: Long, callback: Consumer<MRGSError?>) =
        support.cancelAccountDeletionRequest(ticketId, callback)

    override fun setSupportNotificationListener(listener: MRGSMyGamesSupportNotificationListener?) =
        support.setSupportNotificationListener(listener)
}
