/*
 * Holds one loan application's fields and converts them to and from an Apollo response. The
 * companion's FIELDS array acts as the shared schema: marshaller writes and invoke reads the same
 * seven entries by index, so both must keep matching positions. id and guid go through the ID
 * custom type and created_at through the ISO8601 datetime custom type, so the client's registered
 * custom type adapters decide how those values are converted.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

data class LoanAppFragment(
    val __typename: String,
    /**
     * The ID of an object
     */
    val id: String,
    val guid: String,
    val created_at_index: Int?,
    /**
     * Time when the loan application was created
     */
    val created_at: Date?,
    val embedded_url: String,
    /**
     * Whether the loan application is submitted.
     */
    val submitted: Boolean?
) {
    /**
     * Returns a lambda rather than writing at once; the fields are written only when Apollo calls
     * it with a writer.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
            writer.writeString(FIELDS[0], __typename)
            // writeCustom needs a CustomTypeField, and entries 1, 2 and 4 are built with
            // forCustomType, so these casts hold only while FIELDS keeps that order.
            writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, guid)
            writer.writeInt(FIELDS[3], created_at_index)
            writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, created_at)
            writer.writeString(FIELDS[5], embedded_url)
            writer.writeBoolean(FIELDS[6], submitted)
        }
    }

    companion object {
        /**
         * The fourth argument of each entry is the optional flag: false for __typename, id, guid
         * and embedded_url, which invoke therefore treats as required.
         */
        private val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
            ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
            ResponseField.forInt("created_at_index", "created_at_index", null, true, null),
            ResponseField.forCustomType("created_at", "created_at", null, true, FieldDataType.ISO8601DATETIME, null),
            ResponseField.forString("embedded_url", "embedded_url", null, false, null),
            ResponseField.forBoolean("submitted", "submitted", null, true, null)
        )

        operator fun invoke(reader: ResponseReader): LoanAppFragment {
            // Each !! throws NullPointerException when a required field comes back null, matching
            // the non-optional flags in FIELDS.
            val typename = reader.readString(FIELDS[0])!!
            val id = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
            val guid = reader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField)!!
            // Optional fields are read without !!, so an absent value stays null in the fragment.
            val createdAtIndex = reader.readInt(FIELDS[3])
            val createdAt = reader.readCustomType<Date>(FIELDS[4] as ResponseField.CustomTypeField)
            val embeddedUrl = reader.readString(FIELDS[5])!!
            val submitted = reader.readBoolean(FIELDS[6])
            return LoanAppFragment(typename, id, guid, createdAtIndex, createdAt, embeddedUrl, submitted)
        }
    }
}
