/*
 * Holds the arn string and treats it as invalid when it is blank or reads "null" in any letter
 * case, such as "NULL".
 */
package app.device

import app.network.RetrofitConverters

data class PushToken(
    val arn: String = ""
) {

    val valid = !arn.isBlank() && !arn.equals("null", true)

    companion object {

        val converter = RetrofitConverters.responseConverter(PushTokenParser)
    }
}
