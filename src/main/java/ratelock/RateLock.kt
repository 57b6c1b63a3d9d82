package ratelock

import android.os.Parcelable
import app.loan2.OBLoanFragment
import app.util.DateFormat
import app.util.JsonFieldReader
import org.json.JSONObject
import java.util.Date
import kotlinx.parcelize.Parcelize

/**
 * A loan's rate lock as the pricing engine reports it: the locked [rate], APR, payment, period and
 * price, when it was asked for and when it expires, and its [state].
 */
@Parcelize
data class RateLock(
    val guid: String = "",
    val rate: Double? = null,
    val apr: Double? = null,
    val payment: Double? = null,
    val period: Int? = null,
    val price: Double? = null,
    val requestDate: Date? = null,
    val expirationDate: Date? = null,
    val state: LockState = LockState.UNLOCKED
) : Parcelable {

    /** The lock's terms as label/value rows (those known), for the lock details screen. */
    val details: List<Pair<String, String>>
        get() = listOfNotNull(
            rate?.let { "Rate" to "%.3f%%".format(it) },
            apr?.let { "APR" to "%.3f%%".format(it) },
            payment?.let { "Principal and interest" to "%,.2f".format(it) },
            period?.let { "Lock period" to "$it days" },
            price?.let { "Price" to "%.3f".format(it) },
            requestDate?.let { "Requested" to DateFormat.formatShort(it) },
            expirationDate?.let { "Expires" to DateFormat.formatShort(it) }
        )

    /** LOCKED and PENDING by the backend's status ("locked", "pending"); anything else is UNLOCKED. */
    enum class LockState(val value: String) {
        LOCKED("locked"),
        PENDING("pending"),
        UNLOCKED("");

        companion object {
            fun from(status: String?): LockState =
                entries.firstOrNull { it != UNLOCKED && it.value.equals(status?.trim(), ignoreCase = true) } ?: UNLOCKED
        }
    }

    /** The keys [jsonParser] reads; dates in ISO form. */
    fun toMap(): Map<String, Any?> = mapOf(
        "guid" to guid,
        "rate" to rate,
        "rate_lock_apr" to apr,
        "rate_lock_p_and_i_pmt" to payment,
        "rate_lock_period" to period,
        "rate_lock_price" to price,
        "rate_lock_request_date" to requestDate?.let(DateFormat::formatIso),
        "rate_lock_expiration_date" to expirationDate?.let(DateFormat::formatIso),
        "status" to state.value)

    companion object {
        private fun number(json: JSONObject, key: String): Double? =
            JsonFieldReader.optionalString(json, key)?.toDoubleOrNull()

        /** Reads an "ob_rate_info" object (the keys of the pricing engine's loan). */
        val jsonParser: (JSONObject) -> RateLock = { json ->
            RateLock(
                guid = JsonFieldReader.string(json, "guid"),
                rate = number(json, "rate"),
                apr = number(json, "rate_lock_apr"),
                payment = number(json, "rate_lock_p_and_i_pmt"),
                period = JsonFieldReader.optionalString(json, "rate_lock_period")?.toIntOrNull(),
                price = number(json, "rate_lock_price"),
                requestDate = JsonFieldReader.getDate(json, "rate_lock_request_date"),
                expirationDate = JsonFieldReader.getDate(json, "rate_lock_expiration_date"),
                state = LockState.from(JsonFieldReader.optionalString(json, "status")))
        }

        /** The same from the GraphQL loan fragment of the pricing engine. */
        val mapper: (OBLoanFragment) -> RateLock = { loan ->
            RateLock(
                guid = loan.guid,
                rate = loan.rate,
                apr = loan.rate_lock_apr,
                payment = loan.rate_lock_p_and_i_pmt,
                period = loan.rate_lock_period,
                price = loan.rate_lock_price,
                requestDate = loan.rate_lock_request_date,
                expirationDate = loan.rate_lock_expiration_date,
                state = LockState.from(loan.status))
        }
    }
}
