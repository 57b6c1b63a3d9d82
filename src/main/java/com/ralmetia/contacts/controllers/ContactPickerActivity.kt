/*
 * Lets the user pick a contact, then either returns it to the caller or shows its details in a
 * bottom sheet. A null selection opens a contact picker instead, with a contact type chosen from
 * the list the tap came from. A real selection is first recorded in the injected contact cache.
 * With the EXTRA_SELECT_CONTACT flag the chosen contact goes back as the activity result. App
 * users may first pick a loan document folder, chosen from the loans that the injected repository
 * returns for that user.
 */
package com.ralmetia.contacts.controllers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.base2.ActivityCallbacks
import app.base2.BaseActivity
import app.contact.ContactCache
import app.contacts.ContactBottomSheet
import app.contacts.ShareContactsFragment
import app.contacts3.Contact
import app.documents.LetterRepository as LoanUtils
import app.scan.ui.LoanDocFolderChooser
import app.share.ContactPickerLauncher
import app.contacts3.ContactType
import app.share.ContactsSource
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject

/**
 * Base for screens that list contacts; it receives taps from ShareContactsFragment through
 * onSelect and holds the injected cache and repository used there.
 */
abstract class ContactPickerActivity : BaseActivity(), ActivityCallbacks, ShareContactsFragment.ContactSelectionListener {

    @Inject
    lateinit var contactSelectionCache: ContactCache
    @Inject
    lateinit var loanUtils: LoanUtils


    // --------------------------------------------------------------------------------
    // Lifecycle
    // --------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Swaps the default entry animation for a fade in and fade out.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }



    // --------------------------------------------------------------------------------
    // Selection
    // --------------------------------------------------------------------------------

    override fun onSelect(contact: Contact?, source: ContactsSource) {
        // A null contact opens a picker rather than using a selection: PARTNERS asks for PARTNER
        // contacts, BORROWERS and APP_USERS ask for BORROWER contacts, and any other source uses
        // the launcher's default type.
        if(contact == null) {
            when(source){
                ContactsSource.PARTNERS -> ContactPickerLauncher(contactType = ContactType.PARTNER).launch(this, userPermissions)
                ContactsSource.BORROWERS, ContactsSource.APP_USERS -> ContactPickerLauncher(contactType = ContactType.BORROWER).launch(this, userPermissions)
                else -> ContactPickerLauncher().launch(this, userPermissions)
            }
            return
        }

        // Recorded before the mode check, so the cache also gets the contact when nothing else
        // follows, for example in select mode without permission.
        contactSelectionCache.recordContact(contact)

        if(intent.getBooleanExtra("EXTRA_SELECT_CONTACT", false)){
            // Without contact selection permission nothing more happens: no result is set and the
            // activity stays open.
            if(userPermissions.canSelectContacts()) {
                val result = Intent()

                // Only app users get the folder step; the result is set and the activity finished
                // inside the chooser callback, so nothing is returned until a folder is picked.
                if (userPermissions.canSelectFolders() && contact is Contact.AppUser) {
                    LoanDocFolderChooser.showDestinationChooser(
                            supportFragmentManager,
                            loanUtils.getLoansForUser(contact.id.guid),
                            userPermissions.isDestinationPickerEnabled()
                    ) { folder ->
                        result.putExtra("loan_doc_folder_guid", folder)
                        result.putExtra("EXTRA_SELECTED_CONTACT_ID", contact.id)
                        setResult(Activity.RESULT_OK, result)
                        finish()
                    }
                }
                else {
                    // Other contacts, or users without folder permission, return at once with just
                    // the contact id and RESULT_OK.
                    result.putExtra("EXTRA_SELECTED_CONTACT_ID", contact.contactId)
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }
            }
        }
        else {
            // Outside select mode the contact's details open in a sheet under the tag
            // ContactBottomSheet, and the activity stays open.
            ContactBottomSheet.newInstance(contact.contactId)
                    .show(supportFragmentManager, "ContactBottomSheet")
        }
    }

    protected fun openPartnerFlow() {
        startActivity(Intent(this, PartnerFlowActivity::class.java))
    }

}
