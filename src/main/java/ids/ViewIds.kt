/*
 * Gives the app's R.id view ids the shorter name ViewIds.
 */
package ids

typealias ViewIds = com.ralmetia.loans.client.R.id
