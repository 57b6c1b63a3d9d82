package account

import app.expert.ExpertItem
import app.network.RetrofitConverters
import app.util.JsonFieldReader

/**
 * The answer of an activation or loan officer lookup: the activation code the install should use
 * (blank if none) and the experts (loan officers) to choose from.
 */
data class AccountQueryResult(
    val activationCode: String = "",
    val items: List<ExpertItem> = emptyList()
) {
    fun experts(): List<ExpertItem> = items

    companion object {
        val converter = RetrofitConverters.responseConverter { json ->
            AccountQueryResult(
                activationCode = JsonFieldReader.string(json, "activation_code"),
                items = JsonFieldReader.list(json, "loan_officers") { o ->
                    ExpertItem(
                        code = JsonFieldReader.string(o, "code"),
                        name = JsonFieldReader.string(o, "name"),
                        email = JsonFieldReader.string(o, "email"),
                        imageUrl = JsonFieldReader.string(o, "image_url")
                    )
                }
            )
        }
    }
}
