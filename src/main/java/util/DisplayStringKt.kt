package util

import android.content.Context

/** The text a setting shows: its value, or the app's name while the setting is unset or blank. */
fun String?.toDisplayString(context: Context): String =
    this?.takeIf { it.isNotBlank() } ?: context.applicationInfo.loadLabel(context.packageManager).toString()
