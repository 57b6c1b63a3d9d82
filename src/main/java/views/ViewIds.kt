/*
 * Gives the app module's generated view id class the shorter name ViewIds, so view ids can be
 * referenced through this alias.
 */
package views

typealias ViewIds = com.ralmetia.loans.client.R.id
