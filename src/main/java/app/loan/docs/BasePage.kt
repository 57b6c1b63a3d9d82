package app.loan.docs

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Base of a scanned page: the capture timestamp that names its files. */
abstract class BasePage {

    /** The current time as yyyyMMdd_HHmmss_SSS, e.g. 20240131_142501_007. */
    protected fun createTimestamp(): String =
        SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
}
