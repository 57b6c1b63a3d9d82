/*
 * Scanner menu screen with three button groups: take a picture, pick a PDF to send, or open
 * drafts. A picked PDF comes back through onActivityResult under request code 1 and gets a folder,
 * either the one stored in selectedFolder when the user chose it or one from a name dialog.
 * scannerUtils then imports it into DocData, and onFileReady either saves it and opens the
 * borrower dashboard or hands it to DocSendActivity under request code 2. The current profile is
 * loaded twice, once for the compliance footer and once for an open event. For borrowers with the
 * loan_context feature, each emitted borrower context sets the view model's selected loan.
 */
package com.ralmetia.scanner.controllers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.base2.BaseActivity
import borrower.BorrowerContext
import repository.BorrowerContextRepository
import app.contact.ProfileRepository
import app.contacts3.Profile
import app.databinding.ScannerBinding
import app.di.AppComponent
import app.documents.PicassoUtils
import app.loan.Folder
import app.loan.LoanDetailViewModel
import app.loan.LoanId
import app.loan.LoanType
import app.loan.docs.DocData
import permissions.PermissionRequester
import prefs.Preferences
import app.scan.ui.DocNameChooserDialog
import app.scan.ui.LoanDocFolderChooser
import app.scan.ui.ScanModeDialog
import app.util.setupComplianceFooter
import app.util.postDelayed2
import app.util.setBottomNavColors
import app.util.setOnClickListeners
import app.util.showShortToastText
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.core.data.PrefKey
import com.ralmetia.loans.client.app.R
import com.ralmetia.scanner.utils.ScannerUtils
import kotlinx.coroutines.launch
import javax.inject.Inject

class ScannerMain : BaseActivity() {

    @Inject
    lateinit var picassoUtils: PicassoUtils

    @Inject
    lateinit var scannerUtils: ScannerUtils

    @Inject
    lateinit var profileProvider: ProfileRepository
    @Inject
    lateinit var prefs: Preferences

    /**
     * Set only by the send-file chooser callback and read when request 1 returns. Null sends the
     * result through the name dialog. It is never reset here, so a later pick in the same activity
     * reuses the last chosen folder.
     */
    private var selectedFolder: Folder? = null
    private val viewModel2: LoanDetailViewModel by viewModels()

    private lateinit var binding: ScannerBinding

    /**
     * A null intent makes the whole method return before any import starts. Otherwise the
     * subscription is passed to bindViewModelDisposable, and the outcome reaches onFileReady or
     * onFileError.
     */
    private fun processFile(folder: Folder?, resultCode: Int, data: Intent?) {
        bindViewModelDisposable(
            scannerUtils.importFromIntent(applicationContext, data ?: return, resultCode, DocData.DocumentDataFactory.create(folder))
                .subscribe(
                    ::onFileReady,
                    ::onFileError
                )
        )
    }

    private fun onFileReady(docData: DocData) {
        // The dashboard path needs all three checks: the borrower role and both feature flags. If
        // any check fails, the file goes to the preview screen instead.
        if (userPermissions.isBorrower() && userPermissions.hasFeature("borrower_dashboard") && userPermissions.hasFeature("borrower_multi_doc_upload_enabled")) {
            scannerUtils.upsertDocData(docData)
            val intent = Intent(this@ScannerMain, BorrowerDashboardActivity::class.java).apply {
                putExtra("folder_guid", docData.folderGuid)
                putExtra("folder_name", docData.folderName)
            }
            startActivity(intent)
        } else {
            val previewIntent = Intent(applicationContext, DocSendActivity::class.java)
            docData.writeToIntent(previewIntent)
            // Request code 2 marks the preview; onActivityResult only forwards it to super.
            startActivityForResult(previewIntent, 2)
        }
    }

    private fun onFileError(t: Throwable) {
        // Only the non-PDF case closes this screen. A SecurityException shows a locked-document
        // toast, and only the last branch logs the error.
        if (t is ScannerUtils.NotAPdfException) {
            showShortToastText(applicationContext, getString(R.string.file_must_be_pdf))
            finish()
        } else if (t is SecurityException) {
            showShortToastText(applicationContext, getString(R.string.cant_send_locked_doc))
        } else {
            t.printStackTrace()
            logUtils.logError(t)
            showShortToastText(applicationContext, getString(R.string.problem_loading_file))
        }
    }

