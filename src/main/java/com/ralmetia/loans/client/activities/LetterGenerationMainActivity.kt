package com.ralmetia.loans.client.activities

import android.content.Intent
import android.os.Bundle
import app.contact.ProfileRepository
import app.di.AppComponent
import app.documents.LetterRepository
import app.forms.FormData
import app.loan.LetterParameterResponse
import app.loan.LoanId
import com.ralmetia.forms.controllers.BaseFormActivity
import com.ralmetia.pdf.PdfViewerActivity
import dialogs.ProgressDialog2
import javax.inject.Inject

/**
 * Makes a prequalification or pre-approval letter ("letter_type") for a loan ("abstract_loan_id"):
 * the backend's letter form is filled in, then the letter is generated and shown in the PDF
 * viewer, from where it is sent with the subject, text and copies the backend gave. The form's own
 * header (custom_form: close button, progress) stands for a toolbar.
 */
class LetterGenerationMainActivity : BaseFormActivity() {

    @Inject
    lateinit var letterRepository: LetterRepository

    @Inject
    lateinit var profileRepository: ProfileRepository

    private var progressDialog: ProgressDialog2? = null

    private val letterType: String
        get() = intent.getStringExtra("letter_type") ?: LetterRepository.TYPE_PRE_QUAL

    private val loanId: LoanId?
        get() = intent.getParcelableExtra("abstract_loan_id")

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated screen keeps the form it had; only a first start asks for it.
        if (currentForm == null) {
            addDisposable(letterRepository.requestLetterForm(letterType, loanId).subscribe(::onFormLoaded, ::onError))
        }
    }

    /** The answers so far are kept with the form, so a recreated screen shows them again. */
    override fun saveForm(form: FormData) {
        viewModel.postForm(form)
    }

    override fun submitForm(form: FormData) {
        progressDialog = ProgressDialog2.show(this)
        addDisposable(letterRepository.requestLetterEmail(letterType, form, loanId).subscribe(
            { letter ->
                ProgressDialog2.dismissSafely(progressDialog)
                openLetter(letter)
            },
            { e ->
                ProgressDialog2.dismissSafely(progressDialog)
                onError(e)
            }))
    }

    private fun openLetter(letter: LetterParameterResponse) {
        val viewer = Intent(this, PdfViewerActivity::class.java)
            .putExtra("URL_EXTRA", letter.doc)
            .putExtra("ALLOW_SHARE", true)
            .putExtra("letter_type", letterType)
            .putExtra("LOAN_DOC_GUID", letter.loanDocGuid)
            .putExtra("DOC_NAME", letterRepository.getTermForType(letterType))
            .putExtra("letter_subject", letter.subject)
            .putExtra("letter_body", letter.body)
            .putExtra("letter_cc", letter.ccList.toTypedArray())
        startActivity(viewer)
        finish()
    }

    override fun onDestroy() {
        ProgressDialog2.dismissSafely(progressDialog)
        super.onDestroy()
    }
}
