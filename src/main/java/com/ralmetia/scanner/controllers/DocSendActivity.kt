/*
 * Lets the user name a scanned document, pick its recipient (their own inbox, a contact, or a loan
 * folder) and send it. In onResume a DocData is taken from the launching intent; loadDocData
 * re-reads it from docsDatabase when it is persisted, and bindDocData fills the form and wires the
 * recipient spinner. onSendClicked validates the name and calls transporter.send. progressStream,
 * observed under the same stream id, drives the progress bar, and the success and error handlers
 * swap the visible views. Every recipient change saves docData to docsDatabase before the form is
 * updated. The held docData is written to and restored from the instance state, docBound keeps
 * onResume from binding it twice, and it is returned in the result intent on cancel or done.
 */
package com.ralmetia.scanner.controllers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base2.BaseActivity
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.core.data.PrefKey
import com.ralmetia.loans.client.app.R
import com.ralmetia.scanner.utils.ScannerUtils
import app.contact.ContactCache
import app.contact.ContactsTabProvider
import app.contact.ProfileRepository
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts2.ContactsRepository
import app.core.SessionStorage
import app.databinding.ActivityDocSendBinding
import app.di.AppComponent
import app.loan.docs.DocData
import app.loan.docs.ScanPage
import docstore.DocTransporter
import docstore.DocsDatabase
import app.documents.AssignmentProvider
import app.documents.DocUploader
import app.documents.LetterRepository as LoanUtils
import app.loan.Folder
import app.loan.Loan
import prefs.Preferences
import progress.ProgressEvent
import progress.ProgressStream
import app.scan.ui.LoanDocFolderChooser
import app.util.isSignedIn
import app.util.resolveResourceString
import javax.inject.Inject

