/*
 * Adapts a GraphQL custom Date scalar, parsing incoming values and writing outgoing dates in ISO
 * form.
 */
package app.mapper

import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import java.util.Date
import app.util.DateFormat
import app.util.parseDate

class DateAdapter : CustomTypeAdapter<Date> {
    override fun decode(value: CustomTypeValue<*>): Date {
        // The raw value is stringified first; when parseDate gives null, the current time is
        // returned instead of failing.
        return parseDate("${value.value}") ?: Date()
    }

    override fun encode(value: Date): CustomTypeValue<*> {
        return CustomTypeValue.fromRawValue(DateFormat.formatIso(value))
    }
}
