/*
 * Gives the generated id resource class a short name here.
 */
package res

typealias IdRes = com.ralmetia.loans.client.R.id
