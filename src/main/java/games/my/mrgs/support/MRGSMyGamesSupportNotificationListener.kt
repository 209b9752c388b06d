/*
 * Receives the widget page that a clicked support notification points to.
 */
package games.my.mrgs.support

fun interface MRGSMyGamesSupportNotificationListener {
    fun onReceiveShowIntentForPage(page: MRGSMyGamesSupportWidgetPage)
}
