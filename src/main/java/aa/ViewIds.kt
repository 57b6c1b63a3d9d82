/*
 * Gives package aa a short name for the app's view ids.
 */
package aa

typealias ViewIds = com.ralmetia.loans.client.R.id
