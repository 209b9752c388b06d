/*
 * Both calls return nothing; their outcomes arrive later through the handlers, and userId may be
 * null.
 */
package games.my.mrgs.support.internal.api

/**
 * The support calls that go to the back end as transfers; their answers reach the handlers that
 * the support module registers.
 */
internal interface MRGSSupportApi {
    fun deleteProfile(userId: String?, openUDID: String)

    fun cancelProfileDeletion(userId: String?, ticketId: Long)
}
