/*
 * Offers three ways back from a scan step: crop the page again, retake it, or start the document
 * flow over. The option picked in the single-choice list is acted on only when OK is pressed. Crop
 * and retake launch their activities with the stored DocData and ScanPage written into the intent.
 * Start over launches an entry screen chosen by a feature flag and finishes the host activity.
 * create keeps the two modifiers in fields and copies them into the arguments, and onCreate reads
 * them back when the system recreates the dialog.
 */
package app.scan.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import app.base2.BaseFragment
import app.core.UserPermissions
import app.di.AppComponent
import app.loan.docs.DocData
import app.loan.docs.ScanPage
import com.ralmetia.borrower.valvoRio.controllers.ValvoRioActivity
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.scanner.controllers.CropActivity
import com.ralmetia.scanner.controllers.ScannerActivity
import com.ralmetia.scanner.controllers.ScannerMain
import javax.inject.Inject

class ScannerBackChoiceDialog  : BaseFragment() {

    @Inject
    lateinit var userPermissions: UserPermissions

    override fun inject(appComponent: AppComponent) =
        appComponent.inject(this)

    /**
     * Both modifiers may be null; a null modifier writes nothing into the launched intent.
     */
    private var secondaryIntentModifier: ScanPage? = null
    private var primaryIntentModifier: DocData? = null
    /**
     * Starts at 0 to match the preselected first item, so pressing OK without a tap opens the
     * cropper.
     */
    private var selectedOption = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates (rotation, restored process) gets its modifiers back from
        // the arguments that create wrote.
        if (savedInstanceState != null) {
            // The page was stored as an Intent's extras, so a missing bundle leaves the page null.
            secondaryIntentModifier = requireArguments().getBundle(PAGE)?.let(ScanPage::fromBundle)
            primaryIntentModifier = DocData.fromBundle(requireArguments().getBundle(DOC))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) =
        AlertDialog.Builder(activity)
            .setTitle(R.string.scanner_back_choice_title)
            .setSingleChoiceItems(
                resources.getStringArray(R.array.scanner_back_choices),
                0
            ) { _, which -> selectedOption = which }
            .setPositiveButton(R.string.basic_ok) { _, _ ->
                when (selectedOption) {

                    // These indexes follow the order of the scanner_back_choices array; any other
                    // index does nothing except dismiss.
                    0 -> openCropper()
                    1 -> openScanner()
                    2 -> startOver()
                }
                dismiss()
            }
            .setNegativeButton(R.string.basic_cancel) { _, _ -> dismiss() }
            .create()

    private fun openCropper() {

        logUtils.logEvent("SCAN_image_re_crop")

        val newIntent = Intent(activity, CropActivity::class.java)

        primaryIntentModifier?.writeToIntent(newIntent)
        secondaryIntentModifier?.writeToIntent(newIntent)

        requireActivity().startActivity(newIntent)
    }

    private fun openScanner() {

        logUtils.logEvent("SCAN_image_retake")

        // The target class comes from ScannerActivity.activityClass rather than being fixed here.
        val newIntent = Intent(activity, ScannerActivity.activityClass())

        primaryIntentModifier?.writeToIntent(newIntent)
        secondaryIntentModifier?.writeToIntent(newIntent)

        requireActivity().startActivity(newIntent)
    }

    private fun startOver() {

        logUtils.logEvent("SCAN_start_over")

        // When the borrower_document_portal_enabled feature is on, starting over goes to
        // ValvoRioActivity; otherwise it goes to ScannerMain.
        val newIntent =
            if (userPermissions.isFeatureEnabled("borrower_document_portal_enabled")) {

                Intent(activity, ValvoRioActivity::class.java)
            } else {

                Intent(activity, ScannerMain::class.java)
            }

        requireActivity().startActivity(newIntent)

        dismiss()

        // Finishing the host activity leaves only the newly started screen.
        requireActivity().finish()
    }

    companion object {

        private const val PAGE = "page"
        private const val DOC = "doc"

        /**
         * The modifiers are kept in fields and, for a recreated dialog, in the arguments.
         */
        fun create(secondaryIntentModifier: ScanPage?, primaryIntentModifier: DocData?) =
            ScannerBackChoiceDialog().also {
                it.secondaryIntentModifier = secondaryIntentModifier
                it.primaryIntentModifier = primaryIntentModifier
                it.arguments = Bundle().apply {
                    // ScanPage writes to an Intent, so the page is captured through a throwaway
                    // Intent's extras, while DocData writes to a Bundle directly. A null modifier
                    // stores a null bundle.
                    putBundle(PAGE, secondaryIntentModifier?.let { page -> Intent().also(page::writeToIntent).extras })
                    putBundle(DOC, primaryIntentModifier?.let { doc -> Bundle().also(doc::writeToBundle) })
                }
            }
    }
}
