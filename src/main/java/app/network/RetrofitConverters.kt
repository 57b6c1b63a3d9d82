package app.network

import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Converter

/**
 * Retrofit converters built from the models' own JSON readers and map writers. A model keeps them
 * in its companion (`converter`, `responseConverter`, `requestConverter`, ...), where
 * PrimaryConverterFactory finds them.
 */
object RetrofitConverters {

    private val JSON = "application/json; charset=utf-8".toMediaType()

    /** Reads a JSON object body with the given reader. */
    fun <T> responseConverter(parser: (JSONObject) -> T): Converter<ResponseBody, T> =
        Converter { body -> body.use { parser(JSONObject(it.string())) } }

    fun <T> jsonResponseConverter(parser: (JSONObject) -> T): Converter<ResponseBody, T> = responseConverter(parser)

    fun <T> toResponseConverter(parser: (JSONObject) -> T): Converter<ResponseBody, T> = responseConverter(parser)

    fun <T> responseBodyConverter(parser: (JSONObject) -> T): Converter<ResponseBody, T> = responseConverter(parser)

    /** Writes the map the model gives as a JSON body. */
    fun <T> requestBodyConverter(toMap: (T) -> Map<String, *>): Converter<T, RequestBody> =
        Converter { value -> toJson(toMap(value)).toRequestBody(JSON) }

    fun <T> requestConverter(toMap: (T) -> Map<String, *>): Converter<T, RequestBody> = requestBodyConverter(toMap)

    fun <T> mapRequestConverter(toMap: (T) -> Map<String, *>): Converter<T, RequestBody> = requestBodyConverter(toMap)

    fun <T> toRequestConverter(toMap: (T) -> Map<String, *>): Converter<T, RequestBody> = requestBodyConverter(toMap)

    fun <T> converter(toMap: (T) -> Map<String, *>): Converter<T, RequestBody> = requestBodyConverter(toMap)

    /** JSON text of a map, list, JSON value or plain value (maps and lists nest). */
    fun toJson(value: Any?): String = when (val json = toJsonValue(value)) {
        is String -> JSONObject.quote(json)
        else -> json.toString()
    }

    fun toJsonString(value: Any?): String = toJson(value)

    fun Map<String, *>.toJsonString(): String = toJson(this)

    internal fun toJsonValue(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is JSONObject, is JSONArray -> value
        is Map<*, *> -> JSONObject().also { o -> value.forEach { (k, v) -> o.put(k.toString(), toJsonValue(v)) } }
        is Iterable<*> -> JSONArray().also { a -> value.forEach { a.put(toJsonValue(it)) } }
        is Array<*> -> JSONArray().also { a -> value.forEach { a.put(toJsonValue(it)) } }
        is Enum<*> -> value.name
        is Number, is Boolean, is String -> value
        else -> value.toString()
    }

    /** A JSON object as a map of plain values (nested objects become maps, arrays lists). */
    fun toMap(json: JSONObject): Map<String, Any?> =
        json.keys().asSequence().associateWith { fromJsonValue(json.opt(it)) }

    internal fun fromJsonValue(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { fromJsonValue(value.opt(it)) }
        else -> value
    }
}

/**
 * A form-encoded body ("application/x-www-form-urlencoded") from the map the model gives; a nested
 * map is sent as `name[key]=value` fields, a null value is left out.
 */
fun <T> toFormUrlEncodedRequestBody(toMap: (T) -> Map<String, Any?>): Converter<T, RequestBody> =
    Converter { value ->
        FormBody.Builder().apply {
            toMap(value).forEach { (name, v) ->
                when (v) {
                    null -> Unit
                    is Map<*, *> -> v.forEach { (k, inner) -> if (inner != null) add("$name[$k]", inner.toString()) }
                    else -> add(name, v.toString())
                }
            }
        }.build()
    }
