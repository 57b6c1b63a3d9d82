/*
 * Hosts the document portal screen: it lets the user pick a file, import it into a loan folder and
 * route the result either to the borrower dashboard or to a send screen. launchScanner and
 * launchFileSelector make sure a folder is chosen, then start a picker with request code 1.
 * onActivityResult hands request-code-1 results to handleScanResult, which imports the file and
 * reports through onScanSuccess or onScanError. A navigation listener switches the toolbar and
 * bottom bar between the main screen and every other destination.
 */
package com.ralmetia.borrower.valvoRio.controllers

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.loans.client.resources.R
import com.ralmetia.scanner.controllers.DocSendActivity
import com.ralmetia.scanner.utils.ScannerUtils
import com.ralmetia.scanner.utils.ScannerUtils.NotAPdfException
import app.base2.BaseActivity
import app.contact.ProfileRepository
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.contacts3.Profile
import databinding.ActivityDocumentPortalBinding
import app.di.AppComponent
import app.documents.PicassoUtils
import app.loan.Assignment
import app.loan.Folder
import app.loan.LoanDetailViewModel
import portal.FolderItem
import app.loan.docs.DocData
import app.scan.ui.DocNameChooserDialog as FolderSelectionDialog
import app.scan.ui.LoanDocFolderChooser
import valvorio.ValvoRioClickUtils
import valvorio.ValvoRioViewModel
import app.util.dpToPixels
import app.util.postDelayed2
import app.util.setBottomNavColors
import app.util.setPaddingEnd
import app.util.setPaddingStart
import app.util.setPaddingTop
import app.util.setVisible
import app.util.setupComplianceFooter
import app.util.showError
import app.util.showShortToastText
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitSingleOrNull
import io.reactivex.disposables.Disposable

class ValvoRioActivity : BaseActivity() {

    @Inject
    lateinit var profileProvider: ProfileRepository
    @Inject lateinit var scannerUtils: ScannerUtils
    @Inject lateinit var valvoRioClickUtils: ValvoRioClickUtils
    @Inject lateinit var picassoUtils: PicassoUtils

    val portalViewModel: ValvoRioViewModel by viewModels()
    val documentViewModel: LoanDetailViewModel by viewModels()

