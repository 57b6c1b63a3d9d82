package com.ralmetia.share.controllers

import app.share.ContactPickerLauncher
import share.ShareProfile
import shareflow.ShareResult

/**
 * Base of the screens that pick the recipient of a share from the contacts: the views are set up
 * for the sharer ([shareProfile]) once it is loaded, and the request picked so far is kept in the
 * screen's intent ([saveDraft]), so a recreated screen resumes it.
 */
abstract class ContactChooserActivity : BaseShareActivity() {

    lateinit var shareProfile: ShareProfile
        private set

    abstract fun initViews(selectedProfile: ShareProfile)

    override fun handleShareResult(result: ShareResult) {
        shareProfile = ShareProfile(result)
        initViews(shareProfile)
    }

    /** Keeps the request with what was picked so far (e-mail, phone, owner) in the intent. */
    protected fun saveDraft() {
        intent.putExtra(ContactPickerLauncher.EXTRA, shareExtra)
    }
}
