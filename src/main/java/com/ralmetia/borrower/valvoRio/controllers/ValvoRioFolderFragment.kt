/*
 * Shows the items of one document folder as a vertical list of views and runs the action a user
 * picks on a document. Which folder to show comes from the "folder_guid" and "folder_name"
 * arguments: the guid "not-sent" reads draft items from the activity-scoped view model, and any
 * other guid reads its portal items. Each list emission rebuilds every view, retitles the host
 * ValvoRioActivity with an item count and wires each document card to its live document. Actions
 * first fetch a document link from the injected AssignmentProvider, then open a PDF viewer, e-sign
 * screen, external link or two-factor screen, depending on the link result.
 */
package com.ralmetia.borrower.valvoRio.controllers

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import portal.FolderItem as ValvoRioItem
import com.ralmetia.borrower.valvoRio.views.ValvoRioDocCard
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.loans.client.resources.R
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import app.contacts.ContactBottomSheet
import databinding.FragmentDocumentPortalBinding
import app.di.AppComponent
import dialogs.ProgressDialog2
import valvorio.ValvoRioViewHandler
import valvorio.ValvoRioViewModel
import app.documents.AssignmentProvider
import javax.inject.Inject
import app.loan.ActionOption
import app.loan.Assignment
import app.contacts3.ContactLink
import app.contacts3.ContactUtils.isValid
import app.quavivo.DocUploadFragment
import app.loan.dialogs.DisclosureAssignmentBottomSheet.RequestHandler
import app.util.applyColorScheme
import app.util.openLink

/**
 * Implements RequestHandler so the document cards can report the chosen assignment and action back
 * through onActionSelected.
 */
class ValvoRioFolderFragment : DocUploadFragment(), RequestHandler {

    /**
     * Set in onCreateView and read by every later lifecycle method, so it must not be touched
     * before the view exists.
     */
    private lateinit var binding: FragmentDocumentPortalBinding
    /**
     * Each entry removes one card observer added by the previous renderItems call, so old cards
     * stop receiving document updates once they are replaced.
     */
    private val cardDetachers = mutableListOf<() -> Unit>()

    /**
     * Created in onViewCreated and needed by renderItems to build every row view.
     */
    lateinit var valvoRioViewHandler: ValvoRioViewHandler

    /**
     * Scoped to the host activity, so it is shared with other fragments of the same activity and
     * outlives this fragment's view.
     */
    val valvoRioViewModel by activityViewModels<ValvoRioViewModel>()

    /**
     * Filled by inject(); it must have run before onActionSelected fetches any document link.
     */
    @Inject
    lateinit var assignmentsProvider: AssignmentProvider

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Maps an action type to the request code used when starting the resulting activity; for
     * example "esign" gives 8, and an unlisted type such as "contact" gives -1.
     */
    private fun actionOptionRequestCode(actionOption: ActionOption): Int {
        return when (actionOption.type) {
            "accept" -> REQUEST_ACTION_OPTION_ACCEPT
            "view" -> REQUEST_ACTION_OPTION_VIEW
            "print" -> REQUEST_ACTION_OPTION_PRINT
            "upload" -> REQUEST_ACTION_OPTION_UPLOAD
            "esign" -> {
                REQUEST_ACTION_OPTION_E_SIGN
            }
            "custom_form_request" -> REQUEST_ACTION_OPTION_CUSTOM_FORM
            "upload_disclosure_doc" -> REQUEST_ACTION_OPTION_UPLOAD_DISCLOSURE
            else -> -1
        }
    }