    private fun setupButtons() {
        setBottomNavColors(this, R.id.scanBtn, R.id.scanBtnTxt)

        // This load only builds the compliance footer; onCreate starts its own load for the open
        // event.
        addDisposable(profileProvider.loadCurrentProfile(false)
            .subscribe(::onProfileLoaded, ::onProfileError))

        binding.pictureGroup.setOnClickListeners {
            // Borrowers who are also loan users choose a folder first, and onSelectedFolderCreated
            // then opens the scan dialog with that folder. Everyone else gets the dialog with no
            // folder.
            if (userPermissions.isBorrower() && userPermissions.isLoanUser()) {
                LoanDocFolderChooser.showFolderChooser(supportFragmentManager, ::onSelectedFolderCreated)
            } else {
                ScanModeDialog.create(supportFragmentManager)
            }
        }
        binding.sendFileGroup.setOnClickListeners {
            // The folder is stored before the picker opens because the file only arrives later, in
            // onActivityResult under request code 1.
            LoanDocFolderChooser.showFolderChooser(supportFragmentManager) { folder ->
                selectedFolder = folder
                logUtils.logEvent("SCAN_chose_send_file")
                prefs.put(PrefKey.CURRENT_DOC_UPLOAD_EVENT, "SCAN_chose_send_file")
                startActivityForResult(scannerUtils.createPdfPickerIntent(), 1)
            }
        }
        binding.draftsGroup.setOnClickListeners {
            logUtils.logEvent("SCAN_chose_drafts")
            val intent = Intent(this@ScannerMain, DocListActivity::class.java)
            startActivity(intent)
        }
    }

    private fun onSelectedFolderCreated(folder: Folder) {
        // Passes the folder name along with the folder itself, and null for the two middle
        // arguments.
        ScanModeDialog.create(supportFragmentManager, folder.name, null, null, folder = folder)
    }

    private fun onProfileLoaded(profile: Profile) {
        setupComplianceFooter(
            this,
            profile,
            picassoUtils,
            logUtils
        )
    }

    private fun onProfileError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * Sends the profile's company id and company name with the open event.
     */
    private fun trackOpened(profile: Profile) {
        val params = mapOf(
            "company_id" to profile.companyId,
            "company_name" to profile.companyName
        )
        logUtils.logEventWithParams("Scanner Opened", params)
    }

    private fun onProfileReceived(it: Profile) {
        trackOpened(it)
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Request 1 is the PDF picker started by the send-file group. Request 2 and any other code go
     * to super unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2 -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
            1 -> {
                // A cancelled pick or a null intent ends here with no message.
                if (data != null && resultCode != Activity.RESULT_CANCELED) {
                    postDelayed2 {
                        if (selectedFolder == null) {
                            // With no stored folder, the folder comes from the name dialog's
                            // callback, and its first and third arguments are ignored. If
                            // showIfPermitted does not invoke the callback, the file is not
                            // processed.
                            DocNameChooserDialog.showIfPermitted(supportFragmentManager, userPermissions) { _, folder, _ ->
                                processFile(folder, resultCode, data)
                            }
                        } else {
                            val folder = selectedFolder
                            processFile(folder, resultCode, data)
                        }
                    }

                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The fade transition is set before super.onCreate and before the content view is
        // inflated.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        super.onCreate(savedInstanceState)
        binding = ScannerBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // The button labels come from cRes.localized keys rather than from layout strings.
        binding.takePictureButton.text = cRes.localized("scanner_take_picture_button")
        binding.sendFileButton.text = cRes.localized("scanner_send_file_button")
        binding.draftsButton.text = cRes.localized("scanner_drafts_and_sent_button")

        if (userPermissions.hasFeature("loan_context")) {
            // Select the borrower's current loan or loan application whenever a borrower context is emitted.
            if (userPermissions.isBorrower()) {
                val borrowerContextRepository = BorrowerContextRepository.create(application)
                lifecycleScope.launch {
                    // Observed with this activity as lifecycle owner, so LiveData only delivers
                    // contexts while the activity is active.
                    borrowerContextRepository.contextFlow().asLiveData().observe(this@ScannerMain) {
                        borrowerContext -> routeBorrowerContext(borrowerContext)
                    }
                }
            }
        }

        val permissionRequester = PermissionRequester(this)

        setupButtons()

        logUtils.logEvent("SCAN_main_menu")
        addDisposable(profileProvider.loadCurrentProfile(false)
            .subscribe(::onProfileReceived, ::onProfileError))
    }

    private fun routeBorrowerContext(borrowerContext: BorrowerContext) {
        // For example, a LOAN context with id 7 sets LoanId(LoanType.LOAN, 7), and a LOAN_APP
        // context uses LoanType.LOAN_APP. Any other type leaves the current selection as it is.
        when (borrowerContext.type) {
            BorrowerContext.BorrowerContextType.LOAN -> viewModel2.selectedItem = LoanId(LoanType.LOAN, borrowerContext.id)
            BorrowerContext.BorrowerContextType.LOAN_APP -> viewModel2.selectedItem = LoanId(LoanType.LOAN_APP, borrowerContext.id)
            else -> {}
        }
    }

    companion object
}
