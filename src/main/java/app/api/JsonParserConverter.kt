package app.api

import app.network.RetrofitConverters
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/** A Retrofit response converter that reads the body as a JSON object with [parser]. */
fun <T> fromJsonParser(parser: (JSONObject) -> T): Converter<ResponseBody, T> = RetrofitConverters.responseConverter(parser)