    /**
     * Dispatches on the action type; the link-based branches subscribe through addDisposable and
     * send load failures to handleLoadError.
     */
    override fun onActionSelected(assignment: Assignment, actionOption: ActionOption) {
        when (actionOption.type) {
            "accept",
            "view",
            "print" -> {
                // The link result tells whether two-factor authentication is required before the
                // document URL can be used.
                val futureLink =
                    assignmentsProvider.getDocumentLink(assignment)
                addDisposable(
                    futureLink.subscribe(
                        { documentLinkResult ->
                            if (!documentLinkResult.requiresTwoFactor) {
                                val url =
                                    documentLinkResult.url
                                val intent = Intent(
                                    requireContext(),
                                    PdfViewerActivity::class.java
                                )
                                intent.putExtra("URL_EXTRA", url)
                                intent.putExtra("URL_DIRECT", true)
                                // Accepting disables sharing and asks the viewer for an accept
                                // step, while view and print allow sharing without it.
                                if (actionOption.type == "accept") {
                                    intent.putExtra("ALLOW_SHARE", false)
                                    intent.putExtra("ACCEPT_EXTRA", true)
                                } else {
                                    intent.putExtra("ALLOW_SHARE", true)
                                    intent.putExtra("ACCEPT_EXTRA", false)
                                }
                                startActivityForResult(
                                    intent,
                                    actionOptionRequestCode(actionOption)
                                )
                            } else {
                                // Without a usable link, the assignment and action travel to the
                                // two-factor screen, so that screen's result can be tied back to
                                // the same request.
                                val intent = Intent(
                                    requireContext(),
                                    TwoFactorAuthDialog::class.java
                                )
                                intent.putExtra("assignment", assignment)
                                intent.putExtra("actionOption", actionOption)
                                // The origin value is passed unchanged to the two-factor screen.
                                intent.putExtra("origin", 103)
                                startActivityForResult(
                                    intent,
                                    REQUEST_LOAN_DOCUMENT_FAIL_CODE
                                )
                            }
                        }, this::handleLoadError
                    )
                )
            }
            "upload" -> uploadDoc(assignment)
            "upload_disclosure_doc" -> uploadDoc(assignment)
            "scan_disclosure_doc" -> scanDoc(assignment)
            "scan" -> scanDoc(assignment)
            "esign" -> {
                // The loading dialog is dismissed on both the success and the error path, so it
                // cannot outlive the request.
                val progressDialog = ProgressDialog2.create(
                    requireContext(), R.string.disclosures_loading_esign
                )
                val futureLink =
                    assignmentsProvider.getDocumentLink(assignment)
                addDisposable(
                    futureLink.subscribe(
                        { documentLinkResult ->
                            progressDialog.dismiss()
                            if (!documentLinkResult.requiresTwoFactor) {
                                // Only links marked as completable on mobile are opened; the
                                // provider then chooses between the in-app link, the PDF viewer
                                // and the e-sign screen.
                                if (documentLinkResult.canCompleteOnMobile) {
                                    val kind = documentLinkResult.provider
                                    if (kind == "docmagic") {
                                        // A "docmagic" link opens through openLink as an internal
                                        // ContactLink and starts no activity for a result.
                                        openLink(
                                            requireActivity(),
                                            ContactLink(
                                                url = documentLinkResult.url,
                                                isInternal = true
                                            ), false
                                        )
                                    } else if (kind == "pdf" || kind == "view") {
                                        // A "pdf" or "view" provider opens like a plain view:
                                        // sharing is allowed and no accept step is requested.
                                        val intent = Intent(
                                            context,
                                            PdfViewerActivity::class.java
                                        )
                                        intent.putExtra(
                                            "URL_EXTRA",
                                            documentLinkResult.url
                                        )
                                        intent.putExtra("URL_DIRECT", true)
                                        intent.putExtra("ALLOW_SHARE", true)
                                        intent.putExtra("ACCEPT_EXTRA", false)
                                        startActivityForResult(
                                            intent,
                                            actionOptionRequestCode(actionOption)
                                        )
                                    } else {
                                        // Any other provider opens the e-sign screen with the URL
                                        // and the assignment title.
                                        val intent = Intent(
                                            requireContext(),
                                            EsignActivity::class.java
                                        )
                                        intent.putExtra(
                                            "esign_url",
                                            documentLinkResult.url
                                        )
                                        intent.putExtra("title", assignment.title)
                                        startActivityForResult(
                                            intent,
                                            actionOptionRequestCode(actionOption)
                                        )
                                    }
                                } else {
                                    // Documents that cannot be finished on mobile get a
                                    // non-cancelable notice with only an OK button, and nothing is
                                    // opened.
                                    val builder = AlertDialog.Builder(requireContext())
                                    builder.setTitle(R.string.unable_to_complete_on_mobile)
                                    builder.setMessage(R.string.unable_to_complete_on_mobile_message)
                                    builder.setPositiveButton(R.string.basic_ok, null)
                                    builder.setCancelable(false)
                                    builder.show()
                                }
                            } else {
                                val intent = Intent(
                                    requireContext(),
                                    TwoFactorAuthDialog::class.java
                                )
                                intent.putExtra("assignment", assignment)
                                intent.putExtra("actionOption", actionOption)
                                intent.putExtra("origin", 103)
                                startActivityForResult(
                                    intent,
                                    REQUEST_LOAN_DOCUMENT_FAIL_CODE
                                )
                            }
                        }, { error ->
                            progressDialog.dismiss()
                            handleLoadError(error)
                        }
                    )
                )
            }
            "contact" -> {
                // A contact with a non-null id that passes isValid is opened by id; otherwise the
                // whole contact object is passed, and a null contact does nothing.
                val contact = assignment.contact
                if (contact?.id != null && isValid(contact.id)) {
                    ContactBottomSheet.newInstance(contact.id)
                        .show(childFragmentManager, "ContactBottomSheet")
                } else if (contact != null) {
                    ContactBottomSheet.newInstance(contact)
                        .show(childFragmentManager, "ContactBottomSheet")
                }
            }
            else -> {
            }
        }
    }

