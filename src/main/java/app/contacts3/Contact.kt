package app.contacts3

/**
 * A person in the contact lists. Every kind has a [contactId]; names, e-mail, phone and picture
 * are "" when the kind has none. [displayName] is the first and last name joined by a space,
 * skipping blank parts.
 */
sealed class Contact {
    abstract val contactId: ContactId

    open val firstName: String get() = ""
    open val lastName: String get() = ""
    open val email: String get() = ""
    open val phone: String get() = ""
    open val imageUrl: String get() = ""

    open val displayName: String
        get() = listOf(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

    /** Every e-mail address of the contact, the first the main one; empty when it has none. */
    open val emails: List<String> get() = listOf(email).filter { it.isNotBlank() }

    /** Every phone number of the contact, the first the main one, without repeats; empty when it has none. */
    open val phones: List<String> get() = listOf(phone).filter { it.isNotBlank() }

    /**
     * A person of the device's address book, with all the e-mail addresses and phone numbers
     * stored for them; [contactId] holds the address book's lookup key as its guid.
     */
    data class PhoneContact(
        val id: ContactId,
        val name: String = "",
        override val emails: List<String> = emptyList(),
        override val phones: List<String> = emptyList(),
        override val imageUrl: String = ""
    ) : app.contacts3.Contact() {
        override val contactId: ContactId get() = id
        override val displayName: String get() = name.trim()
        override val email: String get() = emails.firstOrNull().orEmpty()
        override val phone: String get() = phones.firstOrNull().orEmpty()
    }

    /** A section title row of a contact list (e.g. "Recent"); it stands for no person. */
    data class Title(val title: String) : app.contacts3.Contact() {
        override val contactId: ContactId get() = ContactId(ContactType.APP_USER, "")
        override val displayName: String get() = title
    }

    /** A plain contact with only names, phone and e-mail, of any type. */
    data class Contact(
        val id: ContactId,
        override val firstName: String = "",
        override val lastName: String = "",
        override val phone: String = "",
        override val email: String = ""
    ) : app.contacts3.Contact() {
        override val contactId: ContactId get() = id
    }

    /**
     * A user of the app (a borrower). [name] is the full name, "first last"; [firstName] is what
     * is left of it once [lastName] is taken off its end.
     */
    data class AppUser(
        val id: ContactId,
        val profileUrl: String = "",
        val name: String = "",
        override val lastName: String = "",
        val phoneUnformatted: String = "",
        override val email: String = "",
        override val title: String = "",
        val lastActivityAt: String = "",
        override val phone: String = "",
        val phoneCell: String = "",
        val phoneWork: String = "",
        val phoneHome: String = "",
        val partnerId: ContactId? = null,
        val servicerId: ContactId? = null,
        val defaultLoanId: app.loan.LoanId? = null,
        val defaultLoanAppId: app.loan.LoanId? = null,
        val isActive: Boolean = false,
        val documents: List<app.loan.Document> = emptyList(),
        val loans: List<app.loan.LoanInfo> = emptyList(),
        val loanApps: List<app.loan.LoanApp> = emptyList()
    ) : app.contacts3.Contact(), ContactInfo {
        override val contactId: ContactId get() = id
        override val imageUrl: String get() = profileUrl
        override val firstName: String get() = firstNameOf(name, lastName)
        override val displayName: String get() = name.trim().ifEmpty { super.displayName }
        override val postalAddress: ContactId? get() = id
        override val company: String get() = ""
        override val mobilePhone: String get() = phoneCell.ifEmpty { phone }
        override val homePhone: String get() = phoneHome
        override val workPhone: String get() = phoneWork
        override val faxNumber: String get() = ""
        override val website: String get() = ""
        override val nickname: String get() = ""
        override val middleName: String? get() = null
        override val fullName: String get() = displayName
        override val note: String get() = ""
        override val birthday: String get() = ""
        override val prefix: String get() = ""
        override val organizationName: String get() = ""
        override val isPrimary: Boolean get() = false
        override val phones: List<String>
            get() = listOf(phone, phoneCell, phoneWork, phoneHome).filter { it.isNotBlank() }.distinct()

        /** The fields under the JSON keys that [UserFromJsonMapper] reads, so a map reads back the same user. */
        fun toMap(): Map<String, Any?> = mapOf(
            "guid" to id.guid,
            "id" to id.id,
            "profile_img_url" to profileUrl,
            "name" to name,
            "last_name" to lastName,
            "unformatted_phone" to phoneUnformatted,
            "email" to email,
            "title" to title,
            "last_activity_at" to lastActivityAt,
            "phone" to phone,
            "cell_phone" to phoneCell,
            "work_phone" to phoneWork,
            "home_phone" to phoneHome,
            "partner_guid" to partnerId?.guid,
            "servicer_guid" to servicerId?.guid,
            "loan_guid" to defaultLoanId?.guid,
            "loan_app_guid" to defaultLoanAppId?.guid,
            "allow_loan_app_access" to isActive,
            "loans" to loans.map { it.toMap() },
            "loan_apps" to loanApps.map { it.buildSerializedMap() }
        )

        companion object {
            /** The app user of a recent-contacts entry; an entry without one gives a user with a blank id. */
            @JvmField
            val mapper: (unnamed.GetRecentContactsQuery.Node?) -> AppUser = { node ->
                val user = node?.appUser
                AppUser(
                    id = ContactId(ContactType.APP_USER, user?.guid ?: node?.guid.orEmpty(), user?.id ?: node?.id),
                    name = listOfNotNull(user?.firstName, user?.lastName).filter { it.isNotBlank() }.joinToString(" "),
                    lastName = user?.lastName.orEmpty(),
                    phoneUnformatted = user?.unformattedPhone.orEmpty(),
                    email = user?.user?.email.orEmpty(),
                    title = "res:client",
                    lastActivityAt = user?.lastActivityAt?.let(app.util.DateFormat::formatDate).orEmpty(),
                    phone = user?.unformattedPhone.orEmpty(),
                    phoneCell = user?.loanBorrower?.cellPhone.orEmpty(),
                    phoneWork = user?.loanBorrower?.workPhone.orEmpty(),
                    phoneHome = user?.loanBorrower?.homePhone.orEmpty(),
                    partnerId = user?.partner?.let { ContactId(ContactType.PARTNER, it.guid, it.id) },
                    servicerId = user?.servicerProfile?.let { ContactId(ContactType.SERVICER, it.guid) },
                    defaultLoanId = user?.defaultLoanGuid?.let { app.loan.LoanId(app.loan.LoanType.LOAN, it) },
                    isActive = user?.allowLoanAppAccess ?: false
                )
            }

            /** An app user of a contacts page; a missing node gives a user with a blank id. */
            @JvmField
            val from: (unnamed.GetAppUsersQuery.Node?) -> AppUser = { node ->
                AppUser(
                    id = ContactId(ContactType.APP_USER, node?.guid.orEmpty(), node?.id),
                    profileUrl = node?.profileImgUrl.orEmpty(),
                    name = listOfNotNull(node?.firstName, node?.lastName).filter { it.isNotBlank() }.joinToString(" "),
                    lastName = node?.lastName.orEmpty(),
                    phoneUnformatted = node?.unformattedPhone.orEmpty(),
                    email = node?.email.orEmpty(),
                    title = "res:client",
                    lastActivityAt = node?.lastActivityAt.orEmpty(),
                    phone = node?.unformattedPhone.orEmpty(),
                    isActive = node?.allowLoanAppAccess ?: false
                )
            }

            /** An app user looked up by guid, with their loans and loan apps (see [UserFromDtoMapper]). */
            @JvmField
            val converter: (app.loan2.LoanAppUserFragment?) -> AppUser = UserFromDtoMapper
        }
    }

    /** A prospect: someone the loan officer may lend to, not yet an app user. */
    data class Prospect(
        val id: ContactId,
        override val firstName: String = "",
        override val lastName: String = "",
        val fullName: String = "",
        override val email: String = "",
        override val phone: String = "",
        val createdAt: String = ""
    ) : app.contacts3.Contact() {
        override val contactId: ContactId get() = id
        override val displayName: String get() = fullName.trim().ifEmpty { super.displayName }

        companion object {
            /** The prospect of a recent-contacts entry; an entry without one gives a blank prospect. */
            @JvmField
            val mapper: (unnamed.GetRecentContactsQuery.Node?) -> Prospect = { node ->
                val prospect = node?.prospect
                Prospect(
                    id = ContactId(ContactType.PROSPECT, prospect?.guid ?: node?.guid.orEmpty(), prospect?.id ?: node?.id),
                    firstName = prospect?.firstName.orEmpty(),
                    lastName = prospect?.lastName.orEmpty(),
                    fullName = prospect?.fullName.orEmpty(),
                    email = prospect?.email.orEmpty(),
                    phone = prospect?.unformattedPhone.orEmpty(),
                    createdAt = prospect?.createdAt?.let(app.util.DateFormat::formatDate).orEmpty()
                )
            }

            /** A prospect of a contacts page; a missing node gives a blank prospect. */
            @JvmField
            val fromProspect: (unnamed.GetProspectContactsQuery.Node?) -> Prospect = { node ->
                Prospect(
                    id = ContactId(ContactType.PROSPECT, node?.guid.orEmpty(), node?.id),
                    firstName = node?.firstName.orEmpty(),
                    lastName = node?.lastName.orEmpty(),
                    fullName = node?.fullName.orEmpty(),
                    email = node?.email.orEmpty(),
                    phone = node?.phone.orEmpty(),
                    createdAt = node?.createdAt.orEmpty()
                )
            }
        }
    }

    /** A user of another servicer's app, seen from this one. */
    data class ExternalUser(
        val id: ContactId,
        val profileUrl: String = "",
        val name: String = "",
        override val lastName: String = "",
        val phoneUnformatted: String = "",
        override val email: String = "",
        val title: String = "",
        val lastActivityAt: String = "",
        override val phone: String = "",
        val phoneCell: String = ""
    ) : app.contacts3.Contact() {
        override val contactId: ContactId get() = id
        override val imageUrl: String get() = profileUrl
        override val firstName: String get() = firstNameOf(name, lastName)
        override val displayName: String get() = name.trim().ifEmpty { super.displayName }

        companion object {
            /** A CRM contact of a contacts page (see [ExternalUserFromDtoMapper]). */
            @JvmField
            val fromAsContact: (unnamed.ExternalContactsQuery.AsContact) -> ExternalUser = ExternalUserFromDtoMapper

            /** A CRM contact looked up by guid (see [ExternalUserFromModelMapper]). */
            @JvmField
            val converter: (unnamed.ExternalContactQuery.AsContact) -> ExternalUser = ExternalUserFromModelMapper
        }
    }

    /**
     * A partner (a real-estate agent, for instance) as the loan officer enters and edits it: the
     * names, phone and e-mail, the company, the four sharing options, the photo and company logo.
     * The partner flow edits it in place, so its fields are mutable.
     */
    @kotlinx.parcelize.Parcelize
    class ContactDetails(
        var id: ContactId,
        override var firstName: String = "",
        override var lastName: String = "",
        override var phone: String = "",
        override var email: String = "",
        override var company: String = "",
        override var title: String = "",
        var option1: Boolean = false,
        var option2: Boolean = false,
        var option3: Boolean = false,
        var option4: Boolean = false,
        var isActive: Boolean = false,
        var profilePhotoUrl: String = "",
        var logoUrl: String = ""
    ) : app.contacts3.Contact(), ContactInfo, android.os.Parcelable {
        override val contactId: ContactId get() = id
        override val imageUrl: String get() = profilePhotoUrl
        override val postalAddress: ContactId? get() = id
        override val mobilePhone: String get() = phone
        override val homePhone: String get() = ""
        override val workPhone: String get() = phone
        override val faxNumber: String get() = ""
        override val website: String get() = ""
        override val nickname: String get() = ""
        override val middleName: String? get() = null
        override val fullName: String get() = displayName
        override val note: String get() = ""
        override val birthday: String get() = ""
        override val prefix: String get() = ""
        override val organizationName: String get() = company
        override val isPrimary: Boolean get() = false

        val name: String get() = displayName

        fun contactId(): ContactId = id

        fun setEnabled(enabled: Boolean) {
            isActive = enabled
        }

        /** A partner can be saved once it has a first name, a last name and an e-mail. */
        fun isComplete(): Boolean = firstName.isNotBlank() && lastName.isNotBlank() && email.isNotBlank()

        /** The fields under the keys [jsonParser] reads (also the body that saves a partner). */
        fun toMap(): Map<String, Any?> = mapOf(
            "guid" to id.guid,
            "id" to id.id,
            "first_name" to firstName,
            "last_name" to lastName,
            "phone" to phone,
            "email" to email,
            "company" to company,
            "title" to title,
            "option1" to option1,
            "option2" to option2,
            "option3" to option3,
            "option4" to option4,
            "active" to isActive,
            "profile_photo_url" to profilePhotoUrl,
            "logo_url" to logoUrl
        )

        companion object {
            @JvmField
            val jsonParser: (org.json.JSONObject) -> ContactDetails = {
                ContactDetails(
                    id = ContactId(ContactType.PARTNER, app.util.JsonFieldReader.string(it, "guid"),
                        app.util.JsonFieldReader.optionalString(it, "id")),
                    firstName = app.util.JsonFieldReader.string(it, "first_name"),
                    lastName = app.util.JsonFieldReader.string(it, "last_name"),
                    phone = app.util.JsonFieldReader.string(it, "phone"),
                    email = app.util.JsonFieldReader.string(it, "email"),
                    company = app.util.JsonFieldReader.string(it, "company"),
                    title = app.util.JsonFieldReader.string(it, "title"),
                    option1 = app.util.JsonFieldReader.boolean(it, "option1", false),
                    option2 = app.util.JsonFieldReader.boolean(it, "option2", false),
                    option3 = app.util.JsonFieldReader.boolean(it, "option3", false),
                    option4 = app.util.JsonFieldReader.boolean(it, "option4", false),
                    isActive = app.util.JsonFieldReader.boolean(it, "active", false),
                    profilePhotoUrl = app.util.JsonFieldReader.string(it, "profile_photo_url"),
                    logoUrl = app.util.JsonFieldReader.string(it, "logo_url")
                )
            }

            /**
             * A partner as the GraphQL PartnerFragment has it: the four sharing options are its
             * install, milestone e-mail, milestone push and document push notification settings.
             * A missing fragment gives a blank partner.
             */
            @JvmField
            val fromPartner: (fragment.PartnerFragment?) -> ContactDetails = { partner ->
                ContactDetails(
                    id = ContactId(ContactType.PARTNER, partner?.guid.orEmpty(), partner?.id),
                    firstName = firstNameOf(partner?.name.orEmpty(), partner?.last_name.orEmpty()),
                    lastName = partner?.last_name.orEmpty(),
                    phone = partner?.unformatted_phone ?: partner?.phone.orEmpty(),
                    email = partner?.email.orEmpty(),
                    title = partner?.title.orEmpty(),
                    option1 = partner?.send_install_notifications ?: false,
                    option2 = partner?.email_milestone_progress ?: false,
                    option3 = partner?.push_milestone_progress ?: false,
                    option4 = partner?.push_document_upload_notification ?: false,
                    profilePhotoUrl = partner?.profile_img_url.orEmpty(),
                    logoUrl = partner?.header_img_url.orEmpty()
                )
            }

            @JvmField
            val responseConverter: retrofit2.Converter<okhttp3.ResponseBody, ContactDetails> =
                app.network.RetrofitConverters.responseConverter(jsonParser)

            @JvmField
            val requestConverter: retrofit2.Converter<ContactDetails, okhttp3.RequestBody> =
                app.network.RetrofitConverters.requestBodyConverter { it.toMap() }
        }
    }

    /**
     * A member of a loan officer's team (an assistant, a processor...) listed on the officer's
     * profile: [name] is the full name and [title] the role.
     */
    data class ContactEntry(
        val id: ContactId,
        val name: String = "",
        override val lastName: String = "",
        override val title: String = "",
        override val email: String = "",
        override val phone: String = "",
        override val imageUrl: String = ""
    ) : app.contacts3.Contact(), ContactInfo {
        override val contactId: ContactId get() = id
        override val firstName: String get() = firstNameOf(name, lastName)
        override val displayName: String get() = name.trim().ifEmpty { super.displayName }
        override val postalAddress: ContactId? get() = id
        override val company: String get() = ""
        override val mobilePhone: String get() = phone
        override val homePhone: String get() = ""
        override val workPhone: String get() = ""
        override val faxNumber: String get() = ""
        override val website: String get() = ""
        override val nickname: String get() = ""
        override val middleName: String? get() = null
        override val fullName: String get() = displayName
        override val note: String get() = ""
        override val birthday: String get() = ""
        override val prefix: String get() = ""
        override val organizationName: String get() = ""
        override val isPrimary: Boolean get() = false

        /** The fields under the keys [jsonParser] reads. */
        fun toMap(): Map<String, Any?> = mapOf(
            "guid" to id.guid,
            "name" to name,
            "last_name" to lastName,
            "title" to title,
            "email" to email,
            "phone" to phone,
            "profile_url" to imageUrl
        )

        companion object {
            fun fromTeamMember(member: unnamed.GetTeamMemberQuery.TeamMember): ContactEntry = ContactEntry(
                id = ContactId(ContactType.TEAM_MEMBER, member.guid),
                name = member.fullName.orEmpty(),
                lastName = member.lastName.orEmpty(),
                title = member.roleType.orEmpty(),
                email = member.email.orEmpty(),
                phone = member.unformattedPhone.orEmpty(),
                imageUrl = member.profileUrl
            )

            @JvmField
            val jsonParser: (org.json.JSONObject) -> ContactEntry = {
                ContactEntry(
                    id = ContactUtils.parseContactId(it, ContactType.TEAM_MEMBER, "guid"),
                    name = app.util.JsonFieldReader.string(it, "name"),
                    lastName = app.util.JsonFieldReader.string(it, "last_name"),
                    title = app.util.JsonFieldReader.string(it, "title"),
                    email = app.util.JsonFieldReader.string(it, "email"),
                    phone = app.util.JsonFieldReader.string(it, "phone"),
                    imageUrl = app.util.JsonFieldReader.string(it, "profile_url")
                )
            }
        }
    }

    /**
     * A loan officer (a servicer profile) as the contact lookup returns it: full [name], the last
     * name, title, e-mail, phone, company and photo.
     */
    @kotlinx.parcelize.Parcelize
    data class Servicer(
        val id: ContactId,
        val name: String = "",
        override val lastName: String = "",
        override val title: String = "",
        override val email: String = "",
        override val phone: String = "",
        override val company: String = "",
        override val imageUrl: String = ""
    ) : app.contacts3.Contact(), ContactInfo, android.os.Parcelable {
        override val contactId: ContactId get() = id
        override val firstName: String get() = firstNameOf(name, lastName)
        override val displayName: String get() = name.trim().ifEmpty { super.displayName }
        override val postalAddress: ContactId? get() = id
        override val mobilePhone: String get() = phone
        override val homePhone: String get() = ""
        override val workPhone: String get() = phone
        override val faxNumber: String get() = ""
        override val website: String get() = ""
        override val nickname: String get() = ""
        override val middleName: String? get() = null
        override val fullName: String get() = displayName
        override val note: String get() = ""
        override val birthday: String get() = ""
        override val prefix: String get() = ""
        override val organizationName: String get() = company
        override val isPrimary: Boolean get() = false

        companion object {
            @JvmField
            val jsonParser: (org.json.JSONObject) -> Servicer = {
                Servicer(
                    id = ContactId(ContactType.SERVICER, app.util.JsonFieldReader.string(it, "guid"),
                        app.util.JsonFieldReader.optionalString(it, "id")),
                    name = app.util.JsonFieldReader.string(it, "name"),
                    lastName = app.util.JsonFieldReader.string(it, "last_name"),
                    title = app.util.JsonFieldReader.string(it, "title"),
                    email = app.util.JsonFieldReader.string(it, "email"),
                    phone = app.util.JsonFieldReader.string(it, "phone"),
                    company = app.util.JsonFieldReader.string(it, "company"),
                    imageUrl = app.util.JsonFieldReader.string(it, "profile_url")
                )
            }

            /** A loan officer of a contacts page; a missing node gives a blank servicer. */
            @JvmField
            val from: (unnamed.GetServicerContactsQuery.Node?) -> Servicer = { node ->
                Servicer(
                    id = ContactId(ContactType.SERVICER, node?.guid.orEmpty(), node?.id),
                    name = node?.name.orEmpty(),
                    lastName = node?.lastName.orEmpty(),
                    title = node?.title.orEmpty(),
                    email = node?.email.orEmpty(),
                    phone = node?.unformattedPhone.orEmpty(),
                    company = node?.effectiveCompanyName.orEmpty(),
                    imageUrl = node?.profileImgUrl.orEmpty()
                )
            }

            @JvmField
            val responseConverter: retrofit2.Converter<okhttp3.ResponseBody, Servicer> =
                app.network.RetrofitConverters.responseConverter(jsonParser)
        }
    }

    /**
     * A contact of the lender's CRM as the CRM connection (Hermes) syncs it: the names, e-mail and
     * the cell, home and work phones ([phone] is the first of them that is set).
     */
    data class HermesContact(
        val id: ContactId,
        override val firstName: String = "",
        override val lastName: String = "",
        override val email: String = "",
        val cellPhone: String = "",
        val homePhone: String = "",
        val workPhone: String = ""
    ) : app.contacts3.Contact() {
        override val contactId: ContactId get() = id
        override val phone: String get() = listOf(cellPhone, homePhone, workPhone).firstOrNull { it.isNotBlank() }.orEmpty()

        companion object {
            @JvmField
            val from: (app.loan2.HermesContactFragment) -> HermesContact = {
                HermesContact(
                    id = ContactId(ContactType.HERMES, it.guid),
                    firstName = it.firstName.orEmpty(),
                    lastName = it.lastName.orEmpty(),
                    email = it.email.orEmpty(),
                    cellPhone = it.cellPhone.orEmpty(),
                    homePhone = it.homePhone.orEmpty(),
                    workPhone = it.workPhone.orEmpty()
                )
            }
        }
    }

    companion object {
        /** "Ann Lee" less the last name "Lee" gives "Ann"; without a matching last name the whole name. */
        internal fun firstNameOf(name: String, lastName: String): String {
            val full = name.trim()
            val last = lastName.trim()
            return if (last.isNotEmpty() && full.endsWith(last)) full.removeSuffix(last).trim() else full
        }
    }

    /**
     * The line under the name in a contact row: the role (a text or a "res:" resource key) for the
     * kinds that have one, else the e-mail; "" when the contact has neither.
     */
    val subtitle: String
        get() = when (this) {
            is AppUser -> title
            is ExternalUser -> title
            is ContactInfo -> title
            else -> ""
        }.ifBlank { email }

    /**
     * A borrower of a loan who has no app user yet, listed among the borrower contacts so the
     * loan officer can reach or invite them: [person] is the loan's record of them, and
     * [alternate] tells apart the two offers built from one borrower pair.
     */
    data class Offer(
        val id: ContactId,
        val alternate: Boolean,
        val person: app.loan.LoanParticipant.Person
    ) : app.contacts3.Contact() {
        override val contactId: ContactId get() = id
        override val lastName: String get() = person.name.trim().substringAfterLast(' ', "")
        override val firstName: String get() = firstNameOf(person.name, lastName)
        override val displayName: String get() = person.name.trim()
        override val email: String get() = person.email
        override val phone: String get() = person.phone
    }
}
