/*
 * Each function passes its context to the Context extension of the same name.
 */
package app.util

import android.content.Context

fun showShortToastText(context: Context, text: String) = context.showShortToastText(text)

fun showLongToastText(context: Context, text: String) = context.showLongToastText(text)
