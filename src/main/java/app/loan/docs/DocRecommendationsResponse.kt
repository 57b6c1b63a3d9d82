/*
 * Turns a backend JSON body into the recommended upload documents. The private parser reads the
 * "doc_recommendations" array with FolderSelection's parser, and the converter wraps that parser
 * for Retrofit.
 */
package app.loan.docs

import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/** The document names the backend recommends for uploads, in its order. */
data class DocRecommendationsResponse(val recommendations: List<FolderSelection>) {
    companion object {
        private val parser = { json: JSONObject ->
            DocRecommendationsResponse(JsonFieldReader.list(json, "doc_recommendations", FolderSelection.parser))
        }

        /**
         * Built once, from the parser above, when the companion is first used.
         */
        val converter: Converter<ResponseBody, DocRecommendationsResponse> = RetrofitConverters.responseConverter(parser)
    }
}
