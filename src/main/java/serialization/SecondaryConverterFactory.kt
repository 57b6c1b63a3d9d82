/*
 * A Retrofit converter factory that chooses a converter by the raw class of the declared type; for
 * example, List<String> is matched as List. String, JSONObject and JSONArray responses are built
 * from the whole body text. Maps, lists, Any, Boolean and Number go through
 * RetrofitConverters.fromJsonValue, while Integer, Long and Double are parsed and narrowed. Other
 * response types get null, so Retrofit asks the next factory. Every request type gets a converter:
 * a String is sent as plain text, and anything else is serialised by RetrofitConverters.toJson.
 */
package serialization

import app.network.RetrofitConverters
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Plain JSON bodies for the types that carry no converter of their own: String, JSONObject,
 * JSONArray, maps and lists (read as plain values), Boolean and numbers.
 */
class SecondaryConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? = when (rawClass(type)) {
        String::class.java -> Converter<ResponseBody, String> { it.use { b -> b.string() } }
        JSONObject::class.java -> Converter<ResponseBody, JSONObject> { it.use { b -> JSONObject(b.string()) } }
        JSONArray::class.java -> Converter<ResponseBody, JSONArray> { it.use { b -> JSONArray(b.string()) } }
        // JSONTokener.nextValue reads the first JSON value, so a body such as 42 or true works as
        // well as an object or an array.
        Map::class.java, java.util.Map::class.java, List::class.java, java.util.List::class.java,
        Any::class.java, java.lang.Boolean::class.java, java.lang.Number::class.java ->
            Converter<ResponseBody, Any?> { it.use { b -> RetrofitConverters.fromJsonValue(JSONTokener(b.string()).nextValue()) } }
        // A non-numeric body such as "abc" fails the cast with ClassCastException; a body of 3.9
        // becomes 3 through toInt.
        java.lang.Integer::class.java -> Converter<ResponseBody, Int> { it.use { b -> (JSONTokener(b.string()).nextValue() as Number).toInt() } }
        java.lang.Long::class.java -> Converter<ResponseBody, Long> { it.use { b -> (JSONTokener(b.string()).nextValue() as Number).toLong() } }
        java.lang.Double::class.java -> Converter<ResponseBody, Double> { it.use { b -> (JSONTokener(b.string()).nextValue() as Number).toDouble() } }
        else -> null
    }

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody>? = when (rawClass(type)) {
        // The string is sent as is, without JSON quoting.
        String::class.java -> Converter<String, RequestBody> { it.toRequestBody(TEXT) }
        else -> Converter<Any?, RequestBody> { RetrofitConverters.toJson(it).toRequestBody(JSON) }
    }

    /**
     * Wildcards, type variables and generic arrays give null, which no response branch matches.
     */
    private fun rawClass(type: Type): Class<*>? = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as? Class<*>
        else -> null
    }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
        val TEXT = "text/plain; charset=utf-8".toMediaType()
    }
}
