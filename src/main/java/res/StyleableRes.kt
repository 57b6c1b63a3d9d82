/*
 * Gives the generated styleable resource class a short name here.
 */
package res

typealias StyleableRes = com.ralmetia.loans.client.R.styleable
