/*
 * Transfer handler for deletion requests, plus the two helpers that both handlers use to turn a
 * back-end answer or a failed transfer into an MRGSError.
 */
package games.my.mrgs.support.internal.api

import games.my.mrgs.MRGSError
import games.my.mrgs.internal.MRGSTransferManagerDelegate
import games.my.mrgs.support.MRGSMyGamesSupportTicket
import org.json.JSONObject

/**
 * Turns the back end's answer to a profile deletion request into a ticket or an error.
 */
internal class DeleteProfileHandler(private val listener: SupportApiResultListener) : MRGSTransferManagerDelegate {

    override fun onTransferSuccess(request: JSONObject, answer: JSONObject) {
        val error = answerError(answer)
        // The ticket is built only when the answer has no errorCode, so exactly one of ticket and
        // error is non-null.
        listener.onRequestAccountDeletion(if (error == null) MRGSMyGamesSupportTicket(answer.getLong("ticketId")) else null, error)
    }

    override fun onTransferFailed(request: JSONObject, error: Exception) {
        listener.onRequestAccountDeletion(null, transferError(error))
    }
}

/**
 * The back end's error in an answer, or null when it has none.
 */
internal fun answerError(answer: JSONObject): MRGSError? =
    if (answer.has("errorCode")) MRGSError(answer.getInt("errorCode"), answer.optString("errorMessage")) else null

/**
 * Code -1 marks a transfer that got no answer. The message carries the exception's text, for
 * example "Transfer failed: java.io.IOException: timeout".
 */
internal fun transferError(error: Exception): MRGSError = MRGSError(-1, "Transfer failed: $error")
