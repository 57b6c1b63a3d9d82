package app.mapper

import java.util.Date
import app.util.format
import app.util.parseDate

class DateAdapter : f5.c_2<Date> {
    override fun a(value: f5.d_2<*>): Date {
        // An unparseable value falls back to the current time instead of null.
        return parseDate("${value.a}") ?: Date()
    }

    override fun encode(value: Date): f5.d_2<*> {
        return f5.d_2.b.a(format(value))
    }
}
