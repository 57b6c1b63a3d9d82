/*
 * Converts a loan object that carries rate lock terms between an Apollo response and a Kotlin
 * value. The Factory reads eleven fields by index from a private fields array, and marshaller
 * writes them back with the same indexes, so reading and writing stay aligned only while that
 * array keeps its order. guid, id and the two rate lock dates are custom scalars tagged with
 * FieldDataType.ID or ISO8601DATETIME, read as String and Date respectively. Only __typename, guid
 * and id are required; the other eight values may be null.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import java.util.Date

/**
 * Loan fragment including the rate lock fields.
 */
data class OBLoanFragment (
    val __typename: String,
    val guid: String,
    val id: String,
    val rate: Double?,
    val rate_lock_apr: Double?,
    val rate_lock_expiration_date: Date?,
    val rate_lock_p_and_i_pmt: Double?,
    val rate_lock_period: Int?,
    val rate_lock_price: Double?,
    val rate_lock_request_date: Date?,
    val status: String?
) {

    /**
     * Writes in index order 0 to 10, matching invoke; nullable properties are passed to the writer
     * unchanged, null included.
     */
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
            writer.writeString(fields[0], __typename)
            // ID and date-time values go through the ResponseField.CustomTypeField cast, which matches the entries built
            // with a FieldDataType in fields.
            writer.writeCustom(fields[1] as ResponseField.CustomTypeField, guid)
            writer.writeCustom(fields[2] as ResponseField.CustomTypeField, id)
            writer.writeDouble(fields[3], rate)
            writer.writeDouble(fields[4], rate_lock_apr)
            writer.writeCustom(fields[5] as ResponseField.CustomTypeField, rate_lock_expiration_date)
            writer.writeDouble(fields[6], rate_lock_p_and_i_pmt)
            // rate_lock_period is the only Int; the other numeric rate values are written as
            // Doubles.
            writer.writeInt(fields[7], rate_lock_period)
            writer.writeDouble(fields[8], rate_lock_price)
            writer.writeCustom(fields[9] as ResponseField.CustomTypeField, rate_lock_request_date)
            writer.writeString(fields[10], status)
        }
    }

    override fun toString(): String = "OBLoanFragment(__typename=$__typename, guid=$guid, id=$id, rate=$rate, rate_lock_apr=$rate_lock_apr, rate_lock_expiration_date=$rate_lock_expiration_date, rate_lock_p_and_i_pmt=$rate_lock_p_and_i_pmt, rate_lock_period=$rate_lock_period, rate_lock_price=$rate_lock_price, rate_lock_request_date=$rate_lock_request_date, status=$status)"

    companion object Factory {
        /**
         * Same result as invoke, exposed under a plain name for callers that want a named mapping
         * function.
         */
        fun map(reader: ResponseReader): OBLoanFragment = invoke(reader)

        /**
         * The three !! checks make __typename, guid and id mandatory, so a null in any of them
         * throws a NullPointerException; the remaining eight are read as nullable and stay null
         * when the response has no value.
         */
        operator fun invoke(reader: ResponseReader): OBLoanFragment {
            return OBLoanFragment(
                __typename = reader.readString(fields[0])!!,
                guid = reader.readCustomType<String>(fields[1] as ResponseField.CustomTypeField)!!,
                id = reader.readCustomType<String>(fields[2] as ResponseField.CustomTypeField)!!,
                rate = reader.readDouble(fields[3]),
                rate_lock_apr = reader.readDouble(fields[4]),
                rate_lock_expiration_date = reader.readCustomType<Date>(fields[5] as ResponseField.CustomTypeField),
                rate_lock_p_and_i_pmt = reader.readDouble(fields[6]),
                rate_lock_period = reader.readInt(fields[7]),
                rate_lock_price = reader.readDouble(fields[8]),
                rate_lock_request_date = reader.readCustomType<Date>(fields[9] as ResponseField.CustomTypeField),
                status = reader.readString(fields[10])
            )
        }

        /**
         * Entries 1, 2, 5 and 9 are built with forCustomType so that the CustomTypeField casts in
         * invoke and marshaller succeed; building one of them with another factory would make its
         * cast throw ClassCastException.
         */
        private val fields = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
            ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
            ResponseField.forDouble("rate", "rate", null, true, null),
            ResponseField.forDouble("rate_lock_apr", "rate_lock_apr", null, true, null),
            ResponseField.forCustomType(
                "rate_lock_expiration_date",
                "rate_lock_expiration_date",
                null,
                true,
                FieldDataType.ISO8601DATETIME,
                null
            ),
            ResponseField.forDouble("rate_lock_p_and_i_pmt", "rate_lock_p_and_i_pmt", null, true, null),
            ResponseField.forInt("rate_lock_period", "rate_lock_period", null, true, null),
            ResponseField.forDouble("rate_lock_price", "rate_lock_price", null, true, null),
            ResponseField.forCustomType(
                "rate_lock_request_date",
                "rate_lock_request_date",
                null,
                true,
                FieldDataType.ISO8601DATETIME,
                null
            ),
            ResponseField.forString("status", "status", null, true, null)
        )
    }
}
