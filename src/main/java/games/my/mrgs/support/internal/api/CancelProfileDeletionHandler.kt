/*
 * The framework uses this as the transfer delegate for cancellations and passes each outcome to
 * SupportApiResultListener. Both paths read ticketId back from the JSON that was sent, so a
 * request without it throws JSONException.
 */
package games.my.mrgs.support.internal.api

import games.my.mrgs.internal.MRGSTransferManagerDelegate
import org.json.JSONObject

/**
 * Reports the back end's answer to a cancellation for the ticket that the request named.
 */
internal class CancelProfileDeletionHandler(private val listener: SupportApiResultListener) : MRGSTransferManagerDelegate {

    override fun onTransferSuccess(request: JSONObject, answer: JSONObject) {
        listener.onCancelAccountDeletion(request.getLong("ticketId"), answerError(answer))
    }

    override fun onTransferFailed(request: JSONObject, error: Exception) {
        listener.onCancelAccountDeletion(request.getLong("ticketId"), transferError(error))
    }
}
