package app.loans

import app.loan.AbstractLoan
import app.loan.Loan
import app.loan.LoanApp
import app.loan.LoanType
import app.util.JsonFieldReader
import org.json.JSONObject

/**
 * Json mapper for abstract loans and its sub-types
 */
class LoanJsonMapper {

    companion object {

        /**
         * Serialize an [AbstractLoan] and its sub-types to json.
         */
        @JvmStatic
        fun serialize(loan: AbstractLoan): String {
            return loan.toJsonString()
        }

        /**
         * Provide the appropriate deserializer for a given [type]
         */
        fun deserializerFor(type: LoanType): (JSONObject) -> AbstractLoan {
            // This `when` is exhaustive over LoanType, so adding a type won't compile until it is
            // mapped here.
            return when (type) {
                LoanType.LOAN -> Loan.Local.deserializer()
                LoanType.REMOTE_LOAN -> Loan.Remote.deserializer()
                LoanType.LOAN_APP -> LoanApp.deserializer()
            }
        }

        /**
         * De-serialize an [AbstractLoan] and its sub-types
         */
        @JvmStatic
        fun deserialize(data: String): AbstractLoan {
            // Malformed input makes the JSONObject constructor throw JSONException.
            val json = JSONObject(data)
            // An absent "abstract_loan_type" field is read as -1. LoanType.LOAN is the fallback
            // passed to the lookup.
            val type = LoanType.fromCode(
                JsonFieldReader.readInt(json, "abstract_loan_type", -1)
            ) ?: LoanType.LOAN
            return deserializerFor(type).invoke(json)
        }
    }
}
