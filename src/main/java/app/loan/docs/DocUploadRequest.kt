/*
 * Holds the metadata for one document upload and turns it into a parameter map with snake_case
 * keys. toJson serializes that map, and paramsConverter hands the same map to Retrofit. recipient
 * defaults to "loanOfficer" and multipart to true.
 */
package app.loan.docs

import androidx.annotation.Keep
import app.contacts3.ContactId
import app.network.RetrofitConverters

@Keep
data class DocUploadRequest(
    val deviceId: String,
    val docName: String,
    val createdAt: String,
    val loanGuid: String?,
    val loanAppGuid: String?,
    val contact: ContactId?,
    val token: String,
    val loanDocFolderGuid: String?,
    val loanDocGuid: String?,
    val recipient: String = "loanOfficer",
    val multipart: Boolean = true
) {
    /**
     * Built once from the constructor values, and null values stay in the map as null entries.
     * Both contact keys are null when contact is null.
     */
    val params = mapOf(
        "deviceID" to deviceId,
        "name" to docName,
        "created" to createdAt,
        "recipient" to recipient,
        "loan_guid" to loanGuid,
        "loan_app_guid" to loanAppGuid,
        "contact_guid" to contact?.guid,
        "contact_type" to contact?.type?.value,
        "token" to token,
        "loan_doc_folder_guid" to loanDocFolderGuid,
        "loan_doc_guid" to loanDocGuid,
        "multipart" to multipart
    )

    /**
     * Prints the constructor values, not params, with contact under the label contactID.
     */
    override fun toString(): String {
        return "DocUploadRequest(deviceId=$deviceId, docName=$docName, createdAt=$createdAt, loanGuid=$loanGuid, loanAppGuid=$loanAppGuid, contactID=$contact, token=$token, loanDocFolderGuid=$loanDocFolderGuid, loanDocGuid=$loanDocGuid, recipient=$recipient, multipart=$multipart)"
    }

    fun toJson() : String {
        return RetrofitConverters.toJson(params)
    }


    companion object {
        val paramsConverter = RetrofitConverters.converter<DocUploadRequest> { it.params }
    }
}
