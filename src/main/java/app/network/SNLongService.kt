package app.network

import app.chat.model.AttachmentRequest
import app.contacts3.Contact
import com.ralmetia.chat.models.Attachment
import io.reactivex.Maybe
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Backend calls that may take long (uploads): served by a client with 240-second timeouts
 * (ApiClient.snLongService). Each photo upload replaces the given photo slot ("profile",
 * "header") of the contact and answers with the updated contact.
 */
interface SNLongService {

    @Multipart
    @POST("/app_api/v1/contact/app_user/{id}/photo")
    fun uploadAppUserPhoto(
        @Path("id") id: String,
        @Query("photo_type") photoType: String,
        @Part photo: MultipartBody.Part
    ): Maybe<Contact>

    @Multipart
    @POST("/app_api/v1/contact/partner/{id}/photo")
    fun uploadPartnerPhoto(
        @Path("id") id: String,
        @Query("photo_type") photoType: String,
        @Part photo: MultipartBody.Part
    ): Maybe<Contact>

    @Multipart
    @POST("/app_api/v1/contact/servicer/{id}/photo")
    fun uploadServicerPhoto(
        @Path("id") id: String,
        @Query("photo_type") photoType: String,
        @Part photo: MultipartBody.Part
    ): Maybe<Contact>

    /**
     * Uploads a file for a chat message (Base64 content with its MIME type) and answers with the
     * stored attachment, whose guid the message then carries.
     */
    @POST("/app_api/v1/chat/attachments")
    suspend fun createAttachment(@Body request: AttachmentRequest): Attachment
}