    @Suppress("MemberVisibilityCanBePrivate")
    lateinit var navController: NavController
    private lateinit var binding: ActivityDocumentPortalBinding
    /**
     * Set by the folder chooser in launchScanner or launchFileSelector and read when a picked file
     * comes back. Nothing in this class clears it, so later picks reuse the first chosen folder.
     */
    var selectedFolder: Folder? = null

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A file was picked for upload
            1 -> {
                // Ignores a cancelled pick and an empty result intent.
                if (data != null && resultCode != RESULT_CANCELED) {
                    // Defers the work through postDelayed2 rather than running it inside the
                    // result callback.
                    postDelayed2 {
                        if (selectedFolder == null) {
                            // Asks for a folder only if none was chosen before the picker opened;
                            // the callback's second argument is the chosen folder.
                            FolderSelectionDialog.showIfPermitted(supportFragmentManager, userPermissions) { _, folder, _ ->
                                handleScanResult(folder, resultCode, data)
                            }
                        } else {
                            handleScanResult(selectedFolder, resultCode, data)
                        }
                    }
                }
            }
            // Request code 2 is the DocSendActivity launch from onScanSuccess; its result goes to
            // the base class.
            2 -> super.onActivityResult(requestCode, resultCode, data)
            else -> {
                // Any other request code counts only on RESULT_OK. If the "assignment" extra is
                // missing, canSignDoc is null, and the item still goes to onDocumentItemClicked as
                // a "disclosure_doc".
                if (resultCode == RESULT_OK) {
                    val assignment = data?.getParcelableExtra<Assignment>("assignment")
                    onDocumentItemClicked(
                        FolderItem.DocumentItem(
                            docType = "disclosure_doc",
                            canSignDoc = assignment?.guid
                        )
                    )
                }
            }
        }
    }

    private fun handleScanResult(folder: Folder?, resultCode: Int, intent: Intent) {
        // The folder may be null, and DocData is built from it as is. The subscription is
        // registered through bindViewModelDisposable so it is tracked with the others.
        bindViewModelDisposable(
            scannerUtils.importFromIntent(
                applicationContext,
                intent,
                resultCode,
                DocData.DocumentDataFactory.create(folder)
            ).subscribe({ onScanSuccess(it) }, { onScanError(it) })
        )
    }

    private fun onScanSuccess(docData: DocData) {
        // All three checks must pass. For example, an authenticated user with borrower_dashboard
        // but without the multi-upload feature takes the DocSendActivity path instead.
        val multi = userPermissions.isAuthenticated() && userPermissions.hasFeature(PERM_BORROWER_DASHBOARD)
            && userPermissions.hasFeature(PERM_BORROWER_MULTI_DOC_UPLOAD_ENABLED)
        if (multi) {
            // Stores the imported document before switching screens, then passes its guid and name
            // as the folder extras.
            scannerUtils.upsertDocData(docData)
            Intent(this, BorrowerDashboardActivity::class.java).apply {
                putExtra(EXTRA_FOLDER_GUID, docData.guid)
                putExtra(EXTRA_FOLDER_NAME, docData.name)
                startActivity(this)
            }
        } else {
            val intent = Intent(applicationContext, DocSendActivity::class.java)
            docData.writeToIntent(intent)
            // Uses request code 2 so the result comes back to the super call in onActivityResult.
            startActivityForResult(intent, 2)
        }
    }

    private fun onScanError(throwable: Throwable) {
        when (throwable) {
            is NotAPdfException ->
                showShortToastText(applicationContext, getString(R.string.file_must_be_pdf))
                    .also { finish() }
            is SecurityException ->
                showShortToastText(applicationContext, getString(R.string.cant_send_locked_doc))

            else -> {
                // Any other error is printed, logged and reported with a generic message.
                throwable.printStackTrace()
                logUtils.logError(throwable)
                showShortToastText(applicationContext, getString(R.string.problem_loading_file))
            }
        }
    }

    private fun updateToolbar(isShowGoBackButton: Boolean) {
        // The back button is visible exactly when the side menu button and the notification badge
        // are hidden.
        binding.toolbar.goBackButton.visibility = if (isShowGoBackButton) View.VISIBLE else View.GONE
        binding.toolbar.menuButtonLayout.sideMenuButton.visibility = if (!isShowGoBackButton) View.VISIBLE else View.GONE
        binding.toolbar.menuButtonLayout.notificationCountBadge.visibility = if (isShowGoBackButton) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDocumentPortalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // On API R and above, this paints the status bar white and asks for light status-bar
        // appearance. On API 26 to 29, it paints both the status and navigation bars white with
        // the light flags. Below API 26, the bars are left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            val windowInsetsController = window.insetsController
            if (windowInsetsController != null) {
                windowInsetsController.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        }


        // Highlights the document portal button in the shared bottom navigation.
        setBottomNavColors(
            activity = this,
            btnId = R.id.docPortalBtn,
            txtId = R.id.docPortalBtnTxt
        )

        lifecycleScope.launch {
            // If no current profile is emitted, a SERVICER-type Profile is used, so the menu and
            // footer always get a profile.
            val profile = profileProvider.loadCurrentProfile(false)
                .awaitSingleOrNull() ?: Profile(ContactId(ContactType.SERVICER))
            // The drawer is optional in the layout; the side menu is set up and the menu button
            // shown only when it exists.
            binding.drawerLayout?.let {
                binding.drawerLayout?.setUpSideMenu(this@ValvoRioActivity, profile)
                setVisible(binding.toolbar.menuButtonLayout.menuButtonContainer)
            }
            setupComplianceFooter(this@ValvoRioActivity, profile, picassoUtils, logUtils)
        }

        // Needs the content view set first, since the nav host fragment is looked up inside it.
        navController = Navigation.findNavController(this, R.id.document_portal_host_fragment)
        navController.addOnDestinationChangedListener(::onDestinationChanged)
    }

    private fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Matches on the destination label, which must stay "ValvoRioMainFragment" in the
        // nav graph. The main screen gets the side menu, badge and bottom bar; every other screen
        // gets the back button instead.
        updateToolbar(destination.label != "ValvoRioMainFragment")
        // The same label check shows the bottom bar only on the main screen.
        binding.bottomBarInclude.visibility = if (destination.label == "ValvoRioMainFragment") View.VISIBLE else View.GONE
    }

    fun launchScanner() {
        if (selectedFolder == null) {
            LoanDocFolderChooser.showFolderChooser(supportFragmentManager) { folder ->
                selectedFolder = folder
                // Starts the picker only after a folder is chosen. If the chooser is dismissed
                // without a choice, nothing is launched.
                startActivityForResult(scannerUtils.createPdfPickerIntent(), 1)
            }
        } else {
            startActivityForResult(scannerUtils.createPdfPickerIntent(), 1)
        }
    }

    fun launchFileSelector() {
        if (selectedFolder == null) {
            LoanDocFolderChooser.showFolderChooser(supportFragmentManager) { folder ->
                selectedFolder = folder
                // Same flow as launchScanner, but it starts the image picker intent with the same
                // request code 1.
                startActivityForResult(scannerUtils.createImagePickerIntent(), 1)
            }
        } else {
            startActivityForResult(scannerUtils.createImagePickerIntent(), 1)
        }
    }

    fun View.styleItemView(item: FolderItem) {
        // Header rows keep their own look. Every other row gets a 3dp elevation, medium-large
        // start and end padding, and small top padding.
        if (item is FolderItem.Header) return
        elevation = dpToPixels(3f, resources)
        val smallPadding = resources.getDimension(R.dimen.element_spacing_small)
            .toInt()
        val largePadding = resources.getDimension(R.dimen.element_spacing_medium_large)
            .toInt()
        setPaddingStart(largePadding)
        setPaddingEnd(largePadding)
        setPaddingTop(smallPadding)
    }

    /** Styles the row just added (the last of [views]) for [item]. */
    fun styleItemView(views: List<View>, item: FolderItem) {
        // An empty list is a no-op.
        views.lastOrNull()?.styleItemView(item)
    }

    fun addSubscription(d: Disposable){
        // Public wrapper so callers outside this class can register a Disposable the same way
        // handleScanResult does.
        super.bindViewModelDisposable(d)
    }

    fun handleError(throwable: Throwable) {
        showError(this, logUtils, throwable)
    }

    fun onDocumentItemClicked(valvoRioItem: FolderItem) {
        valvoRioClickUtils.onItemClicked(this, valvoRioItem)
    }

    fun showToolbarTitle(title: String) {
        // Animates the bottom bar's visibility, then sets a toolbar title whose back button calls
        // onBackPressed.
        inlineChat
            .animateVisibility(binding.bottomBarInclude)
        createNavigator()
            .setTitle(title)
            .setBackClickListener { onBackPressed() }
            .apply()
    }

    companion object {
        /**
         * Feature keys checked in onScanSuccess to choose the multi-document dashboard path.
         */
        private const val PERM_BORROWER_DASHBOARD = "borrower_dashboard"
        private const val PERM_BORROWER_MULTI_DOC_UPLOAD_ENABLED = "borrower_multi_doc_upload_enabled"
        /**
         * Extra keys set on the BorrowerDashboardActivity intent from the imported DocData's guid
         * and name.
         */
        private const val EXTRA_FOLDER_GUID = "folder_guid"
        private const val EXTRA_FOLDER_NAME = "folder_name"
    }
}
