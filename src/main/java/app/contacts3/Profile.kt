/*
 * Reads a profile from the server's JSON and writes it back as a map with the same keys, so the
 * output of toMap can be parsed again by jsonParser. The companion's parse does all the reading
 * through JsonFieldReader and ContactUtils. converter wraps jsonParser for Retrofit response
 * bodies. jsonParser also parses the nested "parent_contact" object, so a parent profile is read
 * by the same rules as its child. Logo has its own jsonParser and toMap pair, used for the "logos"
 * array in both directions.
 */
package app.contacts3

import app.loan.LoanId
import app.loan.LoanType
import app.network.RetrofitConverters
import app.util.JsonFieldReader
import model.LicenseEntry
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * The profile of a loan officer (or servicer) that the app shows: the [ContactInfo] fields, the
 * licences, the company, the [partner] it is shared with, the team [contacts], a [parentContact]
 * shown before or after it, and the [userInfo] fields saved into the session. [name] and
 * [contacts] are filled in from other answers after the profile is read, so they are mutable.
 */
class Profile(
    val contactId: ContactId,
    override val firstName: String = "",
    override val middleName: String? = null,
    override val lastName: String? = null,
    var name: String? = null,
    override val title: String = "",
    override val email: String? = null,
    override val mobilePhone: String = "",
    override val homePhone: String = "",
    override val workPhone: String = "",
    override val faxNumber: String = "",
    override val company: String = "",
    val companyId: String = "",
    val companyName: String = "",
    override val website: String = "",
    override val nickname: String = "",
    override val note: String = "",
    override val birthday: String = "",
    override val prefix: String = "",
    override val organizationName: String = "",
    override val isPrimary: Boolean = false,
    val photoUrl: String = "",
    val logoUrl: String = "",
    val nmls: String = "",
    val licenses: List<LicenseEntry> = emptyList(),
    val companyLicenses: List<LicenseEntry> = emptyList(),
    val showLicenses: Boolean = false,
    val canShareApp: Boolean = false,
    val partner: ContactId? = null,
    val owner: ContactId = contactId,
    var contacts: List<Contact.ContactEntry> = emptyList(),
    val parentContact: Profile? = null,
    val showParentFirst: Boolean = false,
    val defaultLoState: String = "",
    val userInfo: Map<String, String?> = emptyMap(),
    val currentLoan: LoanId? = null,
    val onboarding: Boolean = false,
    val quickActionSettings: List<String> = emptyList(),
    val bannerUrl: String = "",
    val copyright: String = "",
    val privacyPolicyUrl: String = "",
    val consumerAccessUrl: String = "",
    val logos: List<Logo> = emptyList(),
    val shareLink: String? = null
) : ContactInfo {

    /** One logo of the compliance footer (an equal-housing or company mark), shown from [imageUrl]. */
    data class Logo(val imageUrl: String = "") {

        /**
         * Writes the "image_url" key that jsonParser reads, so logos stay intact when the output
         * of Profile.toMap is parsed again.
         */
        fun toMap(): Map<String, Any?> = mapOf("image_url" to imageUrl)

        companion object {
            // JvmField exposes the parser as a plain static field, so Java code can reach it
            // without a companion getter; Profile.parse passes it to JsonFieldReader.list for
            // "logos".
            @JvmField
            val jsonParser: (JSONObject) -> Logo = { Logo(JsonFieldReader.string(it, "image_url")) }
        }
    }

    // Another name for contactId; both return the same object.
    val id: ContactId get() = contactId

    override val postalAddress: ContactId? get() = contactId

    /** The given names joined ("Ann B. Lee"), or [name] when the profile has no given names. */
    override val fullName: String
        get() = listOf(prefix, firstName, middleName.orEmpty(), lastName.orEmpty())
            .filter { it.isNotBlank() }.joinToString(" ").ifEmpty { name.orEmpty() }

    /** The map that [jsonParser] reads back (the profile cache keeps profiles this way). */
    fun toMap(): Map<String, Any?> = mapOf(
        "contact_type" to contactId.type.value,
        "guid" to contactId.guid,
        "id" to contactId.id,
        "first_name" to firstName,
        "middle_name" to middleName,
        "last_name" to lastName,
        "name" to name,
        "title" to title,
        "email" to email,
        "mobile_phone" to mobilePhone,
        "home_phone" to homePhone,
        "work_phone" to workPhone,
        "fax_number" to faxNumber,
        "company" to company,
        "company_id" to companyId,
        "company_name" to companyName,
        "website" to website,
        "nickname" to nickname,
        "note" to note,
        "birthday" to birthday,
        "prefix" to prefix,
        "organization_name" to organizationName,
        "is_primary" to isPrimary,
        "photo_url" to photoUrl,
        "logo_url" to logoUrl,
        "nmls" to nmls,
        "licenses" to licenses.map { it.toMap() },
        "company_licenses" to companyLicenses.map { it.toMap() },
        "show_licenses" to showLicenses,
        "can_share_app" to canShareApp,
        "partner_guid" to partner?.guid,
        "owner_type" to owner.type.value,
        "owner_guid" to owner.guid,
        "contacts" to contacts.map { it.toMap() },
        "parent_contact" to parentContact?.toMap(),
        "show_parent_first" to showParentFirst,
        "default_lo_state" to defaultLoState,
        "user_info" to userInfo,
        "current_loan_guid" to currentLoan?.guid,
        "onboarding" to onboarding,
        "quick_action_settings" to quickActionSettings,
        "banner_url" to bannerUrl,
        "copyright" to copyright,
        "privacy_policy_url" to privacyPolicyUrl,
        "consumer_access_url" to consumerAccessUrl,
        "logos" to logos.map { it.toMap() },
        "share_link" to shareLink
    )

    companion object {
        // A lambda over parse, so the parser can be passed as a value, including to
        // JsonFieldReader.parsed inside parse itself for "parent_contact".
        @JvmField
        val jsonParser: (JSONObject) -> Profile = { parse(it) }

        // Must stay after jsonParser: companion properties are initialised in source order, and
        // moving this line above it would hand responseConverter a null parser.
        @JvmField
        val converter: Converter<ResponseBody, Profile> = RetrofitConverters.responseConverter(jsonParser)

        // Builds contactId and owner before the constructor call, because owner falls back to
        // contactId when the owner fields do not give a valid id.
        private fun parse(json: JSONObject): Profile {
            // The type comes from "contact_type" and the guid from "guid"; copy then sets the id
            // from the optional "id" key, so {"guid":"g1","id":"7"} yields guid g1 with id 7.
            val contactId = ContactUtils.parseTypedContactId(json, "contact_type", JsonFieldReader.string(json, "guid"))
                .copy(id = JsonFieldReader.optionalString(json, "id"))
            // Read from "owner_type" and "owner_guid". When owner.isValid() is false, the
            // profile's own contactId is used below, the same fallback the constructor's default
            // gives, so a profile without owner fields counts as its own owner.
            val owner = ContactUtils.parseTypedContactId(json, "owner_type", JsonFieldReader.string(json, "owner_guid"))
            // Boolean flags pass false as JsonFieldReader.boolean's default. userInfo checks
            // isNull before optString, so a JSON null stays a null value; a missing or non-object
            // "user_info" gives an empty map. quickActionSettings drops empty strings, so
            // ["chat","","docs"] becomes ["chat","docs"], and a missing array gives an empty list.
            // currentLoan is null unless the LoanId built from "current_loan_guid" is valid.
            return Profile(
                contactId = contactId,
                firstName = JsonFieldReader.string(json, "first_name"),
                middleName = JsonFieldReader.optionalString(json, "middle_name"),
                lastName = JsonFieldReader.optionalString(json, "last_name"),
                name = JsonFieldReader.optionalString(json, "name"),
                title = JsonFieldReader.string(json, "title"),
                email = JsonFieldReader.optionalString(json, "email"),
                mobilePhone = JsonFieldReader.string(json, "mobile_phone"),
                homePhone = JsonFieldReader.string(json, "home_phone"),
                workPhone = JsonFieldReader.string(json, "work_phone"),
                faxNumber = JsonFieldReader.string(json, "fax_number"),
                company = JsonFieldReader.string(json, "company"),
                companyId = JsonFieldReader.string(json, "company_id"),
                companyName = JsonFieldReader.string(json, "company_name"),
                website = JsonFieldReader.string(json, "website"),
                nickname = JsonFieldReader.string(json, "nickname"),
                note = JsonFieldReader.string(json, "note"),
                birthday = JsonFieldReader.string(json, "birthday"),
                prefix = JsonFieldReader.string(json, "prefix"),
                organizationName = JsonFieldReader.string(json, "organization_name"),
                isPrimary = JsonFieldReader.boolean(json, "is_primary", false),
                photoUrl = JsonFieldReader.string(json, "photo_url"),
                logoUrl = JsonFieldReader.string(json, "logo_url"),
                nmls = JsonFieldReader.string(json, "nmls"),
                licenses = JsonFieldReader.list(json, "licenses", LicenseEntry.jsonParser),
                companyLicenses = JsonFieldReader.list(json, "company_licenses", LicenseEntry.jsonParser),
                showLicenses = JsonFieldReader.boolean(json, "show_licenses", false),
                canShareApp = JsonFieldReader.boolean(json, "can_share_app", false),
                partner = ContactUtils.parseOptionalContactId(json, ContactType.PARTNER, "partner_guid"),
                owner = if (owner.isValid()) owner else contactId,
                contacts = JsonFieldReader.list(json, "contacts", Contact.ContactEntry.jsonParser),
                parentContact = JsonFieldReader.parsed(json, "parent_contact", jsonParser),
                showParentFirst = JsonFieldReader.boolean(json, "show_parent_first", false),
                defaultLoState = JsonFieldReader.string(json, "default_lo_state"),
                userInfo = json.optJSONObject("user_info")?.let { o ->
                    o.keys().asSequence().associateWith { k -> if (o.isNull(k)) null else o.optString(k) }
                }.orEmpty(),
                currentLoan = LoanId(json, LoanType.LOAN, "current_loan_guid").takeIf { it.isValid() },
                onboarding = JsonFieldReader.boolean(json, "onboarding", false),
                quickActionSettings = json.optJSONArray("quick_action_settings")?.let { a ->
                    (0 until a.length()).mapNotNull { i -> a.optString(i).takeIf { it.isNotEmpty() } }
                }.orEmpty(),
                bannerUrl = JsonFieldReader.string(json, "banner_url"),
                copyright = JsonFieldReader.string(json, "copyright"),
                privacyPolicyUrl = JsonFieldReader.string(json, "privacy_policy_url"),
                consumerAccessUrl = JsonFieldReader.string(json, "consumer_access_url"),
                logos = JsonFieldReader.list(json, "logos", Logo.jsonParser),
                shareLink = JsonFieldReader.optionalString(json, "share_link")
            )
        }
    }
}
