/*
 * Runs a share flow in which the signed-in user sends the app by SMS to a borrower or a partner,
 * using a navigation host, a custom toolbar and a shared UnifiedShareFlowViewModel. onCreate turns
 * away signed-out users, then seeds the view model from the servicer, partner and prospect intent
 * extras, sets up the toolbar and destination listener, asks for the contacts permission and
 * subscribes to view-model LiveData. Those observers react by finishing with a result, showing or
 * dismissing a tagged progress dialog, or building and launching the SMS intent in sendSmsShare.
 * The contacts permission is checked again on every resume, and the resulting searchEnabled value
 * drives the settings badge and the contact pull.
 */
package com.ralmetia.share.controllers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.provider.Telephony
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsetsController
import android.widget.EditText
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import app.base2.BaseActivity
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.s__45252.R
import databinding.ActivityUnifiedShareFlowBinding
import app.di.AppComponent
import dialogs.ProgressDialogFragment as SNProgressDialog
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import app.contacts3.Contact
import app.contacts3.Profile
import permissions.PermissionRequester
import app.contacts3.ContactType
import app.share.ProfileShareInfo
import app.share.Servicer
import app.share.ShareRequest
import app.share.UnifiedShareFlowViewModel
import app.util.LiveDataUtils
import app.util.ViewUtils
import app.util.getSignInRequiredMessage
import app.util.isSignedIn
import app.util.parseUri
import app.util.setGone
import app.util.setVisible

class UnifiedShareFlowActivity : BaseActivity() {
    companion object {
        /**
         * Compared against Build.VERSION.SDK_INT as API levels: 30 is Android R and 26 is Android
         * O.
         */
        private const val ANDROID_R_VERSION = 30
        private const val ANDROID_O_VERSION = 26
        /**
         * Used both for the silent grant check in onResume and for the prompting request in
         * onCreate.
         */
        private const val PERMISSION_REQ_ID = "android.permission.READ_CONTACTS"
        const val FROM_RELATED_CONTACTS = "FROM_RELATED_CONTACTS"
    }

    /**
     * Kept so a false loading value can dismiss the dialog; when this is null, the dialog is
     * looked up by its fragment tag instead.
     */
    var progressDialog: SNProgressDialog? = null
    private val viewModel: UnifiedShareFlowViewModel by viewModels()
    @Inject
    lateinit var globalApplication: GlobalApplication

    private lateinit var navController: NavController
    private lateinit var binding: ActivityUnifiedShareFlowBinding

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUnifiedShareFlowBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        // Must run before any view-model setup, and the return stops the rest of onCreate after
        // finish.
        if (!isSignedIn(this)) {
            Toast.makeText(this, getSignInRequiredMessage(this), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // A missing extra counts as false. fromRelatedContacts decides whether a created partner is returned
        // to the caller.
        viewModel.setFromRelatedContacts(intent.extras?.getBoolean(FROM_RELATED_CONTACTS) ?: false)

        createNavigator()
            .setTitle(getString(R.string.share_app_title))
            .setBackClickListener { onBackPressed() }
            .apply()

        binding.topToolbar.searchBar.setVisible()
        binding.topToolbar.footer.root.setGone()

        navController = findNavController(R.id.unified_share_flow_host_fragment)
        // Each destination change resets the settings icon and the title to match the new screen.
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            onNavDestinationChanged(controller, destination, arguments)
        }

        binding.topToolbar.settingsGroup.setVisible()
        binding.topToolbar.settingsButton.setOnClickListener(::onSettingsClicked)

        // API 30 and up sets light status-bar icons through insetsController; API 26 to 29 uses
        // the older visibility flags and also whitens the navigation bar; below 26 the window is
        // left unchanged.
        if (Build.VERSION.SDK_INT >= ANDROID_R_VERSION) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else if (Build.VERSION.SDK_INT >= ANDROID_O_VERSION) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        // requestPermission suspends until the permission result arrives, so it runs in
        // lifecycleScope rather than blocking onCreate.
        lifecycleScope.launch {
            requestPermission()
        }
        intent.getParcelableExtra<Contact.Servicer>("servicer")?.let {
            viewModel.setServicer(
                Servicer(it.id.guid, it.name, it.title, it.email, it.phone, photoUrl = it.imageUrl)
            )
        }
        // A partner extra fills both the partner input and the partner details and marks the view
        // model busy.
        intent.getParcelableExtra<Contact.ContactDetails>("partner")?.let {
            viewModel.setPartnerInput(it)
            viewModel.setPartnerDetails(it)
            viewModel.setBusy(true)
        }
        // A prospect extra switches the role to BORROWER, which later makes sendSmsShare text
        // shareFields.phoneNumber.
        intent.getParcelableExtra<ShareRequest>("prospect")?.let {
            viewModel.setShareFields(it)
            viewModel.setUserRole(ContactType.BORROWER)
        }
        viewModel.searchEnabled.observe(this, ::onSettingsBadgeChanged)
        viewModel.emailSuccess.observe(this, ::onShareCompleted)
        viewModel.loading.observe(this, ::onProgressChanged)
        viewModel.emailSent.observe(this) { onSmsShareRequested(it) }
        viewModel.partnerCreated.observe(this, ::onAgentSelected)
    }

