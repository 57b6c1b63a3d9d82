/*
 * Wraps the packages of a disclosures answer: PARSER reads the "packages" key with
 * DisclosurePackage.PARSER, and CONVERTER hands that parser to RetrofitConverters to read response
 * bodies.
 */
package app.loan

import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class DisclosuresResponse(val packages: List<DisclosurePackage>) {
  companion object {
    val PARSER = { json: JSONObject ->
      DisclosuresResponse(JsonFieldReader.optionalList(json, "packages", DisclosurePackage.PARSER))
    }
    val CONVERTER: Converter<ResponseBody, DisclosuresResponse> =
        RetrofitConverters.toResponseConverter(PARSER)
  }

}
