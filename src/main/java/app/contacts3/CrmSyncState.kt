package app.contacts3

import app.loan.model.SyncStatus
import app.loan2.HermesSyncFragment
import app.network.RetrofitConverters
import app.util.JsonFieldReader
import com.ralmetia.contacts.models.CompanyType
import java.util.Date
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/** The CRM integrations a lender can have, stored under "crm_integration" by name. */
enum class CrmIntegration(val companyType: CompanyType) {
    SUREFIRE(CompanyType.SUREFIRE),
    SUREFIRE_REST(CompanyType.SUREFIRE_REST),
    TOTAL_EXPERT(CompanyType.TOTAL_EXPERT)
}

/**
 * Where the sync of the lender's CRM contacts stands: which CRM ([type]), its [status], the
 * backend's [message] and when the last sync ended.
 */
data class CrmSyncState(
    val companyType: CompanyType = CompanyType.NOT_CONFIGURED,
    val status: SyncStatus = SyncStatus.UNKNOWN__,
    val message: String = "",
    val updatedAt: Date? = null
) {
    fun type(): CompanyType = companyType

    fun isSyncing(): Boolean = status == SyncStatus.SYNCING

    companion object {
        /** The state shown when the status could not be read. */
        fun error(): CrmSyncState = CrmSyncState(status = SyncStatus.ERROR)

        /** Reads `{"company_type", "status", "message"}` (a status answer or an error body). */
        fun fromJson(json: JSONObject): CrmSyncState = CrmSyncState(
            companyType = CompanyType.from(JsonFieldReader.optionalString(json, "company_type")),
            status = SyncStatus.fromRawValue(JsonFieldReader.string(json, "status").uppercase()),
            message = JsonFieldReader.string(json, "message"),
            updatedAt = JsonFieldReader.getDate(json, "updated_at")
        )

        fun fromHermes(sync: HermesSyncFragment, integration: CrmIntegration): CrmSyncState =
            CrmSyncState(integration.companyType, sync.state, updatedAt = sync.updatedAt)

        @JvmField
        val converter: Converter<ResponseBody, CrmSyncState> = RetrofitConverters.responseConverter(::fromJson)
    }
}
