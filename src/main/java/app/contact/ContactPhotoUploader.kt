/*
 * Uploads a local image file as a contact's header or profile photo and passes the server's
 * updated contact on to the contacts cache. Both public methods only choose the photo kind and
 * hand off to one shared routine. That routine builds a PNG multipart body from the file, and the
 * contact's type picks the matching upload endpoint. The cache insert's result becomes what the
 * returned Maybe emits.
 */
package app.contact

import app.contacts2.ContactsCache
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.core.SessionStorage
import app.network.ApiClient
import io.reactivex.Maybe
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ContactPhotoUploader(
    private val serviceProvider: ApiClient,
    sessionStorage: SessionStorage,
    val contactsCache: ContactsCache
) {
    companion object {
        private val imageType = "image/png".toMediaTypeOrNull()
    }

    fun uploadHeaderPhoto(contact: Contact, file: File): Maybe<out Contact> {
        return uploadPhoto("header", contact.contactId, file)
    }

    fun uploadProfilePhoto(contact: Contact, file: File): Maybe<out Contact> {
        return uploadPhoto("profile", contact.contactId, file)
    }

    /**
     * The multipart field is always named "photo_image" and sent as image/png, whatever format the
     * file holds. A contact type with no branch gives an empty Maybe, so no request is made and
     * nothing reaches the cache.
     */
    private fun uploadPhoto(photoType: String, contactId: ContactId, file: File): Maybe<out Contact> {
        val image = file.asRequestBody(imageType)
        val formData = MultipartBody.Part.createFormData("photo_image", file.name, image)
        return when (contactId.type) {
            ContactType.APP_USER -> serviceProvider.snLongService.uploadAppUserPhoto(contactId.id(), photoType, formData)
            ContactType.PARTNER -> serviceProvider.snLongService.uploadPartnerPhoto(contactId.id(), photoType, formData)
            ContactType.SERVICER -> serviceProvider.snLongService.uploadServicerPhoto(contactId.id(), photoType, formData)
            else -> Maybe.empty<Contact>()
        }.flatMap {
            // Each contact the server returns is stored before callers see it, so subscribers get
            // the cached result rather than the raw response.
            contactsCache.insert(it)
        }
    }
}
