/*
 * Holds a report response: accounts, order and app user guids, the report type, two timestamps and
 * three refresh flags. The private jsonParser reads dotted paths that match the nesting toMap
 * builds, and it backs responseConverter. toMap backs requestConverter.
 */
package app.loan

import app.network.RetrofitConverters
import app.util.JsonFieldReader
import org.json.JSONObject
import java.util.Date

data class VoaResponse(
  val accounts: List<VoaAccount>? = null,
  val orderGuid: String? = null,
  private val appUserGuid: String? = null,
  private val voaType: String? = null,
  val reportRefreshedAt: Date? = null,
  val reportReadyAt: Date? = null,
  val reportReady: Boolean = false,
  val allowRefresh: Boolean = false,
  val refreshable: Boolean = false
) {

  /**
   * True only for the exact string "lite"; null or any other casing gives false.
   */
  val isLite: Boolean
    get() = voaType == "lite"

  /**
   * Writes only accounts, voa_type, order_guid and the app user guid. The timestamps and flags are
   * left out, so parsing this map again gives null dates and false flags.
   */
  fun toMap() = mapOf(
    "report" to mapOf(
      "accounts" to accounts?.map { it.toMap() },
      "voa_type" to voaType
    ),
    "order_guid" to orderGuid,
    "appUser" to mapOf("guid" to appUserGuid)
  )

  companion object {
    // Missing boolean paths default to false, matching the constructor defaults.
    private val jsonParser: (JSONObject) -> VoaResponse = {
      VoaResponse(
        accounts = JsonFieldReader.getList(it, "report.accounts", VoaAccount.fromJson()),
        orderGuid = JsonFieldReader.getString(it, "order_guid"),
        appUserGuid = JsonFieldReader.getString(it, "appUser.guid"),
        voaType = JsonFieldReader.getString(it, "report.voa_type"),
        reportRefreshedAt = JsonFieldReader.getDate(it, "report.report_refreshed_at"),
        reportReadyAt = JsonFieldReader.getDate(it, "report.report_ready_at"),
        reportReady = JsonFieldReader.getBoolean(it, "report.report_ready", false),
        allowRefresh = JsonFieldReader.getBoolean(it, "report.allow_refresh", false),
        refreshable = JsonFieldReader.getBoolean(it, "report.report_is_refreshable", false)
      )
    }

    // Turns a response body into a VoaResponse through jsonParser.
    val responseConverter = RetrofitConverters.responseBodyConverter(jsonParser)
    private val requestConverter = RetrofitConverters.requestBodyConverter(VoaResponse::toMap)
  }
}