class DocSendActivity : BaseActivity() {
  /**
   * The companion helpers keep no state and reach the activity's fields through the activity
   * argument. They may only run after onCreate has set binding, and those that read docData only
   * after a doc is held.
   */
  companion object {
    val EXTERNAL_PDF_KEY = "external_pdf"
    /**
     * Checked in onActivityResult to recognise the reply from openContactPicker.
     */
    private val REQUEST_SELECT_CONTACT = 1
    /**
     * Number of fixed rows (inbox, contacts) ahead of the contacts in SpinnerAdapter2. The contact
     * at list index i sits at spinner position i + 2.
     */
    val HEADER_COUNT = 2

    private fun updateProgress(binding: ActivityDocSendBinding, event: ProgressEvent) {
      binding.progressBar.isIndeterminate = false
      // A percent of 100 or more is shown as 99 (100 -> 99, 42 -> 42), so the bar does not read
      // complete before onSendSuccess hides the loading view.
      binding.progressBar.progress = if (event.percent >= 100) 99 else event.percent
    }

    /**
     * Logs the send with the external flag and timeToSend, shows the success view, and turns the
     * action button from cancel into an OK that finishes with RESULT_OK.
     */
    private fun onSendSuccess(activity: DocSendActivity, binding: ActivityDocSendBinding) {
      val bundle = Bundle()
      bundle.putBoolean("is_external_doc", activity.docData.isExternal)
      bundle.putLong("time_to_sent", activity.docData.timeToSend)
      activity.logUtils.logEvent("SCAN_doc_sent" , bundle)
      binding.sendButton.visibility = View.GONE
      binding.loadingView.visibility = View.GONE
      binding.successView.visibility = View.VISIBLE
      binding.actionButton.setText(R.string.basic_ok)
      binding.actionButton.setOnClickListener { onDoneClicked(activity, it) }
      // A pending upload event name is logged once with a "_sent" suffix and then cleared, so a
      // later send does not log it again.
      val event = activity.prefs.readValue(PrefKey.CURRENT_DOC_UPLOAD_EVENT)
      if (event != null) {
        activity.logUtils.logEvent("${event}_sent")
        activity.prefs.writeValue(PrefKey.CURRENT_DOC_UPLOAD_EVENT, null)
      }
      activity.prefs.setFlag(DocRefreshFlag.FORCE_DOCUMENT_REFRESH, true)
    }

    private fun onDoneClicked(activity: DocSendActivity, view: View) {
      // The result is set before finish so the caller receives docData. The local "sn_doc_sent"
      // broadcast and the "REFRESH_LOAN_DOCS" filter are sent before the activity closes.
      activity.setResult(Activity.RESULT_OK, activity.buildResultIntent())
      activity.sendDocSentBroadcast()
      activity.broadcastFilter("REFRESH_LOAN_DOCS")
      activity.finish()
    }

    /**
     * Offers the names of the loan's non-hidden folders as suggestions in the name field. Nothing
     * is set when the loan has no folders, and each call replaces any earlier adapter.
     */
    private fun populateDocNames(activity: DocSendActivity, loan: Loan) {
        val folders = loan.folders
        if (!folders.isEmpty()) {
            val visibleFolders = folders.filter { !it.isHidden }
            val fArr = visibleFolders.map { it.name }.toList().toTypedArray()
            val arrayAdapter = ArrayAdapter(
                activity,
                android.R.layout.simple_dropdown_item_1line,
                fArr
            )
            activity.binding.docNameInput.setAdapter(arrayAdapter)
            activity.binding.docNameInput.threshold = 0
        }
    }

    /**
     * Only used for the name suggestions, so a failure is logged and the form stays usable without
     * them.
     */
    private fun onDocNamesError(activity: DocSendActivity , throwable: Throwable) {
      activity.logUtils.logError(throwable)
      throwable.printStackTrace()
    }

    /**
     * Makes the name field editable and shows the send button again so the user can retry. docData
     * keeps the name that was set before the send.
     */
    private fun onSendError(activity: DocSendActivity, binding: ActivityDocSendBinding, e: Throwable) {
      activity.logUtils.logEvent("SCAN_doc_send_error")
      binding.loadingView.visibility = View.GONE
      binding.docNameInput.isEnabled = true
      binding.sendButton.visibility = View.VISIBLE
      binding.errorText.visibility = View.VISIBLE
      e.printStackTrace()
      activity.logUtils.logError(e)
    }

    /**
     * The checks run in order and each stops the send: an empty name, then not signed in, then
     * more than one dot. For example, "tax.2020.pdf" has two dots and is rejected, while
     * "report.pdf" passes.
     */
    private fun onSendClicked(binding: ActivityDocSendBinding, activity: DocSendActivity, view: View) {
      binding.errorText.visibility = View.GONE
      if (binding.docNameInput.text.toString().isEmpty()) {
        Toast.makeText(activity, activity.getString(R.string.must_enter_doc_name), Toast.LENGTH_SHORT).show()
        return
      }
      if (!isSignedIn(activity)) {
        Toast.makeText(activity, activity.getString(R.string.connection_not_stable), Toast.LENGTH_LONG).show()
        return
      }
      var dotCount = 0
      binding.docNameInput.text.toString().forEach {
        if (it == '.') dotCount++
      }
      if (dotCount > 1) {
        binding.docNameInput.error = activity.getString(R.string.doc_send_error)
        binding.docNameInput.requestFocus()
        return
      }
      // Slashes become underscores after the dot check, so "a/b.pdf" is sent as "a_b.pdf".
      binding.docNameInput.setText(Regex("/").replace(binding.docNameInput.text, "_"))
      binding.docNameInput.isEnabled = false
      binding.sendButton.visibility = View.GONE
      binding.loadingView.visibility = View.VISIBLE
      binding.progressBar.isIndeterminate = true
      activity.docData.fixedName = binding.docNameInput.text.toString()
      // Only positions from 2 up hold a Contact. The two header rows return label strings, so
      // choosing them sends with no contact.
      val selectedItem = binding.recipientSpinner.selectedItem
      if (selectedItem is Contact)
        activity.docData.contact = selectedItem
      else
        activity.docData.contact = null
      // The time-based id links this send to its progress events. The progress subscription is
      // made before send is subscribed, so it is already listening when the upload starts.
      val streamId = System.currentTimeMillis().toString()
      activity.addDisposable(activity.progressStream.observe(streamId)
      .subscribe { updateProgress(binding, it)})
      activity.addDisposable(activity.transporter.send(streamId, activity.docData)
      .subscribe ({
        onSendSuccess(activity,binding)
      }) {
        onSendError(activity,binding, it)
      })
    }

    private fun onLoadError(activity: DocSendActivity, throwable: Throwable) {
      // Used when the save in onActivityResult fails. A persisted doc is re-read by rowId and
      // bound; otherwise the in-memory doc is bound as it is.
      activity.loadDocData(activity.docData)
    }

    private fun onCancelClicked(activity: DocSendActivity, view: View) {
      activity.logUtils.logEvent("SCAN_doc_send_canceled")
      // The typed name is stored and saved so it survives the cancel. The save runs on its own
      // after finish is called, and the result intent carries the same docData.
      activity.docData.fixedName = activity.binding.docNameInput.text.toString()
      activity.addDisposable(activity.docsDatabase.saveDoc(activity.docData)
      .subscribe({ ignoreDocData(it) }) { it.printStackTrace() })
      activity.setResult(RESULT_CANCELED, activity.buildResultIntent())
      activity.finish()
    }

    @SuppressLint("CheckResult")
    private fun onContactsLoaded(
      activity: DocSendActivity,
      contactId: ContactId?,
      it: List<Contact>
    ) {
      // Replaces the spinner's contacts. A given id is selected at its offset position, and an id
      // missing from the list goes to onContactError. With a null id the spinner stays where it
      // is.
      activity.spinnerAdapter.setContacts(it)
      contactId?.let { contactId ->
        val index = activity.spinnerAdapter.indexOfContact(contactId)
        if (index == -1) {
          activity.onContactError(RuntimeException("Error selecting contact"))
        }
        else {
          // Changing the selection can reach the onItemSelected listener installed in bindDocData,
          // which saves docData for the chosen row.
          activity.binding.recipientSpinner.setSelection(index)
        }
      }
    }

  }
  /**
   * The injected fields below are filled by appComponent.inject in inject().
   */
  @Inject
  internal lateinit var contactsRepository: ContactsRepository
  @Inject
  internal lateinit var docsDatabase: DocsDatabase
  @Inject
  internal lateinit var docUploader: DocUploader
  @Inject
  internal lateinit var loanRepository: AssignmentProvider
  @Inject
  internal lateinit var contactSelectionCache: ContactCache
  @Inject
  internal lateinit var contactsResolver: ContactsTabProvider
  @Inject
  internal lateinit var scannerUtils: ScannerUtils
  @Inject
  internal lateinit var sessionManager: SessionStorage
  @Inject
  internal lateinit var transporter: DocTransporter
  @Inject
  internal lateinit var prefs: Preferences
  @Inject
  internal lateinit var profileRepository: ProfileRepository
  @Inject
  internal lateinit var progressStream: ProgressStream
  @Inject
  internal lateinit var loanUtils: LoanUtils
  private lateinit var binding:ActivityDocSendBinding
  /**
   * The one document this screen edits. Handlers replace it with the copy returned by saveDoc or
   * loadDoc.
   */
  private lateinit var docData: DocData
  private lateinit var spinnerAdapter: SpinnerAdapter2
  /**
   * Set once bindDocData has run, so a later onResume returns without rebinding.
   */
  private var docBound = false
   /**
    * Rows 0 and 1 are the inbox and contacts labels, and the rest are contacts. getItem returns a
    * String for the two labels and a Contact otherwise, which is how the selection code tells them
    * apart. convertView is not reused, so every row is inflated fresh.
    */
   class SpinnerAdapter2(
    private val context: Context,
    private val contacts: MutableList<Contact> = mutableListOf()
  ) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val inboxLabel: String = context.getString(R.string.my_doc_inbox)
    private val contactsLabel: String = context.getString(R.string.my_contacts)

