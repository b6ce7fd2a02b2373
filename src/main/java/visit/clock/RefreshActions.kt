/*
 * Holds the action key string refreshRecords for refreshing records.
 */
package visit.clock

object RefreshActions {
    const val refreshRecords = "refreshRecords"
}
