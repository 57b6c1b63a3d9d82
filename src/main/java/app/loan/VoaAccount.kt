package app.loan

import app.util.JsonFieldReader
import org.json.JSONObject
import java.io.Serializable

/**
 * One bank account of a verification-of-assets report, with its balances in dollars and its
 * transactions. [toMap] writes the JSON keys that [fromJson] reads.
 */
data class VoaAccount(
    val id: String = "",
    val accountNumber: String = "",
    val accountType: String = "",
    val institutionName: String = "",
    val ownerName: String = "",
    val currentBalance: Double = 0.0,
    val averageBalance: Double = 0.0,
    val availableBalance: Double = 0.0,
    val nsfCount: Int = 0,
    val owner: String = "",
    val accountErrorMessage: String? = null,
    val transactions: List<VoaTransaction> = emptyList()
) : Serializable {

    /**
     * The property names and the keys differ in places: accountNumber goes to "number", ownerName
     * to "name" (separate from owner, which goes to "owner"), and averageBalance to
     * "sixty_day_average_balance". A null accountErrorMessage stays null in the map, and each
     * transaction is nested as its own map.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "id" to id,
        "number" to accountNumber,
        "type" to accountType,
        "institution" to institutionName,
        "name" to ownerName,
        "balance" to currentBalance,
        "sixty_day_average_balance" to averageBalance,
        "available_balance" to availableBalance,
        "nsf_count" to nsfCount,
        "owner" to owner,
        "account_error" to accountErrorMessage,
        "transactions" to transactions.map { it.toMap() }
    )

    companion object {
        // Used for the account balances and for each transaction amount. For example, "12.50"
        // gives 12.5, while a missing key or "n/a" gives 0.0.
        private fun double(json: JSONObject, key: String): Double =
            JsonFieldReader.optionalString(json, key)?.toDoubleOrNull() ?: 0.0

        /** Missing text reads as "", missing or unreadable amounts as 0. */
        fun fromJson(): (JSONObject) -> VoaAccount = { json ->
            VoaAccount(
                id = JsonFieldReader.string(json, "id"),
                accountNumber = JsonFieldReader.string(json, "number"),
                accountType = JsonFieldReader.string(json, "type"),
                institutionName = JsonFieldReader.string(json, "institution"),
                ownerName = JsonFieldReader.string(json, "name"),
                currentBalance = double(json, "balance"),
                averageBalance = double(json, "sixty_day_average_balance"),
                availableBalance = double(json, "available_balance"),
                nsfCount = JsonFieldReader.int(json, "nsf_count", 0),
                owner = JsonFieldReader.string(json, "owner"),
                accountErrorMessage = JsonFieldReader.optionalString(json, "account_error"),
                transactions = JsonFieldReader.list(json, "transactions") { t ->
                    VoaTransaction(JsonFieldReader.string(t, "date"), double(t, "amount"), JsonFieldReader.string(t, "description"))
                }
            )
        }
    }
}

/** One transaction of a [VoaAccount]. */
data class VoaTransaction(
    val date: String = "",
    val amount: Double = 0.0,
    val description: String = ""
) : Serializable {
    /**
     * Writes the same three keys that fromJson reads for each transaction.
     */
    fun toMap(): Map<String, Any?> = mapOf("date" to date, "amount" to amount, "description" to description)
}
