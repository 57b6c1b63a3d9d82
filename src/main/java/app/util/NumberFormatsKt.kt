/*
 * Converts dp to pixels through the display metrics and formats numbers as US-dollar amounts or
 * percentages.
 */
package app.util

import android.content.res.Resources
import android.util.TypedValue
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.roundToInt

fun Float.dpToRoundedPixels(resources: Resources): Int {
    // roundToInt rounds to the nearest whole pixel, e.g. 1.5 dp at density 1.5 gives 2.25 px, then
    // 2.
    return dpToPixels(resources).roundToInt()
}

/** The same, called with the dp value as the first argument. */
@JvmName("dpValueToRoundedPixels")
fun dpToRoundedPixels(dp: Float, resources: Resources): Int = dp.dpToRoundedPixels(resources)

fun Float.dpToPixels(resources: Resources): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics)
}

fun Number.formatCurrencyWhole(): String {
    // Only the currency is fixed to USD; separators and symbol placement still follow the default
    // locale, e.g. 1234.6 in a US locale gives "$1,235".
    val formatter = NumberFormat.getCurrencyInstance()
    formatter.currency = Currency.getInstance(Locale.US)
    formatter.maximumFractionDigits = 0
    return formatter.format(this)
}

fun Number.formatCurrency(): String {
    val formatter = NumberFormat.getCurrencyInstance()
    formatter.currency = Currency.getInstance(Locale.US)
    formatter.maximumFractionDigits = 2
    return formatter.format(this)
}

fun Number.formatPercent(): String {
    // The pattern always shows two decimals and drops a zero integer part: 12.3 gives "12.30%" and
    // 0.5 gives ".50%".
    val formatter = DecimalFormat("#.00")
    return "${formatter.format(this)}%"
}
