package app.core

/**
 * What the signed-in user may see and do, read from the session: the account type
 * ("app_user" = borrower, "partner" = agent, "servicer" = loan officer) and the boolean
 * permission and feature flags held in SessionStorage. Nothing is allowed without a session.
 */
class UserPermissions(private val storage: SessionStorage) {

    // ----- session -----

    fun isAuthenticated(): Boolean = storage.isAuthenticated()

    val isAuthenticated: Boolean @JvmName("isAuthenticatedProp") get() = isAuthenticated()

    val isSignedIn: Boolean get() = isAuthenticated()

    val isActive: Boolean get() = isAuthenticated()

    fun isLoggedIn(): Boolean = isAuthenticated()

    fun hasSession(): Boolean = isAuthenticated()

    fun hasAccess(): Boolean = isAuthenticated()

    fun isSessionActive(): Boolean = isAuthenticated()

    fun hasBottomNav(): Boolean = isAuthenticated()

    fun session(): SessionStorage.SessionUser = storage.currentUser()

    fun getUser(): SessionStorage.SessionUser = storage.currentUser()

    fun user(): SessionStorage.SessionUser = storage.currentUser()

    val user: SessionStorage.SessionUser @JvmName("userProperty") get() = storage.currentUser()

    fun currentUser(): SessionStorage.SessionUser = storage.currentUser()

    val currentUser: SessionStorage.SessionUser get() = storage.currentUser()

    fun current(): SessionStorage.SessionUser = storage.currentUser()

    fun activeUser(): SessionStorage.SessionUser = storage.currentUser()

    fun contactId(): String = storage.currentUser().id()

    // ----- flags -----

    /** A permission or feature flag of the session; false without a session. */
    fun hasPermission(key: String): Boolean = isAuthenticated() && storage.getBoolean(key)

    fun has(key: String): Boolean = hasPermission(key)

    fun hasFeature(key: String): Boolean = hasPermission(key)

    fun isEnabled(feature: String): Boolean = hasPermission(feature)

    fun isFeatureEnabled(key: String): Boolean = hasPermission(key)

    fun hasFlag(key: String): Boolean = hasPermission(key)

    /** The session's raw value of a flag (shown by the developer tools); null without a session. */
    fun getFlagValue(key: String): String? = if (isAuthenticated()) storage.read(key) else null

    // ----- account type -----

    private fun accountType(): String? = if (isAuthenticated()) storage.getString("account_type") else null

    fun isBorrower(): Boolean = accountType() == "app_user"

    fun isAppUser(): Boolean = isBorrower()

    val isAppUser: Boolean @JvmName("isAppUserProp") get() = isBorrower()

    /** A borrower whose session says a loan is linked to them. */
    fun isLoanUser(): Boolean = isBorrower() && storage.getBoolean("has_loan_object")

    fun isPartner(): Boolean = accountType() == "partner"

    val isPartner: Boolean @JvmName("isPartnerProp") get() = isPartner()

    fun isPartnerUser(): Boolean = isPartner()

    fun isAgent(): Boolean = isPartner()

    fun isServicer(): Boolean = accountType() == "servicer"

    val isServicer: Boolean @JvmName("isServicerProp") get() = isServicer()

    fun isLoanOfficer(): Boolean = isServicer()

    // ----- screens -----

    fun isMyLoanEnabled(): Boolean = isBorrower()

    fun isContactsEnabled(): Boolean = hasPermission("user_has_contacts")

    /** Borrowers get the contacts button in the second place of the bottom bar. */
    fun hasSecondContacts(): Boolean = isBorrower()

    fun isLoansEnabled(): Boolean = hasPermission("user_has_loans")

    fun isActivityFeedEnabled(): Boolean = hasPermission("hasActivityFeed")

    val hasActivityFeedAccess: Boolean get() = isActivityFeedEnabled()

    fun isNotificationControlAvailable(): Boolean = hasPermission("notification_control_enabled")

