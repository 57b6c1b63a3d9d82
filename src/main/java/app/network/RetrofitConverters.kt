package app.network

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Converter

/**
 * Retrofit converters over org.json: a response body is read as a JSON object and handed to a
 * parser; a request is turned into a map and sent as a JSON body. Callers name the same two
 * converters in several ways; those names are kept side by side here.
 */
object RetrofitConverters {

    private val JSON = "application/json; charset=UTF-8".toMediaType()

    /** [value] as JSON: maps become objects, collections and arrays become arrays. */
    @JvmStatic
    fun wrap(value: Any?): Any? = when (value) {
        null -> JSONObject.NULL
        is Map<*, *> -> JSONObject().also { json -> value.forEach { (k, v) -> json.put(k.toString(), wrap(v)) } }
        is Collection<*> -> JSONArray().also { array -> value.forEach { array.put(wrap(it)) } }
        is Array<*> -> wrap(value.toList())
        is Enum<*> -> value.name
        else -> JSONObject.wrap(value)
    }

    @JvmStatic
    fun toJson(map: Map<String, Any?>): String = wrap(map).toString()

    @JvmStatic
    @JvmName("mapToJsonString")
    fun Map<String, Any?>.toJsonString(): String = toJson(this)

    @JvmStatic
    fun toJsonString(map: Map<String, Any?>): String = toJson(map)

    @JvmStatic
    fun <T> responseConverter(parser: (JSONObject) -> T): Converter<ResponseBody, T> =
        Converter { body -> body.use { parser(JSONObject(it.string())) } }

    @JvmStatic
    fun <T> jsonResponseConverter(parser: (JSONObject) -> T): Converter<ResponseBody, T> = responseConverter(parser)

    @JvmStatic
    fun <T> toResponseConverter(parser: (JSONObject) -> T): Converter<ResponseBody, T> = responseConverter(parser)

    @JvmStatic
    fun <T> responseBodyConverter(parser: (JSONObject) -> T): Converter<ResponseBody, T> = responseConverter(parser)

    @JvmStatic
    fun <T> requestConverter(toMap: (T) -> Map<String, Any?>): Converter<T, RequestBody> =
        Converter { value -> toJson(toMap(value)).toRequestBody(JSON) }

    @JvmStatic
    fun <T> requestBodyConverter(toMap: (T) -> Map<String, Any?>): Converter<T, RequestBody> = requestConverter(toMap)

    @JvmStatic
    fun <T> mapRequestConverter(toMap: (T) -> Map<String, Any?>): Converter<T, RequestBody> = requestConverter(toMap)

    @JvmStatic
    fun <T> toRequestConverter(toMap: (T) -> Map<String, Any?>): Converter<T, RequestBody> = requestConverter(toMap)

    @JvmStatic
    fun <T> converter(toMap: (T) -> Map<String, Any?>): Converter<T, RequestBody> = requestConverter(toMap)
}
