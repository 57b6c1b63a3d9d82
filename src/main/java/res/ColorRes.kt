/*
 * Gives the generated color resource class a short name here.
 */
package res

typealias ColorRes = com.ralmetia.loans.client.R.color