    override fun getCount(): Int {
      return contacts.size + HEADER_COUNT
    }

    override fun getItem(position: Int): Any {
      return when (position) {
        0 -> inboxLabel
        1 -> contactsLabel
        else -> contacts[position - HEADER_COUNT]
      }
    }

    override fun getItemId(position: Int): Long {
      return position.toLong()
    }

    override fun getDropDownView(
      position: Int,
      convertView: View?,
      parent: ViewGroup
    ): View {
      // Dropdown rows use the link layout. Only the contacts row shows the right arrow, because
      // choosing it opens the contact picker.
      return when (position) {
        0 -> {
          val view = inflater.inflate(
            R.layout.custom_form_spinner_item_link, parent, false
          )
          val text = view.findViewById<TextView>(R.id.title)
          text.text = inboxLabel
          view
        }
        1 -> {
          val view = inflater.inflate(
            R.layout.custom_form_spinner_item_link, parent, false
          )
          val text = view.findViewById<TextView>(R.id.title)
          text.text = contactsLabel
          view.findViewById<View>(R.id.right_arrow).visibility = View.VISIBLE
          view
        }
        else -> {
          createContactView(position, parent, R.layout.doc_recepient_contact_item)
        }
      }
    }

    override fun getView(
      position: Int,
      convertView: View?,
      parent: ViewGroup
    ): View {
      // The closed spinner shows the header layouts, whose root is cast straight to a TextView.
      return when (position) {
        0 -> {
          val view = inflater.inflate(R.layout.custom_form_spinner_header, parent, false)
          val tv = view as TextView
          tv.text = inboxLabel
          view
        }
        1 -> {
          val view = inflater.inflate(R.layout.custom_form_spinner_header, parent, false)
          val tv = view as TextView
          tv.text = contactsLabel
          view
        }
        else -> {
          createContactView(position, parent, R.layout.doc_recepient_contact_header)
        }
      }
    }

