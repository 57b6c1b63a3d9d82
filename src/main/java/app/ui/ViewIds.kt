/*
 * Lets code name the client's generated R.id view ids as ViewIds.
 */
package app.ui

typealias ViewIds = com.ralmetia.loans.client.R.id
