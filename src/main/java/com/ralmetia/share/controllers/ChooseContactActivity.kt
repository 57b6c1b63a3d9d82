/*
 * Lets the user pick a contact to share a profile with, then hands the choice to the launcher and
 * closes. The profile kind and share type decide which contact sources appear as tabs. The search
 * field sends a debounced query to the view model and shows or hides its clear button. A tab
 * selection arrives through onSelect and runs shareContact, which fills the launcher's name,
 * avatar, email, phone and owner. When a value is still blank and the contact has several options,
 * a dialog asks for one and its OK button runs shareContact again before shareWith is called.
 */
package com.ralmetia.share.controllers

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.widget.textChanges
import com.ralmetia.loans.client.app.R
import app.contacts.ContactsViewModel
import app.contacts.PeoplePagerAdapter
import app.contacts.ShareContactsFragment
import app.di.AppComponent
import ids.ViewIds
import io.reactivex.android.schedulers.AndroidSchedulers
import app.contacts3.Contact
import app.contacts3.ContactType
import app.share.ContactPickerLauncher
import app.share.ContactsSource
import share.ShareProfile
import share.ShareType
import java.util.concurrent.TimeUnit

class ChooseContactActivity : ContactChooserActivity(), ShareContactsFragment.ContactSelectionListener {

    /**
     * Created lazily from the activity's ViewModel store, so the same instance survives
     * configuration changes.
     */
    private val viewModel by viewModels<ContactsViewModel>()

    override fun initViews(selectedProfile: ShareProfile) {
        findViewById<ImageView>(ViewIds.back_button)
            .setOnClickListener {
                // The draft is saved before finishing so that leaving through this button keeps
                // the user's entries.
                saveDraft()
                finish()
            }

        findViewById<EditText>(ViewIds.search_text_view)
            .setOnFocusChangeListener { view, hasFocus -> (view as EditText).isCursorVisible = hasFocus }

        findViewById<ImageButton>(ViewIds.clear_button)
            .setOnClickListener {
                findViewById<EditText>(ViewIds.search_text_view).setText("")
            }

        // Every branch ends with PHONE_CONTACTS. A partner profile gets the PARTNERS tab only when
        // the share type is PARTNER; BORROWER and a null type both fall back to BORROWERS.
        val sources = when {
            shareProfile.isBorrowerProfile -> listOf(ContactsSource.BORROWERS, ContactsSource.PHONE_CONTACTS)
            shareProfile.isPartnerProfile -> {
                when (shareExtra.shareType) {
                    ShareType.PARTNER -> listOf(ContactsSource.PARTNERS, ContactsSource.PHONE_CONTACTS)
                    ShareType.BORROWER -> listOf(ContactsSource.BORROWERS, ContactsSource.PHONE_CONTACTS)
                    null -> listOf(ContactsSource.BORROWERS, ContactsSource.PHONE_CONTACTS)
                }
            }
            shareProfile.isPhoneProfile -> listOf(ContactsSource.PHONE_CONTACTS)
            else -> listOf(ContactsSource.PHONE_CONTACTS)
        }

        // Each source in the list becomes one page, and setupWithViewPager names the tabs from
        // this adapter.
        findViewById<ViewPager>(ViewIds.view_pager).adapter = PeoplePagerAdapter(this, sources)
        findViewById<TabLayout>(ViewIds.tab_layout).setupWithViewPager(findViewById<ViewPager>(ViewIds.view_pager))

        // The clear button is hidden while the search text is blank
        addDisposable(
            findViewById<EditText>(ViewIds.search_text_view)
                .textChanges()
                .debounce(100, TimeUnit.MILLISECONDS)
                .map(CharSequence::isBlank)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // distinctUntilChanged above means this runs only when the text switches
                    // between blank and non-blank, not on every keystroke.
                    findViewById<ImageButton>(ViewIds.clear_button)
                        .visibility = if (it) View.GONE else View.VISIBLE
                }
        )

        // The search is set on the main thread, after the debounce scheduler.
        addDisposable(
            findViewById<EditText>(ViewIds.search_text_view)
                .textChanges()
                .debounce(100, TimeUnit.MILLISECONDS)
                .map { it.toString() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewModel::search)
        )

