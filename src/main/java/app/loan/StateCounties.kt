/*
 * Parses a state-counties response into a default state abbreviation, a default county and a list
 * of County records. The converter wraps the private jsonParser so it can serve as a Retrofit
 * response body converter.
 */
package app.loan

import app.api.fromJsonParser
import app.util.getJsonArray
import app.util.getString2
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Converter

class StateCounties(val defaultStateAbb: String, val defaultCounty: String, val counties: List<County>) {

  companion object {

    private val jsonParser: Parser<StateCounties> = { json ->
      StateCounties(
          json.getString2("calc_default_state_abb"),
          json.getString2("calc_default_county"),
          parseCounties(json.getJsonArray("counties"))
      )
    }

    // Each entry is a '|'-separated record; entries whose fourth field is blank or that fail to parse are skipped.
    fun parseCounties(array: JSONArray): List<County> {
      val result = ArrayList<County>()
      for (i in 0 until array.length()) {
        val parts = array.getString(i).split("|")
        var county: County? = null
        if (parts.getOrNull(3)?.isNotBlank() == true) {
          try {
            // Fields 1 and 0 are swapped in the argument order. For "a|b|c|1|2|3" the result is
            // County("b","a","c",1,2,3). Records with fewer than six fields, or with non-integer
            // values in fields 3 to 5, throw here and are caught below.
            county = County(parts[1].trim(), parts[0].trim(), parts[2].trim(), parts[3].trim().toInt(),
                parts[4].trim().toInt(), parts[5].trim().toInt())
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }
        if (county != null) {
          result.add(county)
        }
      }
      return result
    }


    val converter: Converter<ResponseBody, StateCounties> = fromJsonParser(jsonParser)
  }

}
