/*
 * Runs a form for requesting documents. The user types a task name, which filters suggestions from
 * the view model into a dropdown, and adds a description. The send button has two jobs, chosen by
 * the view model's multipart flag. In edit mode it stores the pending doc and switches to a review
 * list of cards. In review mode it sends the request. Picking a card returns to edit mode with
 * that doc pending, and the sending flag then makes the next click update that doc instead of
 * adding a new one. A loading dialog and the send result are driven by LiveData observers.
 */
package com.ralmetia.scanner.controllers

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import app.base2.BaseActivity
import com.ralmetia.loans.client.app.R
import databinding.ActivityDocRequestBinding
import databinding.DocCardBinding
import databinding.SuggestionItemBinding
import app.di.AppComponent
import app.loan.docs.JsonKeys as DocDefinition
import app.loan.docs.DocRequestViewModel
import dialogs.ProgressDialogFragment as LoadingDialog
import app.ui.SnackbarHelper
import app.util.dpToPixels
import app.util.hideKeyboard
import app.util.highlightMatch
import app.util.setCardDefaultElevation
import util.setHighlightedText
import app.util.setMargin
import util.setPadding

class DocRequestActivity : BaseActivity() {

    private lateinit var binding: ActivityDocRequestBinding
    private val viewModel: DocRequestViewModel by viewModels()
    var progressDialog: LoadingDialog? = null

    fun setLayoutInflater(inflater: LayoutInflater) { }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDocRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setLayoutInflater(getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        createNavigator()
            .setTitle(getString(R.string.new_request))
            .setBackClickListener { onBackPressed() }
            .apply()

        // The light-bar flags turn the status and navigation icons dark so they stay visible on
        // the white bars; the light navigation flag needs API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        }

        // The intent extras go through as given, so any missing extra reaches the view model as
        // null.
        viewModel.setLoanId(intent.getStringExtra("loan_guid"))
        viewModel.setDocFolderId(intent.getStringExtra("loan_app_guid"))
        viewModel.setContactId(intent.getStringExtra("app_user_guid"))
        viewModel.setRecipient(intent.getStringExtra("borrower_id"))

        // Observe filtered docs for suggestion dropdown
        viewModel.getFilteredDocs().observe(this) { docs -> showSuggestions(docs) }

        // Observe send result
        viewModel.getSendResult().observe(this) { success ->
            if (success) {
                setResult(RESULT_OK)
                finish()
            } else {
                // A failed send keeps the activity open and offers a retry for 5000 ms; the retry
                // calls sendRequest again with the same view model state.
                SnackbarHelper.show(binding.sendRequestButton, getString(R.string.send_request_failure))
                    ?.setAction(getString(R.string.send_request_retry)) { viewModel.sendRequest() }
                    ?.setDuration(5000)
                    ?.show()
            }
        }

        // Observe loading state
        viewModel.getLoading().observe(this) { loading ->
            if (loading) {
                // Each loading=true reuses a dialog already attached under the tag, such as one
                // restored after recreation, or creates a new one; false dismisses it, or the one
                // restored under the tag.
                progressDialog = supportFragmentManager.findFragmentByTag("SNPROGRESS") as? LoadingDialog
                if (progressDialog == null) {
                    progressDialog = LoadingDialog.newInstance()
                    progressDialog?.show(supportFragmentManager, "SNPROGRESS")
                }
            } else {
                (progressDialog ?: supportFragmentManager.findFragmentByTag("SNPROGRESS") as? LoadingDialog)?.dismiss()
            }
        }

        viewModel.fetchTaskOptions()

        val card = binding.docDescriptionCard
        card.setCardDefaultElevation()

        // After toggleEditMode the multipart flag is true, so the next click sends; selectDoc and
        // resetForm set it back to false.
        binding.sendRequestButton.setOnClickListener {
            if (viewModel.isMultipart()) {
                viewModel.sendRequest()
            } else {
                toggleEditMode()
            }
        }

        binding.clearButton.setOnClickListener { resetForm() }
        binding.newRequestButton.setOnClickListener { resetForm() }

        setupTaskNameField()
    }

