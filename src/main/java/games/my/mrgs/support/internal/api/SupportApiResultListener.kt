/*
 * Receives the outcomes that the two transfer handlers decode; a null error means success.
 */
package games.my.mrgs.support.internal.api

import games.my.mrgs.MRGSError
import games.my.mrgs.support.MRGSMyGamesSupportTicket

internal interface SupportApiResultListener {
    fun onRequestAccountDeletion(ticket: MRGSMyGamesSupportTicket?, error: MRGSError?)

    fun onCancelAccountDeletion(ticketId: Long, error: MRGSError?)
}
