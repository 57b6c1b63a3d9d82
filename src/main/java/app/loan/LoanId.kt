package app.loan

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * Points at a loan, a loan app or a remote loan: [guid] is the backend's guid, [id] the numeric
 * id ("" when not known). Two ids are equal when type, guid and id are. A blank guid is not valid.
 */
@Parcelize
data class LoanId(
    val type: LoanType = LoanType.LOAN,
    val guid: String = "",
    val id: String = ""
) : Parcelable {

    /** The guid at [key] of [json], or "" when it is missing or null. */
    constructor(json: JSONObject, type: LoanType, key: String) :
        this(type, if (json.isNull(key)) "" else json.optString(key, ""))

    /** The guid, under the name several callers use. */
    val value: String get() = guid

    fun isValid(): Boolean = guid.isNotBlank()
}
