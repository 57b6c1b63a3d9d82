package app.share

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.core.UserPermissions
import com.ralmetia.contacts.controllers.PartnerFlowActivity
import com.ralmetia.share.controllers.ChooseContactActivity
import com.ralmetia.share.controllers.ShareActivity
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import kotlinx.parcelize.Parcelize
import share.ShareProfile
import share.ShareType

/**
 * A share request that travels to the share screens as the extra "SHARE_EXTRA": who is shared
 * ([contactId], else [initialContactId]), with whom ([contactType]: borrowers or partners), and
 * whether the recipient is picked from the contacts ([createNewContact] false) or typed in as a
 * new contact (true). The recipient's details fill in as the user picks or types them.
 */
@Parcelize
class ContactPickerLauncher(
    var contactId: ContactId? = null,
    var initialContactId: ContactId? = null,
    var contactType: ContactType? = null,
    var createNewContact: Boolean? = null,
    var email: String = "",
    var phone: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var hideLegacyShare: Boolean = false,
    var refreshProfileOnClick: Boolean = false,
    var name: String = "",
    var companyName: String = "",
    var avatar: String = "",
    var owner: ContactId? = null,
    var done: Boolean = false
) : Parcelable {

    /**
     * The screen this request opens: the unified share flow when the lender has it on; else a new
     * partner is set up first, an existing contact is picked from the list, or the recipient is
     * typed in on the share screen.
     */
    fun createIntent(activity: Activity, permissions: UserPermissions): Intent {
        val target = when {
            permissions.isEnabled(UNIFIED_SHARE_FLOW) -> UnifiedShareFlowActivity::class.java
            createNewContact == true && contactType == ContactType.PARTNER -> PartnerFlowActivity::class.java
            createNewContact == false -> ChooseContactActivity::class.java
            else -> ShareActivity::class.java
        }
        return Intent(activity, target).putExtra(EXTRA, this)
    }

    /** Opens the screen of [createIntent]; its result comes back under [requestCode]. */
    fun launch(activity: Activity, permissions: UserPermissions, requestCode: Int = REQUEST_CODE) {
        activity.startActivityForResult(createIntent(activity, permissions), requestCode)
    }

    fun start(activity: Activity, permissions: UserPermissions) = launch(activity, permissions)

    /** Borrower or partner, from [contactType]; null when the request names neither. */
    val shareType: ShareType?
        get() = when (contactType) {
            ContactType.PARTNER -> ShareType.PARTNER
            ContactType.BORROWER, ContactType.APP_USER, ContactType.PROSPECT -> ShareType.BORROWER
            else -> null
        }

    /** Opens the share screen with this request, shared as [profile] unless it names a sharer. */
    fun shareWith(activity: Activity, profile: ShareProfile) {
        if (contactId == null) contactId = profile.contactId
        activity.startActivity(Intent(activity, ShareActivity::class.java).putExtra(EXTRA, this))
    }

    companion object {
        const val EXTRA = "SHARE_EXTRA"
        const val REQUEST_CODE = 444
        private const val UNIFIED_SHARE_FLOW = "unified_share_flow_enabled"
    }
}