    /**
     * Checks the grant again without prompting, so a permission changed elsewhere updates
     * searchEnabled when the user returns.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            requestContactsPermission()
        }
    }

    private fun trackAppShared(loProfile: Profile?) {
        // A null profile or null company fields are logged as empty strings rather than being left
        // out.
        logUtils.trackUserEvent("App Shared", userPermissions.user.id, mapOf(
            "company_id" to (loProfile?.companyId ?: ""),
            "company_name" to (loProfile?.companyName ?: "")
        ))
    }

    private fun onNavDestinationChanged(controller: NavController, destination: NavDestination, args: Bundle?) {
        // This if/else sets the defaults, and the when below overrides them. For the agent
        // selection screen, the if first shows the settings icon with the share title, then the
        // when hides it and sets the add-partner title.
        if (destination.label == "UnifiedShareFlowSettingsFragment") {
            binding.topToolbar.settingsGroup.setGone()
            binding.topToolbar.title.text = getString(R.string.share_settings_title)
        } else {
            binding.topToolbar.settingsGroup.setVisible()
            binding.topToolbar.title.text = getString(R.string.share_app_title)
        }
        when (destination.label) {
            "UnifiedShareFlowSettingsFragment" -> {
                binding.topToolbar.settingsGroup.setGone()
                binding.topToolbar.title.text = getString(R.string.share_settings_title)
            }
            "UnifiedShareFlowAgentSelectionFragment" -> {
                binding.topToolbar.settingsGroup.setGone()
                binding.topToolbar.title.text = getString(R.string.add_partner_title)
            }
            "UnifiedShareFlowContactInfoSelectFragment" -> {
                binding.topToolbar.settingsGroup.setGone()
                binding.topToolbar.title.text = getString(R.string.contact_info_title)
            }
        }
    }

    private fun onSettingsClicked(view: View) {
        navController.navigate(R.id.unifiedShareFlowSettingsFragment)
    }

    private fun onSettingsBadgeChanged(value: Boolean) {
        // The badge shows while contacts search is disabled; once it turns true, the badge hides
        // and contacts are pulled.
        binding.topToolbar.settingsBadge.visibility = if (!value) View.VISIBLE else View.GONE
        if (value) {
            viewModel.pullContacts()
        }
    }

    private fun onShareCompleted(value: Boolean) {
        // Only a true value tracks the share and finishes with RESULT_OK; false is ignored.
        if (value) {
            viewModel.loProfile?.let { trackAppShared(it) }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun onProgressChanged(value: Boolean) {
        if (value) {
            // A true reuses the dialog restored under the tag, or creates and shows a new one.
            progressDialog = supportFragmentManager.findFragmentByTag("SNPROGRESS") as? SNProgressDialog
                ?: SNProgressDialog.newInstance().also { it.show(supportFragmentManager, "SNPROGRESS") }
        } else {
            (progressDialog ?: supportFragmentManager.findFragmentByTag("SNPROGRESS") as? SNProgressDialog)?.dismiss()
        }
    }

    private fun onSmsShareRequested(value: Boolean) {
        if (value) sendSmsShare()
    }

    private fun onAgentSelected(value: Boolean) {
        // The partner GUID is returned under AGENT_GUID with result code 775 only when the flow
        // was opened with FROM_RELATED_CONTACTS; otherwise the activity stays open.
        if (value) {
            if (viewModel.fromRelatedContacts.value == true) {
                val resultIntent = Intent()
                resultIntent.putExtra("AGENT_GUID", viewModel.partnerInput.id.guid)
                setResult(775, resultIntent)
                finish()
            }
        }
    }

    fun requestContactsPermission() {
        // Reads the current grant state without showing a prompt.
        LiveDataUtils.setValue(viewModel.searchEnabled, PermissionRequester(this).isGranted(PERMISSION_REQ_ID))
        LiveDataUtils.refresh(viewModel.searchEnabled)
    }

    suspend fun requestPermission() {
        // awaitFirst suspends until the Rx request emits and throws if it completes without a
        // value.
        LiveDataUtils.setValue(viewModel.searchEnabled, PermissionRequester(this).request(PERMISSION_REQ_ID).awaitFirst())
        LiveDataUtils.refresh(viewModel.searchEnabled)
    }

    /**
     * Opens the default SMS app with the share message, attaching the cached screenshot when there is one.
     */
    fun sendSmsShare() {
        // When loProfile is null, nothing is sent and loading is not reset here.
        if (viewModel.loProfile != null) {
            // Lazy, so ProfileShareInfo is built only when there is no shareLink to build the
            // message from.
            val profileShareInfo by lazy { ProfileShareInfo.create(globalApplication, viewModel.loProfile!!) }
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                // With a cached screenshot, the intent carries a FileProvider URI, targets the
                // default SMS app, and each activity that can handle it gets read access to the
                // file; without one, it is sent as plain text.
                if (viewModel.cacheFile != null) {
                    val shareFile = viewModel.cacheFile!!
                    val contentUri = FileProvider.getUriForFile(
                        this@UnifiedShareFlowActivity,
                        "com.ralmetia.loans.client.sn_file_provider.s__45252",
                        shareFile
                    )
                    putExtra(Intent.EXTRA_STREAM, contentUri)
                    setPackage(Telephony.Sms.getDefaultSmsPackage(this@UnifiedShareFlowActivity))
                    // A temporary smsto data URI lets queryIntentActivities find matching
                    // handlers; it is replaced below with one that includes the receiver.
                    data = parseUri("smsto:")
                    val availableActivities = packageManager.queryIntentActivities(this, PackageManager.MATCH_DEFAULT_ONLY)
                    for (resolveInfo in availableActivities) {
                        grantUriPermission(resolveInfo.activityInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                } else {
                    type = "text/plain"
                }
            }
            // PARTNER texts partnerInput.phone and BORROWER texts shareFields.phoneNumber; any
            // other role yields a bare smsto: with no recipient.
            val receiver = when (viewModel.userRole) {
                ContactType.PARTNER -> viewModel.partnerInput.phone
                ContactType.BORROWER -> viewModel.shareFields.phoneNumber
                else -> ""
            }
            intent.data = parseUri("smsto:$receiver")
            val body = if (viewModel.shareLink != null) {
                viewModel.shareLink?.buildMessage(viewModel.userRole)
            } else {
                profileShareInfo.buildMessage(viewModel.userRole)
            }
            // These extras carry shareFields.phoneNumber whatever the role, while the data URI
            // carries the receiver chosen above.
            intent.putExtra("sms_to", viewModel.shareFields.phoneNumber)
            intent.putExtra("address", viewModel.shareFields.phoneNumber)
            intent.putExtra("sms_body", body)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Tracked before the launch, so the event is logged even when no SMS app is found.
            trackAppShared(viewModel.loProfile)
            // On success, the share is logged and the activity finishes; an
            // ActivityNotFoundException goes to onError and the activity stays open.
            try {
                startActivity(intent)
                val properties = mutableMapOf("destination" to "sms")
                properties["value"] = viewModel.shareFields.phoneNumber
                logUtils.logMap("shared_app", properties)
                logUtils.logEvent("SHARE_sent_from_phone", Bundle().apply {
                    putBoolean("with_screenshot", viewModel.cacheFile != null)
                })
                finish()
            } catch (e: ActivityNotFoundException) {
                onError(e)
            }
            // Runs after both outcomes, so the progress dialog is dismissed even when the launch
            // fails.
            LiveDataUtils.setValue(viewModel.loading, false)
        }
    }

    /**
     * A press outside the focused EditText hides the keyboard and clears focus. rawX and rawY are
     * screen coordinates, matching the global visible rect, and the event is still passed on to
     * super.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val outRect = Rect()
                view.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    ViewUtils.hideKeyboard(view)
                    view.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
