/*
 * Supplies a fresh US-dollar currency NumberFormat, capped at two fraction digits, on each
 * invocation.
 */
package app.util

import java.text.NumberFormat
import java.util.Locale

internal object CurrencyFormatter : Function0<NumberFormat> {

    override fun invoke(): NumberFormat =
        NumberFormat.getCurrencyInstance(Locale.US).apply { maximumFractionDigits = 2 }

}