        findViewById<EditText>(ViewIds.search_text_view).requestFocus()
        // Focus is requested first so that the keyboard opens on the search field.
        toggleKeyboard()
    }

    override fun onSelect(contact: Contact?, source: ContactsSource) {
        // The activity's shareExtra is the launcher that collects the chosen values.
        shareContact(ch = contact, launcher = shareExtra)
    }

    /**
     * A null contact marks the launcher done and shares without changing any field. For a phone
     * contact with 2 emails and 3 phones, the first pass opens the email dialog, the second pass
     * keeps that email and opens the phone dialog, and the third pass finds both set and shares.
     */
    private fun shareContact(ch: Contact?, launcher: ContactPickerLauncher) {
        if (ch == null) {
            launcher.done = true
        } else {
            launcher.name = ch.displayName
            launcher.avatar = ch.imageUrl
            if (ch is Contact.PhoneContact) {
                // An email or phone that is already set is kept, which is what lets the dialog's
                // pass continue to the next field.
                if (launcher.email.isBlank()) {
                    if (ch.emails.size > 1) {
                        val emailAddresses = ch.emails.toTypedArray()
                        showEmailChooser(ch, emailAddresses, launcher)
                        return
                    }
                    // A contact with no emails leaves the email as an empty string.
                    launcher.email = ch.emails.firstOrNull() ?: ""
                }
                if (launcher.phone.isBlank()) {
                    if (ch.phones.size > 1) {
                        val phones = ch.phones.toTypedArray()
                        showPhoneChooser(ch, phones, launcher)
                        return
                    }
                    launcher.phone = ch.phones.firstOrNull() ?: ""
                }
                launcher.done = true
                logUtils.logEvent("SHARE_select_phone_contact")
            } else {
                // App contacts always overwrite the email, unlike phone contacts.
                launcher.email = ch.email
                // Keeps a phone already picked from this contact's numbers
                if (launcher.phone !in ch.phones) {
                    launcher.phone = ch.phone
                }
                val phones = ch.phones
                // A single number replaces any phone kept above, and a blank phone with several
                // numbers asks the user to pick one.
                if (launcher.phone.isBlank() && phones.size > 1) {
                    val phoneNumbers = phones.toTypedArray()
                    showPhoneChooser(ch, phoneNumbers, launcher)
                    return
                } else if (phones.size == 1) {
                    launcher.phone = phones.first()
                }
                if (launcher.shareType == ShareType.PARTNER && ch.contactId.owner?.type == ContactType.PARTNER) {
                    launcher.owner = ch.contactId.owner
                }
                logUtils.logEvent("SHARE_select_app_contact")
            }

            // This runs for both contact types whenever the owner is a partner, whatever the share
            // type.
            if (ch.contactId.owner?.type == ContactType.PARTNER) {
                launcher.owner = ch.contactId.owner
            }
        }

        launcher.shareWith(this, shareProfile)
        finish()
    }

    /**
     * Item 0 is checked at first. Closing the dialog without OK leaves the activity open and
     * nothing is shared.
     */
    private fun showPhoneChooser(ch: Contact, phones: Array<String>, launcher: ContactPickerLauncher) {
        AlertDialog.Builder(this)
            .setTitle(R.string.share_choose_phone)
            .setSingleChoiceItems(phones, 0, null)
            .setPositiveButton(R.string.basic_ok) { di, _ ->
                di.dismiss()
                // The checked position is read from the dialog's list when OK is pressed, because
                // no item listener is set.
                launcher.phone = phones[(di as AlertDialog).listView.checkedItemPosition]
                shareContact(ch = ch, launcher = launcher)
            }
            .show()
    }

    private fun showEmailChooser(ch: Contact, emailAddresses: Array<String>, launcher: ContactPickerLauncher) {
        AlertDialog.Builder(this)
            .setTitle(R.string.share_choose_email)
            .setSingleChoiceItems(emailAddresses, 0, null)
            .setPositiveButton(R.string.basic_ok) { di, _ ->
                di.dismiss()
                launcher.email = emailAddresses[(di as AlertDialog).listView.checkedItemPosition]
                shareContact(ch = ch, launcher = launcher)
            }
            .show()
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_choose_contact_activity)
    }

    override fun onPause() {
        super.onPause()
        // Saving on every pause keeps the draft when the user leaves by any route, including the
        // dialogs' flows.
        saveDraft()
    }
}
