/*
 * A second short name for the generated id resource class.
 */
package res

typealias ViewIds = com.ralmetia.loans.client.R.id
