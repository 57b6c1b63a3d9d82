/*
 * Converts a loan section between an Apollo response and a Kotlin data class with a required
 * __typename and nullable guid, type and alert_count. The companion fields array fixes the index
 * order that both map and marshaller rely on.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class LoanDetailLoanSectionFragment(
        val __typename: String,

        val guid: String?,

        val type: String?,

        val alert_count: Int?
        ) {
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
            fields.run {
                writer.writeString(this[0], __typename)
                // guid is an ID custom type, so its field must be cast to CustomTypeField for the
                // custom write.
                writer.writeCustom(get(1) as ResponseField.CustomTypeField,guid)
                writer.writeString(get(2),type)
                writer.writeInt(get(3),alert_count)
            }
        }
    }

    companion object {
        val fields = arrayOf<ResponseField>(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("guid", "guid", null, true, FieldDataType.ID, null),
                ResponseField.forString("type", "type", null, true, null),
                ResponseField.forInt("alert_count", "alert_count", null, true, null)
        )

        /**
         * Only __typename is forced non-null with !!, which throws when it is missing; the other
         * three come back null when absent.
         */
        fun map(reader:ResponseReader) : LoanDetailLoanSectionFragment{
            return LoanDetailLoanSectionFragment(
                __typename = reader.readString(fields[0])!!,
                guid = reader.readCustomType<String>(fields[1] as ResponseField.CustomTypeField),
                type = reader.readString(fields[2]),
                alert_count = reader.readInt(fields[3])
            )
        }
    }
}