    /**
     * The visible flag is not consulted, so each call reloads the folder.
     */
    override fun onRefreshChanged(visible: Boolean) {
        loadFolderDocuments()
    }

    /**
     * Inflates without attaching to the container; the fragment manager adds the root view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDocumentPortalBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Skips the reload while a swipe refresh is already running, so one refresh does not start
        // a second request.
        if(!binding.swipeContainer.isRefreshing) {
            loadFolderDocuments()
        }

        // The plain folder name is shown here; the list observers replace it with a counted title
        // when items arrive.
        val activity = requireActivity() as ValvoRioActivity
        val folderName = arguments?.getString("folder_name") ?: ""
        activity.showToolbarTitle(folderName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host activity must be a ValvoRioActivity, or this cast throws.
        valvoRioViewHandler = ValvoRioViewHandler(requireActivity() as ValvoRioActivity)

        // The swipe refresh listener and the loading observer together keep the spinner in step
        // with the view model, whichever side starts the load.
        applyColorScheme(binding.swipeContainer)

        binding.swipeContainer.setOnRefreshListener(this::loadFolderDocuments)
        valvoRioViewModel.loading.observe(viewLifecycleOwner) { loading -> binding.swipeContainer.isRefreshing = loading }

        // The emitted submitFailed value is passed straight through as the interactive flag.
        valvoRioViewModel.submitFailed.observe(viewLifecycleOwner) { aBoolean -> setInteractive(aBoolean) }

        val folderGuid = arguments?.getString("folder_guid")
        // Must stay in step with the same check in loadFolderDocuments, or the fragment would
        // observe one source while loading the other.
        if(folderGuid == "not-sent") {
            valvoRioViewModel.draftItems.observe(viewLifecycleOwner) { valvoRioItems ->
                val activity = requireActivity() as ValvoRioActivity
                // The count is appended only when the model's draft count is non-zero, and the
                // shown number is the emitted list's size; for example "Drafts" with 3 items
                // becomes "Drafts (3)".
                val folderName = if(valvoRioViewModel.draftItemCount == 0) {
                    arguments?.getString("folder_name") ?: ""
                } else {
                    (arguments?.getString("folder_name") ?: "") + " (${valvoRioItems.size})"
                }
                activity.showToolbarTitle(folderName)
                renderItems(valvoRioItems as MutableList<ValvoRioItem>)
            }
        } else {
            valvoRioViewModel.valvoRioItems.observe(viewLifecycleOwner) { list ->
                val activity = requireActivity() as ValvoRioActivity
                // Same title rule as the drafts branch, but using valvoRioItemCount and the
                // emitted portal list.
                val folderName = if(valvoRioViewModel.valvoRioItemCount == 0) {
                    arguments?.getString("folder_name") ?: ""
                } else {
                    (arguments?.getString("folder_name") ?: "") + " (${list.size})"
                }
                activity.showToolbarTitle(folderName)
                renderItems(list)
            }
        }
    }

    /**
     * Rebuilds the whole list on every call, so the old observers are detached and the old views
     * removed before any new view is added.
     */
    private fun renderItems(items: MutableList<ValvoRioItem>) {
        cardDetachers.forEach { it() }
        cardDetachers.clear()
        binding.valvoRioList.removeAllViews()
        if (items.isNotEmpty()) {

            // Make sure the list ends with a spacer
            if (items.last() !is ValvoRioItem.Spacer) {
                // Because the spacer is appended to the given list, a later render of the same
                // list already ends with it and gets no second one.
                items.add(ValvoRioItem.Spacer(8.0))
            }

            // The size is read after the spacer is added, so the spacer also gets a view.
            val numItems = items.size
            for (idx in 0 until numItems) {
                val item = items[idx]

                // Each view is added before styling, so styleItemView receives every row built so
                // far with the new one last.
                val itemView = valvoRioViewHandler.createItemView(item)
                binding.valvoRioList.addView(itemView)
                val activity = requireActivity() as ValvoRioActivity
                // Header rows keep the look given by the view handler and get no activity styling.
                if(item !is ValvoRioItem.Header) {
                    activity.styleItemView(
                        binding.valvoRioList.children.toList(),
                        item
                    )
                }

                if(item is ValvoRioItem.DocumentItem) {
                    // The card observes its document through viewLifecycleOwner, so the observer
                    // is removed with the view. The cast relies on buildItemView returning a
                    // ValvoRioDocCard for every DocumentItem.
                    val liveDocument = item.liveDocument
                    val cardObserver = (itemView as ValvoRioDocCard).cardObserver
                    liveDocument.observe(viewLifecycleOwner, cardObserver)
                    // The detacher captures this card's document and observer, so the next render
                    // can remove exactly this pairing.
                    cardDetachers.add { liveDocument.removeObserver(cardObserver) }
                }
            }
        }
    }

