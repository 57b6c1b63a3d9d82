/*
 * Shows a form for a partner contact's first name, last name, phone, email and four option
 * switches, fills it from the view model, and saves it through the contacts repository. Edit mode
 * means the view model's partner has a persisted id, and it changes the title, the finish button's
 * text, whether the email field can be edited, and the error and success messages. Both buttons
 * first validate the form, then copy the fields into the view model's partner and save it. The
 * repository call runs on the IO scheduler and its results are handled on the main thread. Next
 * stores the saved details and advances the flow; finish stores them and closes the activity.
 */
package com.ralmetia.contacts.controllers

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import app.contacts2.ContactsRepository
import app.contacts3.ContactUtils
import app.contacts3.Contact.ContactDetails
import app.di.AppComponent
import app.util.NexusStrings
import app.util.stringValue as readString
import app.util.showLongToastText
import ui.ViewIds
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.loans.client.AppResources.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import org.json.JSONObject
import retrofit2.HttpException

class PartnerContactFragment : BaseMockupFragment() {
    @Inject
    lateinit var contactsRepository: ContactsRepository

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_partner_flow1, container, false)

    override fun onMockupReady() = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    // Finds a view of the inflated layout; throws if the layout is gone.
    private inline fun <reified T : View> bind(id: Int): T = view?.findViewById<View>(id) as T

    /**
     * This is evaluated anew on every call, so it always reflects whichever partner object the
     * view model holds at that moment.
     */
    private fun isEditMode(): Boolean = ContactUtils.isPersisted(profileViewModel.partner.id)

    /**
     * Every field is checked even after one fails, so all invalid fields show their errors
     * together. A field that passes has its old error cleared. The result is true only if all four
     * pass.
     */
    private fun validateInputs(): Boolean {
        var valid = true
        val firstName = bind<TextInputEditText>(ViewIds.firstNameInput).text
        if (firstName == null || firstName.isBlank()) {
            bind<TextInputLayout>(ViewIds.firstNameLayout).error = getString(R.string.basic_need_first_name)
            valid = false
        } else {
            bind<TextInputLayout>(ViewIds.firstNameLayout).error = null
        }
        val lastName = bind<TextInputEditText>(ViewIds.lastNameInput).text
        if (lastName == null || lastName.isBlank()) {
            bind<TextInputLayout>(ViewIds.lastNameLayout).error = getString(R.string.basic_need_last_name)
            valid = false
        } else {
            bind<TextInputLayout>(ViewIds.lastNameLayout).error = null
        }
        // The phone text may already contain the separators added by the formatting watcher, and
        // it is validated in that form.
        val phone = bind<TextInputEditText>(ViewIds.phoneInput).text.toString()
        if (!NexusStrings.isValidPhoneNumber(phone, requireContext())) {
            bind<TextInputLayout>(ViewIds.phoneLayout).error = getString(R.string.basic_need_phone_number)
            valid = false
        } else {
            bind<TextInputLayout>(ViewIds.phoneLayout).error = null
        }
        val email = bind<TextInputEditText>(ViewIds.emailInput).text.toString()
        if (!NexusStrings.isValidEmail(email)) {
            bind<TextInputLayout>(ViewIds.emailLayout).error = getString(R.string.basic_need_email)
            valid = false
        } else {
            bind<TextInputLayout>(ViewIds.emailLayout).error = null
        }
        return valid
    }

    /**
     * This writes into the view model's existing partner object and returns that same object, so
     * the view model sees the edits even if the save later fails.
     */
    private fun collectPartner(): ContactDetails {
        val partner = profileViewModel.partner
        partner.firstName = bind<TextInputEditText>(ViewIds.firstNameInput).text.toString()
        partner.lastName = bind<TextInputEditText>(ViewIds.lastNameInput).text.toString()
        partner.phone = bind<TextInputEditText>(ViewIds.phoneInput).text.toString()
        // The email is only overwritten for an unsaved partner or one whose stored email is
        // invalid. For example, a persisted partner with a valid stored email keeps it whatever
        // the field shows.
        if (!ContactUtils.isPersisted(partner.id) || !NexusStrings.isValidEmail(partner.email)) {
            partner.email = bind<TextInputEditText>(ViewIds.emailInput).text.toString()
        }
        partner.option1 = bind<Switch>(ViewIds.option1Switch).isChecked
        partner.option2 = bind<Switch>(ViewIds.option2Switch).isChecked
        partner.option3 = bind<Switch>(ViewIds.option3Switch).isChecked
        partner.option4 = bind<Switch>(ViewIds.option4Switch).isChecked
        return partner
    }

    /**
     * A 400 response whose JSON body has a non-blank "error" string shows that text and returns
     * early, without logging. A missing body, a parse failure or a blank message falls through to
     * logging and the generic message.
     */
    private fun showSaveError(throwable: Throwable) {
        if (throwable is HttpException && throwable.code() == 400) {
            try {
                val errorBody = throwable.response()?.errorBody()
                if (errorBody != null) {
                    val rawError = JSONObject(errorBody.string()).readString("error")
                    if (!rawError.isBlank()) {
                        activity?.showLongToastText(rawError)
                        return
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        throwable.printStackTrace()
        logUtils.logError(throwable)
        // The generic message depends on edit mode as it is when the error arrives, not as it was
        // at setup.
        val toastMessageId = if (isEditMode()) R.string.contact_partner_error_updating_contact else R.string.contact_partner_error_creating_new_contact
        activity?.showLongToastText(resources.getString(toastMessageId))
    }

    private fun setupViews() {
        val editMode = isEditMode()
        if (editMode) {
            bind<TextView>(ViewIds.partnerTitleText).setText(R.string.contact_partner_edit_partner_title)
        } else {
            bind<TextView>(ViewIds.partnerTitleText).setText(R.string.contact_partner_add_partner_title)
        }

        // The watcher is attached before the phone text is filled in, so the prefilled number also
        // passes through it.
        bind<TextInputEditText>(ViewIds.phoneInput).addTextChangedListener(PhoneNumberFormattingTextWatcher())

        // When the view model's listener is present, only the four text fields are filled from it.
        // The switches and the email lock are set only in the partner branch.
        val partner = profileViewModel.listener
        if (partner != null) {
            bind<TextInputEditText>(ViewIds.firstNameInput).setText(partner.firstName)
            bind<TextInputEditText>(ViewIds.lastNameInput).setText(partner.lastName)
            bind<TextInputEditText>(ViewIds.emailInput).setText(partner.email)
            bind<TextInputEditText>(ViewIds.phoneInput).setText(partner.phone)
        } else {
            val partner2 = profileViewModel.partner
            bind<TextInputEditText>(ViewIds.firstNameInput).setText(partner2.firstName)
            bind<TextInputEditText>(ViewIds.lastNameInput).setText(partner2.lastName)
            bind<TextInputEditText>(ViewIds.emailInput).setText(partner2.email)
            // The email is locked for a persisted partner with a valid email, matching the rule in collectPartner.
            bind<TextInputEditText>(ViewIds.emailInput).setEnabled(!isEditMode() || !NexusStrings.isValidEmail(partner2.email))
            bind<TextInputEditText>(ViewIds.phoneInput).setText(partner2.phone)
            bind<Switch>(ViewIds.option1Switch).isChecked = partner2.option1
            bind<Switch>(ViewIds.option2Switch).isChecked = partner2.option2
            bind<Switch>(ViewIds.option3Switch).isChecked = partner2.option3
            bind<Switch>(ViewIds.option4Switch).isChecked = partner2.option4
        }

        bind<Button>(ViewIds.nextButton).setOnClickListener {
            if (validateInputs()) {
                // The saved object is the view model's partner after collectPartner has mutated
                // it.
                addDisposable(contactsRepository.addPartnerContact(collectPartner())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ contactDetails ->
                            if (!isEditMode()) {
                                // isEditMode still reads the pre-save partner here, because the
                                // partner is only replaced on the next line, so the create event
                                // is logged only for a partner that was new.
                                logUtils.logEvent("CONTACT_create_new_partner")
                            }
                            profileViewModel.partner = contactDetails
                            profileViewModel.moveToNext()
                        }, { error ->
                            showSaveError(error)
                        }, {
                            // The third callback runs when the source completes, and it is
                            // reported as a failed create.
                            showSaveError(Exception("Unable to create partner contact"))
                        }))
            }
        }

        // The label is picked once, at setup, from the mode at that time.
        bind<Button>(ViewIds.finishButton).setText(if (isEditMode()) getString(R.string.contact_partner_save_and_finish) else getString(R.string.contact_partner_skip_full_setup_button))
        bind<Button>(ViewIds.finishButton).setOnClickListener {
            if (validateInputs()) {
                addDisposable(contactsRepository.addPartnerContact(collectPartner())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ contactDetails ->
                            val messageId = if (isEditMode()) R.string.contact_partner_partner_saved else R.string.contact_partner_new_partner_created
                            activity?.showLongToastText(resources.getString(messageId))
                            if (!isEditMode()) {
                                logUtils.logEvent("CONTACT_create_new_partner")
                            }
                            profileViewModel.partner = contactDetails
                            hideKeyboard()
                            // Closing the host activity ends the flow after a successful save; on
                            // any error the screen stays open.
                            activity?.finish()
                        }, { error ->
                            showSaveError(error)
                        }, {
                            if (isEditMode()) {
                                showSaveError(Exception("Unable to update partner contact"))
                            } else {
                                showSaveError(Exception("Unable to create partner contact"))
                            }
                        }))
            }
        }
    }
}