    private fun setupTaskNameField() {
        // When the view model already holds a named pending doc, its name and description are put
        // back into the fields.
        val isDefaultTaskName = !viewModel.getPendingDoc().name.isBlank()
        if (isDefaultTaskName) {
            binding.taskName.text = viewModel.getPendingDoc().name
        }
        binding.taskName.apply {
            hint = getString(R.string.task_name)
            inputType = InputType.TYPE_CLASS_TEXT
            textWatcher = object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                // Every keystroke is copied into the pending doc's name. With focus and text the
                // list is filtered; with focus and blank text every doc is shown. Without focus,
                // for example when the text is set from code, the dropdown is dismissed.
                override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
                    viewModel.getPendingDoc().name = s.toString()
                    if (hasFocus() and !s.isBlank()) {
                        viewModel.filterDocs(s.toString())
                    } else if (hasFocus() and s.isBlank()) {
                        viewModel.showAllDocs()
                    } else {
                        dismiss()
                    }
                }
                override fun afterTextChanged(editable: Editable) {}
            }
            // On focus change the suggestions are refreshed the same way, and sending is enabled
            // only while the task name is not blank.
            bindFocusChange {
                if (!binding.taskName.text.isBlank() && hasFocus()) {
                    viewModel.filterDocs(binding.taskName.text)
                } else if (hasFocus()) {
                    viewModel.showAllDocs()
                }
                binding.sendRequestButton.isEnabled =
                    !binding.taskName.text.isBlank()
            }
        }
        if (!viewModel.getPendingDoc().description.isBlank()) {
            binding.docDescription.setText(viewModel.getPendingDoc().description)
        }
        binding.docDescription.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            // The description is copied into the pending doc after each edit, so the view model
            // always holds the field's current text.
            override fun afterTextChanged(editable: Editable?) {
                viewModel.getPendingDoc().description = editable.toString()
            }
        })
    }

    private fun toggleEditMode() {
        // The sending flag is true only after selectDoc, so an edited doc is applied in place;
        // otherwise the pending doc is added as a new entry. The flag is then cleared for the next
        // round.
        if (viewModel.isSending()) {
            viewModel.applyPendingDoc()
        } else {
            viewModel.addPendingDoc()
        }
        viewModel.setSending(false)
        refreshDocCards()
        binding.editContainer.visibility = View.GONE
        binding.reviewContainer.visibility = View.VISIBLE
        viewModel.setMultipart(true)
    }

    private fun selectDoc(name: String) {
        viewModel.setSending(true)
        // Lookup is by name. With duplicate names the last match wins, and with no match the
        // pending doc is left unchanged.
        for (doc in viewModel.getSelectedDocs()) {
            if (doc.name == name) viewModel.setPendingDoc(doc)
        }
        binding.taskName.text = viewModel.getPendingDoc().name
        binding.docDescription.setText(viewModel.getPendingDoc().description)
        binding.editContainer.visibility = View.VISIBLE
        binding.reviewContainer.visibility = View.GONE
        viewModel.setMultipart(false)
        binding.sendRequestButton.text = getString(R.string.basic_next)
    }

    private fun removeDoc(name: String) {
        // The last remaining doc is never removed here; removing it leaves the screen through
        // onBackPressed instead.
        if (viewModel.getSelectedDocs().size > 1) {
            viewModel.removeSelectedDoc(name)
            refreshDocCards()
        } else {
            onBackPressed()
        }
    }

    private fun refreshDocCards() {
        // The count feeds both plurals as quantity and format argument; with 3 docs each string is
        // picked for 3 and shows 3.
        val count = viewModel.getSelectedDocs().size
        binding.summaryText.text = resources.getQuantityString(
            R.plurals.task_request_num_of_docs, count, count
        )
        binding.sendRequestButton.text = resources.getQuantityString(
            R.plurals.task_request_submit_docs, count, count
        )
        // Old cards are cleared first so that each refresh rebuilds the list once, without
        // duplicates.
        binding.docCardsContainer.removeAllViews()
        for (doc in viewModel.getSelectedDocs()) {
            val card = buildDocCard(doc)
            if (card != null) {
                binding.docCardsContainer.addView(card)
            }
        }
    }

    private fun buildDocCard(doc: DocDefinition): View? {
        // The card is inflated without a parent; refreshDocCards attaches it. Elevation is 2 dp
        // converted to pixels.
        val cardBinding = DocCardBinding.inflate(layoutInflater, null, false)
        cardBinding.root.elevation = dpToPixels(2f, resources)
        cardBinding.docName.text = doc.name
        cardBinding.root.setMargin(3)
        cardBinding.root.setMargin(8)
        cardBinding.root.setPadding(8)
        // Both buttons capture the doc's name, not its position, so they still target the right
        // doc after other cards are removed.
        cardBinding.selectButton.setOnClickListener { selectDoc(doc.name) }
        cardBinding.removeButton.setOnClickListener { removeDoc(doc.name) }
        return cardBinding.root
    }

    private fun showSuggestions(docs: List<DocDefinition>) {
        val dropdown = binding.taskName
        // Suggestions appear only while the task field has focus; an empty list or a lost focus
        // closes the dropdown.
        if (docs.isNotEmpty() && dropdown.hasFocus()) {
            dropdown.showPopUp()
            val items = ArrayList<LinearLayout>()
            for (doc in docs) {
                val itemBinding = SuggestionItemBinding.inflate(layoutInflater, null, false)
                // Each name is highlighted against the pending doc's name, which the text watcher
                // keeps equal to the typed text.
                itemBinding.docRequestTextView.setHighlightedText(
                    highlightMatch(doc.name, viewModel.getPendingDoc().name)
                )
                // The row and its text view both get the same listener, so a tap on either fills
                // the form.
                itemBinding.root.setOnClickListener { fillSuggestion(doc) }
                itemBinding.docRequestTextView.setOnClickListener { fillSuggestion(doc) }
                itemBinding.root?.let { items.add(it) }
            }
            dropdown.updateItems(items)
        } else {
            dropdown.dismiss()
        }
    }

    private fun fillSuggestion(doc: DocDefinition) {
        // Focus is cleared before the text is set, so the watcher, if it fires, takes its
        // unfocused branch and dismisses the dropdown instead of filtering again.
        binding.taskName.clearFocus()
        binding.taskName.dismiss()
        hideKeyboard()
        binding.taskName.text = doc.name
        binding.docDescription.setText(doc.description)
        doc.description
        // The chosen suggestion always has a name, so sending is enabled directly.
        binding.sendRequestButton.isEnabled = true
    }

    private fun resetForm() {
        binding.summaryText.text = resources.getString(R.string.task_request_title)
        // Clearing the fields passes through their watchers into the pending doc. The view model's
        // selected docs are not touched here.
        binding.taskName.text = ""
        binding.docDescription.setText("")
        binding.editContainer.visibility = View.VISIBLE
        binding.reviewContainer.visibility = View.GONE
        viewModel.setMultipart(false)
        binding.sendRequestButton.text = getString(R.string.basic_next)
    }

    // Clears focus and hides the keyboard when touching outside the focused text field.
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val outRect = Rect()
                view.getGlobalVisibleRect(outRect)
                // The field's visible rectangle is in screen coordinates, so it is compared with
                // the raw touch position, not the view-relative one.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    view.hideKeyboard()
                    view.clearFocus()
                }
            }
        }
        // The event is always passed on, so the touched view still gets the tap after focus is
        // cleared.
        return super.dispatchTouchEvent(event)
    }
}