    /**
     * Only asks the view model to load; the results come back through the LiveData observers set
     * up in onViewCreated.
     */
    fun loadFolderDocuments() {
        val folderGuid = arguments?.getString("folder_guid")
        if(folderGuid == "not-sent") {
            valvoRioViewModel.getDrafts()
        } else {
            // Every other folder shows the document portal items of the current context.
            valvoRioViewModel.getValvoRioItems()
        }
    }

    /**
     * Toggles the toolbar chat button and every document card together; for example, false makes a
     * visible chat button unclickable at 25% opacity.
     */
    fun setInteractive(interactive: Boolean) {
        val toolbarChat: ImageView = requireActivity().findViewById(R.id.toolbar_chat)
        // A hidden chat button is left unchanged, so its clickability and opacity stay as they
        // were.
        if (toolbarChat.visibility == View.VISIBLE) {
            toolbarChat.isClickable = interactive
            toolbarChat.alpha = if (interactive) 1f else .25f
        }
        // Only ValvoRioDocCard children are toggled. Headers and spacers are left as they
        // are.
        for (child in binding.valvoRioList.children.iterator()) {
            if (child is ValvoRioDocCard) {
                child.updateClickState(interactive)
            }
        }
    }

    /**
     * Request codes passed with startActivityForResult; actionOptionRequestCode falls back to -1
     * for any type not listed.
     */
    companion object {
        private const val REQUEST_ACTION_OPTION_UPLOAD = 1
        private const val REQUEST_ACTION_OPTION_VIEW = 5
        private const val REQUEST_ACTION_OPTION_ACCEPT = 6
        private const val REQUEST_ACTION_OPTION_PRINT = 7
        private const val REQUEST_ACTION_OPTION_E_SIGN = 8
        private const val REQUEST_ACTION_OPTION_UPLOAD_DISCLOSURE = 9
        private const val REQUEST_ACTION_OPTION_CUSTOM_FORM = 10
        /**
         * Used for every launch of the two-factor screen, whether it came from the view actions or
         * from e-sign.
         */
        private const val REQUEST_LOAN_DOCUMENT_FAIL_CODE = 11
    }

}
