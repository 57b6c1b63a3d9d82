package app.loan2

import app.loan.model.FieldDataType
import f5.q_2
import h5.n_2
import h5.o_2
import h5.p_2
import java.util.Date

/**
 * Loan fragment including the rate lock fields.
 */
data class LoanFragment2 (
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
     * Writes the fields in the same order and with the same indices as the fields array below. The
     * Factory reader uses those indices too, so a new field has to be added in all three places
     * together.
     */
    fun marshaller(): n_2 = object : n_2 {
        override fun a(writer: p_2) {
            writer.g(fields[0], __typename)
            // ID and date-time values go through the q_2.d_2 cast, which matches the entries built
            // with a FieldDataType in fields.
            writer.d(fields[1] as q_2.d_2, guid)
            writer.d(fields[2] as q_2.d_2, id)
            writer.f(fields[3], rate)
            writer.f(fields[4], rate_lock_apr)
            writer.d(fields[5] as q_2.d_2, rate_lock_expiration_date)
            writer.f(fields[6], rate_lock_p_and_i_pmt)
            writer.e(fields[7], rate_lock_period)
            writer.f(fields[8], rate_lock_price)
            writer.d(fields[9] as q_2.d_2, rate_lock_request_date)
            writer.g(fields[10], status)
        }
    }

    override fun toString(): String = "OBLoanFragment(__typename=$__typename, guid=$guid, id=$id, rate=$rate, rate_lock_apr=$rate_lock_apr, rate_lock_expiration_date=$rate_lock_expiration_date, rate_lock_p_and_i_pmt=$rate_lock_p_and_i_pmt, rate_lock_period=$rate_lock_period, rate_lock_price=$rate_lock_price, rate_lock_request_date=$rate_lock_request_date, status=$status)"

    companion object Factory {
        /**
         * Throws NullPointerException if __typename, guid or id comes back null. Every other
         * property may be null in the result.
         */
        operator fun invoke(reader: o_2): LoanFragment2 {
            return LoanFragment2(
                __typename = reader.f(fields[0])!!,
                guid = reader.e<String>(fields[1] as q_2.d_2)!!,
                id = reader.e<String>(fields[2] as q_2.d_2)!!,
                rate = reader.i(fields[3]),
                rate_lock_apr = reader.i(fields[4]),
                rate_lock_expiration_date = reader.e<Date>(fields[5] as q_2.d_2),
                rate_lock_p_and_i_pmt = reader.i(fields[6]),
                rate_lock_period = reader.b(fields[7]),
                rate_lock_price = reader.i(fields[8]),
                rate_lock_request_date = reader.e<Date>(fields[9] as q_2.d_2),
                status = reader.f(fields[10])
            )
        }

        /**
         * Entries whose fourth argument is false are exactly the ones read with !! in invoke. Keep
         * the two in step.
         */
        private val fields = arrayOf(
            q_2.g.i("__typename", "__typename", null, false, null),
            q_2.g.b("guid", "guid", null, false, FieldDataType.ID, null),
            q_2.g.b("id", "id", null, false, FieldDataType.ID, null),
            q_2.g.c("rate", "rate", null, true, null),
            q_2.g.c("rate_lock_apr", "rate_lock_apr", null, true, null),
            q_2.g.b(
                "rate_lock_expiration_date",
                "rate_lock_expiration_date",
                null,
                true,
                FieldDataType.ISO8601DATETIME,
                null
            ),
            q_2.g.c("rate_lock_p_and_i_pmt", "rate_lock_p_and_i_pmt", null, true, null),
            q_2.g.f("rate_lock_period", "rate_lock_period", null, true, null),
            q_2.g.c("rate_lock_price", "rate_lock_price", null, true, null),
            q_2.g.b(
                "rate_lock_request_date",
                "rate_lock_request_date",
                null,
                true,
                FieldDataType.ISO8601DATETIME,
                null
            ),
            q_2.g.i("status", "status", null, true, null)
        )
    }
}
