package app.loan

import app.network.RetrofitConverters
import okhttp3.RequestBody
import retrofit2.Converter

/** Asks for the counties (with their loan limits) of one [state], or of every state when null. */
data class CountyLimitsRequest(val state: String? = null) {

    fun toMap(): Map<String, Any?> = mapOf("state" to state)

    companion object {
        val converter: Converter<CountyLimitsRequest, RequestBody> = RetrofitConverters.requestBodyConverter { it.toMap() }
    }
}
