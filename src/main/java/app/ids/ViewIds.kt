/*
 * Lets code refer to the app's Android R.id view ids under the name ViewIds.
 */
package app.ids

typealias ViewIds = com.ralmetia.loans.client.R.id