    fun isMultiLoanEnabled(): Boolean = hasPermission("loan_context")

    /** Loan destinations are listed by number ("Loan 1", ...) instead of by id. */
    fun isDestinationPickerEnabled(): Boolean = hasPermission("destination_picker_enabled")

    // ----- chat and sharing -----

    fun canUseChat(): Boolean = hasPermission("chatEnabled")

    fun hasChat(): Boolean = canUseChat()

    fun isChatEnabled(): Boolean = canUseChat()

    fun isChatAllowed(): Boolean = canUseChat()

    fun isChatFeatureEnabled(): Boolean = canUseChat()

    /** Loan officers share the app; partners do when their lender allows it. */
    fun isAppShareAllowed(): Boolean = isServicer() || (isPartner() && hasPermission("unified_share_flow_enabled"))

    fun canShare(): Boolean = isServicer() || isPartner()

    /** Texting a contact outside the app first shows a notice that the channel is not secure. */
    fun requiresSecureCommunicationNotice(): Boolean = hasPermission("secure_communication_notice")

    // ----- loans and documents -----

    fun hasFullAccess(): Boolean = isServicer()

    fun canEdit(): Boolean = isServicer()

    fun canEditLoans(): Boolean = isServicer()

    val canEditDocuments: Boolean get() = isServicer()

    val canManageDocs: Boolean get() = isServicer()

    val canRejectDocuments: Boolean get() = isServicer()

    fun canViewMilestoneContacts(): Boolean = !isBorrower() && isAuthenticated()

    fun canViewLoanApps(): Boolean = hasPermission("user_has_loan_app_access")

    fun canSyncLoanApps(): Boolean = canViewLoanApps()

    fun isLoanAppsRestricted(): Boolean = !canViewLoanApps()

    fun canCreateLoanApp(): Boolean = isBorrower() || canViewLoanApps()

    /** Partners see only the loans shared with them. */
    fun isRestricted(): Boolean = isPartner()

    fun hasLoanAccess(): Boolean = isAuthenticated() && !isPartner()

    fun hasDocumentAccess(): Boolean = hasPermission("user_has_scanner")

    fun hasScannerAccess(): Boolean = hasDocumentAccess()

    /** Loan officers and partners work with loan lists and pick contacts; borrowers do not. */
    fun canLoadLoans(): Boolean = isServicer() || isPartner()

    fun canPickContacts(): Boolean = canLoadLoans()

    fun canSelectContacts(): Boolean = canLoadLoans()

    /** Borrowers send documents to their loan team without choosing recipients. */
    fun hidesRecipients(): Boolean = isBorrower()

    fun canManageAnonymousLoans(): Boolean = isServicer()

    fun viewLoanAppDetails(): Boolean = isServicer()

    fun canSelectFolders(): Boolean = isServicer() || hasFeature("loan_context")

    fun canUseVoie(): Boolean = isServicer()

    /** Whether the user administers the lender's account (the session's "is_admin" flag). */
    val isAdmin: Boolean get() = hasPermission("is_admin")

    /**
     * The loan officer profile the user works under: a loan officer's own profile (the session's
     * "guid"), anyone else's officer (the session's "servicer_guid"); a blank guid without a session.
     */
    val servicerProfile: app.contacts3.ContactId
        get() = app.contacts3.ContactId(
            app.contacts3.ContactType.SERVICER,
            when {
                !isAuthenticated() -> ""
                isServicer() -> storage.currentUser().guid()
                else -> storage.read("servicer_guid").orEmpty()
            }
        )

    /** The account loan apps are assigned to: the officer profile of [servicerProfile]. */
    fun assignedAccountInfo(): AssignedAccount = AssignedAccount(servicerProfile.guid)

    /** An officer account loan apps are assigned to, known by its profile guid. */
    class AssignedAccount(private val accountId: String) {
        fun getAccountId(): String = accountId
    }
}
