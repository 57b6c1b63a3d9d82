package app.documents

import app.core.EnvironmentManager
import app.forms.FormData
import app.loan.VoaAccount
import app.loan.VoaPair
import app.network.ApiClient
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException
import java.io.Serializable
import javax.inject.Inject

/**
 * Verification-of-assets (VOA) calls on the app's signed-in HTTP client: the order form, the
 * order's report with its accounts, approving a report, and the emails sent to the borrower.
 * A loan's order goes by loan_guid, a loan application's by loan_app_guid. Results arrive on the
 * main thread.
 */
class VoaUtils @Inject constructor(
    private val apiClient: ApiClient,
    private val environmentManager: EnvironmentManager
) {

    /** One order's report: its accounts, and the refresh error code when the last refresh failed. */
    data class VoaReport(
        val orderGuid: String?,
        val voaType: String?,
        val approved: Boolean,
        val refreshError: String?,
        val accounts: List<VoaAccount>
    ) : Serializable

    /** The order form for the pair's borrower, filled with what the server already knows. */
    fun loadForm(pair: VoaPair): Single<FormData> =
        call(get("voa_form", pair)) { FormData.fromJson(it) }

    /** The latest report of the pair's order. */
    fun loadReport(pair: VoaPair): Single<VoaReport> =
        call(get("voa_report", pair)) { json ->
            VoaReport(
                orderGuid = json.optString("guid").takeIf { it.isNotEmpty() },
                voaType = json.optString("voa_type").takeIf { it.isNotEmpty() },
                approved = json.optBoolean("report_approved", false),
                refreshError = json.optString("refresh_error").takeIf { it.isNotEmpty() },
                accounts = readAccounts(json)
            )
        }

    /** Marks the order's report as reviewed; true when the server took it. */
    fun approveReport(orderGuid: String): Single<Boolean> =
        call(post("voa_approve_report", JSONObject().put("order_guid", orderGuid)), ::success)

    /** Sends the borrower the order's email again. */
    fun sendEmail(pair: VoaPair): Single<Boolean> =
        call(post("voa_resend_email", ids(pair)), ::success)

    /** Sends the borrower a link to fix the order's bank connection, with an optional note. */
    fun requestLetterEmail(orderGuid: String, message: String?): Single<Boolean> {
        val body = JSONObject().put("order_guid", orderGuid)
        if (!message.isNullOrBlank()) body.put("message", message)
        return call(post("voa_fix_link_email", body), ::success)
    }

    private fun ids(pair: VoaPair): JSONObject = JSONObject().apply {
        pair.loan?.let { put("loan_guid", it.guid) }
        pair.loanApp?.let { put("loan_app_guid", it.guid) }
    }

    private fun url(path: String) = "${environmentManager.getEnvUrl().trimEnd('/')}/app_api/v1/$path"

    private fun get(path: String, pair: VoaPair): Request {
        val url = url(path).toHttpUrl().newBuilder().apply {
            pair.loan?.let { addQueryParameter("loan_guid", it.guid) }
            pair.loanApp?.let { addQueryParameter("loan_app_guid", it.guid) }
        }.build()
        return Request.Builder().url(url).get().build()
    }

    private fun post(path: String, body: JSONObject): Request =
        Request.Builder().url(url(path)).post(body.toString().toRequestBody(JSON)).build()

    private fun <T : Any> call(request: Request, read: (JSONObject) -> T): Single<T> =
        Single.fromCallable {
            apiClient.okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("${request.url.encodedPath} failed: HTTP ${response.code}")
                read(JSONObject(response.body?.string().orEmpty().ifEmpty { "{}" }))
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** A "success" flag, false when absent. */
        fun success(json: JSONObject): Boolean = json.optBoolean("success", false)

        /** The report's "accounts" array; an account that cannot be read is left out. */
        fun readAccounts(json: JSONObject): List<VoaAccount> {
            val array = json.optJSONArray("accounts") ?: return emptyList()
            return (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(VoaAccount.fromJson()) }
        }
    }
}
