package com.ralmetia.share.controllers

import app.contacts3.ContactId
import app.contacts3.Profile
import app.share.ContactPickerLauncher
import share.SelectedProfile
import shareflow.ShareResult

/**
 * Base of the step-by-step share screen: once the sharer (and the recipient, when one was
 * given) is loaded, the screen gets them as a [SelectedProfile] through [onProfileSelected].
 */
abstract class ShareBaseActivity : BaseShareActivity() {

    /** What the screen was opened with (the "SHARE_EXTRA" request). */
    protected val shareOptions: ContactPickerLauncher get() = shareExtra

    abstract fun onProfileSelected(selectedProfile: SelectedProfile)

    override fun handleShareResult(result: ShareResult) {
        onProfileSelected(SelectedProfile(asProfile(result), result.contact))
    }

    /** Closing from any step leaves no keyboard open behind the screen. */
    protected fun onBackPressedClose() {
        hideKeyboard()
    }

    /** The sharer as a profile; a plain contact is carried over field by field. */
    private fun asProfile(result: ShareResult): Profile {
        val servicer = result.servicer
        return servicer as? Profile ?: Profile(
            contactId = servicer.postalAddress ?: ContactId(),
            firstName = servicer.firstName,
            lastName = servicer.lastName,
            title = servicer.title,
            email = servicer.email,
            mobilePhone = servicer.mobilePhone,
            workPhone = servicer.workPhone,
            company = servicer.company
        )
    }
}
