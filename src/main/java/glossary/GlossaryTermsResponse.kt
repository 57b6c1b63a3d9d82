package glossary

import app.network.RetrofitConverters
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/** One glossary entry: a mortgage term and what it means. */
data class GlossaryTerm(val term: String, val definition: String)

/**
 * The answer of retrieve_glossary_terms.json: {"glossary_terms": [{"term": ..., "definition": ...}]}.
 * Entries without a term are left out.
 */
class GlossaryTermsResponse(val terms: List<GlossaryTerm>) {

    constructor(json: JSONObject) : this(parse(json))

    companion object {
        @JvmField
        val responseConverter: Converter<ResponseBody, GlossaryTermsResponse> =
            RetrofitConverters.responseConverter { GlossaryTermsResponse(it) }

        private fun parse(json: JSONObject): List<GlossaryTerm> {
            val array = json.optJSONArray("glossary_terms") ?: return emptyList()
            return (0 until array.length()).mapNotNull { i ->
                val entry = array.optJSONObject(i) ?: return@mapNotNull null
                val term = entry.optString("term", "").trim()
                if (term.isEmpty()) null else GlossaryTerm(term, entry.optString("definition", "").trim())
            }
        }
    }
}
