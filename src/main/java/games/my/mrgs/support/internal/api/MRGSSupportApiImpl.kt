/*
 * Builds each support transfer as JSON from the call's fields, adds the action name and the
 * projectId, and hands it to MRGSHost.send. For example, a cancellation sends userId, ticketId,
 * action "support_cancelProfileDeletion" and projectId.
 */
package games.my.mrgs.support.internal.api

import games.my.mrgs.internal.MRGSHost
import org.json.JSONObject

internal class MRGSSupportApiImpl(private val projectId: String, private val host: MRGSHost) : MRGSSupportApi {

    override fun deleteProfile(userId: String?, openUDID: String) {
        send("support_deleteProfile", JSONObject().put("userId", userId).put("openUDID", openUDID))
    }

    override fun cancelProfileDeletion(userId: String?, ticketId: Long) {
        send("support_cancelProfileDeletion", JSONObject().put("userId", userId).put("ticketId", ticketId))
    }

    private fun send(action: String, transfer: JSONObject) {
        host.send(transfer.put("action", action).put("projectId", projectId))
    }
}