    /**
     * dProvider is the layout to inflate: the header layout from getView or the list-item layout
     * from getDropDownView.
     */
    fun createContactView(
      position: Int, parent: ViewGroup, dProvider: Int
    ): View {
      val contact = contacts.get(position - HEADER_COUNT)
      val view = inflater.inflate(dProvider, parent, false)
      val nameView = (view.findViewById<View>(R.id.contact_name) as TextView)
      val subtitle = (view.findViewById<View>(R.id.contact_subtitle) as TextView)
      nameView.text = contact.displayName
      subtitle.text = resolveResourceString(
        contact.subtitle,
       context
      )
      return view
    }

    /**
     * Returns the spinner position, not the list index: the first contact gives 2, and -1 is
     * passed through unchanged when there is no match.
     */
    fun indexOfContact(contactID: ContactId) : Int {
      val index = contacts.indexOfFirst { it.contactId == contactID }
      return if (index == -1) -1 else index + HEADER_COUNT
    }

    /**
     * A null list simply empties the adapter.
     */
    fun setContacts(contacts_: List<Contact>?) {
      contacts.clear()
      if (contacts_ != null) {
        contacts.addAll(contacts_)
      }
      notifyDataSetChanged()
    }

  }

  @SuppressLint("CheckResult")
  private fun bindDocData(docData: DocData) {
    this.docData = docData
    docBound = true
    // A fixed name is shown as is. Otherwise the name is prefilled from docType unless the type is
    // "Other" with a blank otherType.
    if (!docData.fixedName.isNullOrBlank()) {
      binding.docNameInput.setText(docData.fixedName)
    }
    else if (docData.docType != "Other" || !docData.otherType.isNullOrBlank()) {
      binding.docNameInput.setText(docData.docType)
    }
    // A doc with a fixed name cannot be renamed here.
    binding.docNameInput.isEnabled = docData.fixedName.isNullOrBlank()
    binding.loadingView.visibility = View.GONE
    binding.successView.visibility = View.GONE
    binding.supportPhone.text = cRes.getString("support_phone")
    binding.errorText.visibility = View.GONE
    binding.sendButton.visibility = View.VISIBLE
    binding.sendButton.setOnClickListener { onSendClicked(binding, this, it) }
    // When recipients are hidden, the spinner is not wired and no contacts are loaded.
    if (!userPermissions.hidesRecipients()) {
      binding.recipientSection.visibility = View.VISIBLE
      binding.recipientSpinner.adapter = spinnerAdapter
      binding.recipientSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>) {
          // no op
        }

        override fun onItemSelected(adapterView: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
          // The typed name is copied into docData first, so the saves below keep it.
          this@DocSendActivity.docData.fixedName = binding.docNameInput.text.toString()
          val selectedItem = spinnerAdapter.getItem(position)
          if (selectedItem is Contact) {
            // The folder chooser opens only when contacts may be picked, the contact differs from
            // the current one, and the doc has no loan or folder yet. The chosen folder sets
            // folderGuid, and its name becomes fixedName if it is not blank.
            if (userPermissions.canPickContacts() && docData.contactId != selectedItem.contactId && docData.loanId == null && docData.folderGuid == null) {
              LoanDocFolderChooser.showDestinationChooser(supportFragmentManager,loanUtils.getLoansForUser(selectedItem.contactId.guid),
                userPermissions.isAdmin) { folder ->
                  docData.folderGuid = folder.guid
                  if (!folder.name.isBlank()) {
                    docData.fixedName = folder.name
                  }
                  docData.contact = selectedItem
                  addDisposable(docsDatabase.saveDoc(docData)
                    .subscribe(this@DocSendActivity::applyDocData) { it.printStackTrace() })
              }
            }
            else {
              docData.contact = selectedItem
              addDisposable(docsDatabase.saveDoc(docData)
                .subscribe(this::onContactChosen) { it.printStackTrace() })
            }
          }
          else {
            // Position 0 sends to the user's own inbox by clearing the contact. Position 1 is the
            // contacts row and opens the picker.
            if (position == 0) {
              docData.clearContact()
              addDisposable(docsDatabase.saveDoc(docData)
               .subscribe(this::onInboxChosen) { it.printStackTrace() })
            }
            else {
              openContactPicker()
            }
          }
        }

        private fun onContactChosen(docData: DocData) =  ignoreDocData(docData)

        private fun onInboxChosen(docData: DocData) = ignoreDocData(docData)
      }
      // Loads the contact list and preselects the doc's current contact, if it has one.
      setSelectedContact(docData.contactId)
    }
    else {
      binding.recipientSection.visibility = View.GONE
    }
  }

  /**
   * The result intent carries the current docData back to the caller on both cancel and done.
   */
  private fun buildResultIntent() = Intent().apply {
    docData.writeToIntent(this)
  }


  @SuppressLint("CheckResult")
  private fun loadDocData(docData: DocData) {
    // A persisted doc is re-read by rowId so its stored state is shown. If that read fails, the
    // copy passed in is bound instead.
    if (docData.isPersisted) {
      addDisposable(docsDatabase.loadDoc(docData.rowId)
        .subscribe({ this.bindDocData(it) }) { onLoadFallback(this, docData, it) })
    }
    else {
      bindDocData(docData)
    }
  }

  private fun onLoadFallback(
    activity: DocSendActivity,
    docData: DocData,
    t: Throwable
  ) {
    bindDocData(docData)
  }

  private fun sendDocSentBroadcast() {
    val intent = Intent("sn_doc_sent")
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
  }

  /**
   * Applies the same name rules as bindDocData but touches only the name field.
   */
  private fun applyDocData(docData: DocData) {
    this.docData = docData
    if (!docData.fixedName.isNullOrBlank()) {
      binding.docNameInput.setText(docData.fixedName)
    }
    else if (docData.docType != "Other" || !docData.otherType.isNullOrBlank()) {
      binding.docNameInput.setText(docData.docType)
    }
    binding.docNameInput.isEnabled = docData.fixedName.isNullOrBlank()
  }

  private fun openContactPicker() {
    // The activity to start comes from contactsResolver. The chosen contact and folder come back
    // through onActivityResult.
    val intent = Intent(this, contactsResolver.getActivityClass()).apply {
      putExtra("EXTRA_SELECT_CONTACT", true)
    }
    startActivityForResult(intent, REQUEST_SELECT_CONTACT)
  }

  @SuppressLint("CheckResult")
  private fun setSelectedContact(contactId: ContactId?) {
    // The id is added to the recent-contact cache before loadContacts is read, so the list request
    // is built after the addition.
    contactId?.let { contactId -> contactSelectionCache.addRecentContact(contactId) }
    addDisposable(contactsRepository.loadContactList(contactSelectionCache.loadContacts(), false).subscribe({ onContactsLoaded(this, contactId, it) }, this::onContactError))
  }

  fun onContactError(it: Throwable) {
    it.printStackTrace()
    logUtils.logError(it)
    Toast.makeText(this, getString(R.string.error_selecting_contact), Toast.LENGTH_SHORT).show()
  }

  override fun inject(appComponent: AppComponent) {
    appComponent.inject(this)
  }

  @SuppressLint("CheckResult")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // The folder and contact extras are each optional and both may apply. setSelectedContact
    // starts before the save finishes, and the saved doc is then rebound.
    if (requestCode == REQUEST_SELECT_CONTACT && resultCode == RESULT_OK) {
      data?.getParcelableExtra<Folder>("loan_doc_folder_guid")?.let { folder ->
        docData.folderGuid = folder.guid
        if (!folder.name.isBlank()) {
         docData.fixedName = folder.name
        }
      }
      data?.getParcelableExtra<ContactId>("EXTRA_SELECTED_CONTACT_ID")?.let { contactId ->
        docData.contactId = contactId
         setSelectedContact(contactId)
      }
      addDisposable(docsDatabase.saveDoc(docData)
      .subscribe({ bindDocData(it) }, { onLoadError(this, it) }))
    }
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // binding is set before any handler can use it. spinnerAdapter is created here so bindDocData
    // can attach it later. The doc itself is loaded in onResume.
    overridePendingTransition(R.anim.fadein, R.anim.fadeout)
   binding = ActivityDocSendBinding.inflate(layoutInflater)
    setContentView(binding.root)
    ScanPage.fromBundle(intent.extras)
    spinnerAdapter = SpinnerAdapter2(this)
    if (userPermissions.canLoadLoans()) {
      addDisposable(loanUtils.getLoans().subscribe(
          { populateDocNames(this ,it) },
          { onDocNamesError(this, it) }))
    }
    // At first the action button cancels; onSendSuccess later turns it into OK.
    binding.actionButton.setOnClickListener {onCancelClicked(this , it)}
    logUtils.logEvent("SCAN_doc_send")
  }

  override fun onRestoreInstanceState(saved: Bundle) {
    super.onRestoreInstanceState(saved)
    // Runs before onResume, so a restored doc is bound in place of the one from the intent.
    DocData.fromBundle(saved)?.let { docData = it }
  }

  override fun onResume() {
    super.onResume()
    // The doc comes from the launching intent unless one is already held. Without it the activity
    // finishes as canceled.
    val intent_ = DocData.fromBundle(intent.extras)
    if (intent_ == null) {
      Toast.makeText(this, getString(R.string.could_not_prepare_doc), Toast.LENGTH_LONG).show()
      // The held doc, if any, is returned even when the intent carries none.
      setResult(RESULT_CANCELED, if (::docData.isInitialized) buildResultIntent() else Intent())
      finish()
      return
    }

    if (::docData.isInitialized) {
      // An already held doc is bound at most once, based on docBound.
      if (!docBound) bindDocData(docData)
      return
    }
    loadDocData(intent_)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // Writes the doc only when one is held, so nothing is saved for an activity that never
    // received one.
    if (::docData.isInitialized) docData.writeToBundle(outState)
    super.onSaveInstanceState(outState)
  }
}

/**
 * Success callback for saves whose returned doc is not needed.
 */
private fun ignoreDocData(docData: DocData) {
// NOOP
}
