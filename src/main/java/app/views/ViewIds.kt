/*
 * Lets code refer to the app's R.id view ids as ViewIds.
 */
package app.views

typealias ViewIds = com.ralmetia.loans.client.R.id
