/*
 * Gives the generated dimension resource class a short name here.
 */
package res

typealias DimenRes = com.ralmetia.loans.client.R.dimen
