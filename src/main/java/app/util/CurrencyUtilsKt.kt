/*
 * Formats doubles as US dollar amounts and maps null doubles to zero.
 */
package app.util

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

fun Double.formatCurrency(omitCents: Boolean = false): String {
    // Symbol placement and separators follow the default locale, and only the currency is fixed to
    // USD.
    val formatter = NumberFormat.getCurrencyInstance()
    formatter.currency = Currency.getInstance(Locale.US)
    // With cents omitted, 12.75 formats as $13.
    if (omitCents) formatter.maximumFractionDigits = 0

    return formatter.format(this)
}

fun Double?.toDoubleOrZero(): Double = this ?: 0.0
