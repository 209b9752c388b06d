/*
 * A deletion request returns it; cancelAccountDeletionRequest takes its ticketId.
 */
package games.my.mrgs.support

class MRGSMyGamesSupportTicket(val ticketId: Long)
