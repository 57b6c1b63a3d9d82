package app.contacts3

import app.network.RetrofitConverters
import okhttp3.RequestBody
import retrofit2.Converter

/**
 * What a set of links is asked or stored for: the contact ([contactId]), whether its links are
 * merged with its owner's ([merged]) and whether only the contact's own links are wanted
 * ([isLocal]). Requests are equal when these are, so they key caches.
 */
abstract class LinkRequest(
    open val contactId: ContactId?,
    open val merged: Boolean,
    open val isLocal: Boolean
) {
    override fun equals(other: Any?): Boolean =
        other is LinkRequest && contactId == other.contactId && merged == other.merged && isLocal == other.isLocal

    override fun hashCode(): Int = (contactId?.hashCode() ?: 0) * 31 * 31 + merged.hashCode() * 31 + isLocal.hashCode()
}

/** The links shown for a contact: its own and its owner's, merged. */
class DefaultLinksRequest(contactId: ContactId?, isLocal: Boolean = false) :
    LinkRequest(contactId, true, isLocal)

/** Saves [links] for [contactID] (the body of POST /api/v1/links). */
class LinksByContactRequest(val links: List<ContactLink>, contactID: ContactId) :
    LinkRequest(contactID, false, true) {

    fun toMap(): Map<String, Any?> = mapOf(
        "contact_type" to contactId?.type?.value,
        "contact_guid" to contactId?.guid,
        "links" to links.map { it.toMap() }
    )

    companion object {
        @JvmField
        val converter: Converter<LinksByContactRequest, RequestBody> =
            RetrofitConverters.requestBodyConverter { it.toMap() }
    }
}

/** Deletes the links [linkIds] of [contactID] (the body of DELETE /api/v1/links). */
class LinkIdsRequest(val linkIds: List<String>, contactID: ContactId, merged: Boolean) :
    LinkRequest(contactID, merged, true) {

    fun toMap(): Map<String, Any?> = mapOf(
        "contact_type" to contactId?.type?.value,
        "contact_guid" to contactId?.guid,
        "link_ids" to linkIds
    )

    companion object {
        @JvmField
        val converter: Converter<LinkIdsRequest, RequestBody> =
            RetrofitConverters.requestBodyConverter { it.toMap() }
    }
}
