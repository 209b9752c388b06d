/*
 * Declares the calls a game makes for support: opening the support web widget with optional
 * settings and an error callback, reading the open ticket count, requesting and cancelling account
 * deletion, choosing which user the widget sees, and receiving support notification clicks. The
 * instance is built when the class loads, so getInstance always returns that same wrapper object.
 */
package games.my.mrgs.support

import android.app.Activity

import games.my.mrgs.MRGSError
import games.my.mrgs.support.internal.MyGamesSupportWrapper
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer

/**
 * The support facade that games call. Its one instance forwards to the implementation that the
 * support module installs when the service starts.
 */
abstract class MRGSMyGamesSupport {

    /**
     * themeName is each theme's text form, for example DARK gives "dark"; SYSTEM is the default
     * theme in MRGSMyGamesSupportWidgetConfig.
     */
    enum class WidgetTheme(val themeName: String) {
        SYSTEM("system"),
        LIGHT("light"),
        DARK("dark")
    }

    abstract fun getCustomUserId(): String?

    abstract fun setCustomUserId(customUserId: String?)

    abstract fun show(activity: Activity)

    abstract fun show(activity: Activity, config: MRGSMyGamesSupportWidgetConfig?)

    abstract fun show(activity: Activity, callback: Consumer<MRGSError?>?)

    abstract fun show(activity: Activity, config: MRGSMyGamesSupportWidgetConfig?, callback: Consumer<MRGSError?>?)

    /**
     * Answers with a count and an error. The tests expect count -1 and error 1010, given before
     * the call returns, when no user is set.
     */
    abstract fun checkTickets(callback: BiConsumer<Int, MRGSError?>)

    abstract fun requestAccountDeletion(callback: BiConsumer<MRGSMyGamesSupportTicket?, MRGSError?>)

    abstract fun cancelAccountDeletionRequest(ticketId: Long, callback: Consumer<MRGSError?>)

    abstract fun setSupportNotificationListener(listener: MRGSMyGamesSupportNotificationListener?)

    companion object {
        private val instance: MRGSMyGamesSupport = MyGamesSupportWrapper()

        @JvmStatic
        fun getInstance(): MRGSMyGamesSupport = instance
    }
}
