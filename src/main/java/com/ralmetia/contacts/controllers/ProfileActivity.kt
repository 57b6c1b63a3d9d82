/*
 * Shows one contact's profile screen: a header, call, text, email and share buttons, and a tab bar
 * over a pager. onCreate reads the ContactId extra, attaches three observers to
 * ContactDetailViewModel and starts loadDetails. Each observer redraws one part: the header and
 * buttons, share visibility and branding, or the tabs and pager. The selected tab is kept in
 * viewModel.selectedIndex; pull-to-refresh relaunches the activity with that index in the
 * CURRENT_ITEM extra instead of reloading in place. verificationResults is rebuilt in every
 * onStart and is read later by openVerification.
 */
package com.ralmetia.contacts.controllers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import app.base2.BaseActivity
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.ralmetia.loans.client.activities.VOABouncerActivity
import com.ralmetia.loans.client.brand.R
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import com.ralmetia.snui.dialog.SNUIDialog
import app.contacts.ContactDetailViewModel
import app.contacts.ProfilePagerAdapter
import databinding.ActivityProfileBinding
import databinding.ProfileHeaderBinding
import app.di.AppComponent
import dialogs.PhoneNumberPickerDialog
import app.documents.PicassoUtils
import io.reactivex.Single
import com.ralmetia.contacts.views.disable
import com.ralmetia.contacts.views.enable
import com.ralmetia.contacts.views.setLabel
import javax.inject.Inject
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactInfo
import app.contacts3.ContactLink
import app.contacts3.ContactType
import model.Pair3
import app.contacts3.Profile
import app.share.ContactPickerLauncher
import app.ui.SnackbarHelper
import util.NetworkUtils
import app.util.NexusStrings
import app.util.SwipeRefreshStyler
import app.util.setGone as gone
import app.util.setVisible as visible

class ProfileActivity : BaseActivity() {

    /**
     * Scoped to this activity, so it outlives configuration changes; the observers registered in
     * onCreate are bound to this activity's lifecycle.
     */
    val viewModel: ContactDetailViewModel by viewModels()
    private lateinit var binding: ActivityProfileBinding

    /**
     * Stays null until the first onStart. While it is null, openVerification makes no subscription
     * for non-72 links, so no link is opened.
     */
    private var verificationResults: Single<Boolean>? = null

    /**
     * Set by appComponent.inject(this) in inject; its only use here is the branding call in
     * onAccountLoaded.
     */
    @Inject
    lateinit var picassoUtils: PicassoUtils

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the content view with view binding
        binding = ActivityProfileBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        createNavigator().apply {
            // The navigator finishes the activity on back and shows an empty title, so the header
            // carries the name instead.
            setBackFinishes()
            setTitle("")
        }
        binding.toolbar.toolbarShadow.visible()

        // Create swipe-to-refresh behavior
        binding.swipeContainer.apply {
            SwipeRefreshStyler.applyColorScheme(this)
            // The spinner shows from the start and is stopped only by onProfileLoaded with a
            // non-null profile or by the no-network path in refreshProfile.
            setRefreshing(true)
            // Refresh does not reload in place; it relaunches this activity so the whole screen is
            // rebuilt from the view model.
            setOnRefreshListener { restartActivity(this@ProfileActivity) }
        }

        // Check there is a contact to show
        intent.getParcelableExtra<ContactId>("CONTACT_ID")?.let { contactId ->
            viewModel.contactID = contactId

            // On a first launch there is no CURRENT_ITEM, so this is 0. On a relaunch it is the
            // tab saved by restartActivity.
            viewModel.selectedIndex = intent?.extras?.getInt(CURRENT_ITEM) ?: 0
            viewModel.contacts.observe(this) { loan ->
                onProfileLoaded(this, loan)
            }
            viewModel.profile.observe(this) { profile ->
                onAccountLoaded(this, profile)
            }
            viewModel.tabState().observe(this) { tabData ->
                onTabsLoaded(this, tabData)
            }
            // The extra is present only when the activity was relaunched by restartActivity. In
            // that case the tab read from CURRENT_ITEM above is kept, and the load is told it is a refresh.
            refreshProfile(intent.hasExtra(CURRENT_ITEM))
        }
    }

    override fun onStart() {
        super.onStart()
        // This is rebuilt on each start, so a link opened after returning to the screen uses a
        // fresh check.
        verificationResults = observeCustomTabSupport()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 123 is the request code that shareProfile passes to startActivityForResult for the
        // unified share flow. Only a successful result shows the confirmation snackbar.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            SnackbarHelper.make(
                    binding.swipeContainer,
                    getString(R.string.email_share_snackbar_text)
            )?.let {
                it.setAction(getString(R.string.snackbar_hide)) { view ->
                    dismissSnackbar(it, view)
                }?.setDuration(5 * 1000)?.show()
            }
        }
    }

    /**
     * modified is true only on a relaunch, and then the saved selectedIndex is kept. Otherwise the
     * pager's current item is copied first; that is 0 while no adapter is set. The adapter is
     * detached before loading so the tabs observer can build a fresh one.
     */
    private fun refreshProfile(modified: Boolean) {
        // Without a network the toast is shown, the spinner stops and loadDetails is skipped, so
        // the observers get no new data.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, NetworkUtils.noNetworkMessage(this), Toast.LENGTH_SHORT).show()
            binding.swipeContainer.setRefreshing(false)
            return
        }
        if (!modified) viewModel.selectedIndex = binding.viewPager.currentItem
        binding.viewPager.adapter = null
        viewModel.loadDetails(modified)
    }

    // --------------------------------------------------------------------------------------------
    // Contact Actions
    private fun setupContactActions(profile: ContactInfo) {
        binding.callButton.setLabel(getString(R.string.call))
        binding.callButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_icon_phone))
        binding.textButton.setLabel(getString(R.string.text))
        binding.textButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_icon_chat))

        // Mobile present: call and text both work. Only work phone: call only, since texting uses
        // the mobile number. Neither: both buttons are disabled. callContact chooses the number
        // again when tapped.
        if (!profile.mobilePhone.isBlank()) {
            binding.textButton.enable()
            binding.textButton.setOnClickListener {
                profile.let {
                    confirmAndText(it.mobilePhone)
                }
            }

            binding.callButton.enable()
            binding.callButton.setOnClickListener {
                profile.let {
                    callContact(it)
                }
            }
        } else if (!profile.workPhone.isBlank()) {
            binding.callButton.enable()
            binding.callButton.setOnClickListener {
                profile.let {
                    callContact(it)
                }
            }
            binding.textButton.disable()
        } else {
            binding.textButton.disable()
            binding.callButton.disable()
        }

        binding.emailButton.setLabel(getString(R.string.email))
        binding.emailButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_icon_mail))

        // Email uses isNullOrBlank because email is nullable, unlike the phone fields. orEmpty
        // below only satisfies the type, since the button is enabled just for a non-blank address.
        if (!profile.email.isNullOrBlank()) {
            binding.emailButton.enable()
            binding.emailButton.setOnClickListener {
                profile.let {
                    emailContact(it.email.orEmpty())
                }
            }
        } else binding.emailButton.disable()
    }

    // --------------------------------------------------------------------------------------------
    // Contact Header UI
    private fun populateHeader(profile: ContactInfo) {
        binding.headerContainer.removeAllViews()
        val header = ProfileHeaderBinding.inflate(LayoutInflater.from(this)).apply {
            avatar.loadImage(profile.note, Pair(profile.firstName, profile.lastName.orEmpty()))
            // Setup contact info text
            val subTitle = NexusStrings.localizeTitle(profile.title, this@ProfileActivity)
            // The newline appears only when both parts are present. A title X with company Y gives
            // "X\nY"; an empty title gives just "Y".
            val eol = if (profile.company.isNotEmpty() && subTitle.isNotEmpty()) "\n" else ""

            nameText.text = profile.fullName
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
            subtitleText.text = subTitle + eol + profile.company
            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }

        binding.headerContainer.addView(header.root)
    }

    // --------------------------------------------------------------------------------------------
    // Info Tabs
    private fun setupActionsTab(view: TextView) {
        // The custom view becomes the content of tab 0, which is selected at once so the actions
        // page is the default.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.text = getString(R.string.actions)

        binding.tabLayout.apply {
            addTab(newTab())
            getTabAt(0)?.setCustomView(view)?.select()
        }
    }

    private fun setupInfoTab(view: TextView) {
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.text = getString(R.string.info)

        // The tab is added with no custom view; updateTabs sets the view after the pager is
        // attached.
        binding.tabLayout.addTab(binding.tabLayout.newTab())
        // A TabLayout's first child is its tab strip. When that is a LinearLayout, a 2x1 pixel
        // colored divider is drawn between tabs.
        val tabStrip = binding.tabLayout.getChildAt(0)
        if (tabStrip is LinearLayout) {
            tabStrip.apply {
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                dividerDrawable = GradientDrawable().apply {
                    setColor(ContextCompat.getColor(this@ProfileActivity, R.color.tab_border))
                    setSize(2, 1)
                }
            }
        }
    }

    /**
     * The with receiver is the actions tab's view, and info is the info tab's view. removeAllTabs
     * runs first so that repeated tab updates do not stack tabs.
     */
    private fun updateTabs(it: Pair3) {
        binding.tabLayout.removeAllTabs()
        with(layoutInflater.inflate(R.layout.tab_button, binding.tabLayout, false) as TextView) {
            val info = layoutInflater.inflate(R.layout.tab_button, binding.tabLayout, false) as TextView

            if (it.hasActions()) {
                binding.tabsContainer.visible()
                binding.tabsDivider.visible()
                binding.tabLayout.visible()

                setupActionsTab(this)
                setupInfoTab(info)
                setupViewPager()

                // setupWithViewPager rebuilds the tabs from the adapter, which drops custom views.
                // The actions and info views are set again here for that reason.
                binding.tabLayout.getTabAt(0)?.setCustomView(this)
                binding.tabLayout.getTabAt(1)?.setCustomView(info)
            } else {
                // Without actions only the info page exists, so index 1 is stored and the whole
                // tab area is hidden.
                viewModel.selectedIndex = 1
                setupInfoTab(info)

                binding.tabsContainer.gone()
                binding.tabsDivider.gone()
                binding.tabLayout.gone()
                setupViewPager()
            }
        }
    }

    private fun setupViewPager() {
        val fragmentManager = supportFragmentManager
        // Despite its name, this is the tab count: 2 with actions, 1 without. It is passed to the
        // adapter as its size argument.
        val currentItem = binding.tabLayout.tabCount
        val adapter = ProfilePagerAdapter(fragmentManager, currentItem)

        binding.viewPager.adapter = adapter
        // This applies the stored index, whether restored from a relaunch, copied in
        // refreshProfile, or forced to 1 when there are no actions.
        binding.viewPager.currentItem = viewModel.selectedIndex

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab maps to page 0. selectedIndex mirrors the pager, so restartActivity
                // can carry the current tab across a refresh.
                binding.viewPager.currentItem = tab?.position ?: 0
                viewModel.selectedIndex = binding.viewPager.currentItem
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })

        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    // --------------------------------------------------------------------------------------------
    // Share Button
    private fun setupShareButton(contactDetails: ContactInfo) {
        binding.shareButton.apply {
            setLabel(getString(R.string.share_app))
            setImageDrawable(ContextCompat.getDrawable(this@ProfileActivity, R.drawable.sn_icon_mobile_phone2))
            setOnClickListener {
                shareProfile(contactDetails)
            }
        }
    }

    private fun isPartnerVisible(profile: Profile) = profile.canShareApp

    private fun updateShareVisibility(profile: Profile) {
        val partnerVisible = isPartnerVisible(profile)
        // The button shows only when the profile allows app sharing and the contact is not a team
        // member. Otherwise it is hidden even though setupShareButton configured it.
        if (partnerVisible && viewModel.contactID.type() != ContactType.TEAM_MEMBER) {
            binding.shareButton.visible()
        } else {
            binding.shareButton.gone()
        }
    }

    /**
     * The unified_share_flow_enabled permission picks the flow. With it, the contact goes to
     * UnifiedShareFlowActivity and the result returns to onActivityResult as request 123. Without
     * it, a contact picker is launched.
     */
    private fun shareProfile(contact: ContactInfo) {
        logUtils.trackAction("SHARE_via_profile")

        if (userPermissions.isEnabled("unified_share_flow_enabled")) {
            logUtils.trackAction("SHARE_flow_start")
            val intent = Intent(this, UnifiedShareFlowActivity::class.java)
            // The casts assume a partner is a Contact.ContactDetails and a servicer is a
            // Contact.Servicer; any other object of that type throws ClassCastException. For other
            // types no extra is added.
            if (contact.postalAddress?.type == ContactType.PARTNER) {
                intent.putExtra("partner", contact as Contact.ContactDetails)
            }
            if (contact.postalAddress?.type == ContactType.SERVICER) {
                intent.putExtra("servicer", contact as Contact.Servicer)
            }
            startActivityForResult(intent, 123)
        } else {
            when (contact.postalAddress?.type) {
                // A partner opens the picker for borrowers with the partner's id. A servicer
                // passes only its id, and any other or null type uses the picker's defaults.
                ContactType.PARTNER -> ContactPickerLauncher(
                        contactId = contact.postalAddress,
                        contactType = ContactType.BORROWER
                )
                ContactType.SERVICER -> ContactPickerLauncher(
                        contactId = contact.postalAddress
                )
                else -> ContactPickerLauncher()
            }.let {
                logUtils.trackAction("SHARE_flow_start")
                it.launch(this, userPermissions)
            }
        }
    }

    // --------------------------------------------------------------------------------------------
    fun callContact(contact: ContactInfo) {
        // Both numbers: a picker dialog lets the user choose. One number: it is dialled directly.
        // Neither: nothing happens, and the call button is disabled for that case anyway.
        when {
            !contact.mobilePhone.isBlank() && !contact.workPhone.isBlank() -> {
                PhoneNumberPickerDialog.open(
                        this.supportFragmentManager,
                        contact.mobilePhone,
                        contact.workPhone
                )
            }
            !contact.mobilePhone.isBlank() && contact.workPhone.isBlank() -> {
                dialPhone(contact.mobilePhone)
            }
            contact.mobilePhone.isBlank() && !contact.workPhone.isBlank() -> {
                dialPhone(contact.workPhone)
            }
        }
    }

    fun dialPhone(phoneNumber: String) {
        // ACTION_DIAL only fills in the dialer, so no call is placed and no call permission is
        // needed. Unlike emailContact, there is no catch here for a device without a dialer.
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = "tel:$phoneNumber".toUri()
        }

        startActivity(intent)
        logUtils.trackAction("CONTACT_call")
    }

    fun emailContact(email: String) {
        try {
            // SENDTO with a bare mailto: URI limits the choice to email apps; the recipient goes
            // in EXTRA_EMAIL. The body is formatted with the loaded contact's full name, which is
            // null if no contact has been loaded.
            Intent(Intent.ACTION_SENDTO).apply {
                data = "mailto:".toUri()
                putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_email_subject))
                putExtra(Intent.EXTRA_TEXT, getString(R.string.contact_email_message, viewModel.contacts.value?.fullName))

                startActivity(this)
                logUtils.trackAction("CONTACT_email")
            }
        } catch (error: ActivityNotFoundException) {
            Toast.makeText(
                    this,
                    getString(R.string.no_email_clients_installed_alt),
                    Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun confirmAndText(p: String) {
        // When the notice is required, the SMS is sent only on the positive button. The negative
        // button has no listener, so it just closes the dialog.
        if (userPermissions.requiresSecureCommunicationNotice()) {
            SNUIDialog.Builder(this)
                    .setTitle(getString(R.string.secure_communication))
                    .setMessage(getString(R.string.secure_communication_message, getString(R.string.app_name)))
                    .setNegativeButton(getString(R.string.secure_communication_message_negative_action), null)
                    .setPositiveButton(getString(R.string.secure_communication_message_positive_action)) { _, _ ->
                        sendSms(p)
                    }
                    .show()
        } else sendSms(p)
    }

    fun sendSms(noTextNumber: String) {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // Uri.encode escapes the number, so "+1 555" becomes "smsto:%2B1%20555" and keeps its
            // plus sign in the URI.
            data = ("smsto:" + Uri.encode(noTextNumber)).toUri()
        }
        startActivity(intent)
        logUtils.trackAction("CONTACT_text")
    }

    // --------------------------------------------------------------------------------------------
    // Verifications
    fun openVerification(link: ContactLink) {
        // Link 72 opens the verification of assets flow
        if (link.id.isNotEmpty() && link.id.toInt() == 72) {
            // Only an empty id is guarded, so a non-empty id that is not numeric makes toInt throw
            // NumberFormatException.
            val intent = Intent(this, VOABouncerActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                putExtra("page_number", 123)
                putExtra("key", "verification_of_assets")
            }
            startActivity(intent)

        } else {
            // Other links wait for the custom-tab check. A result is passed to openLink as
            // isVerified; an error opens the link with false. The subscription is handed to
            // addDisposable.
            addDisposable(
                verificationResults?.subscribe(
                    { isVerified: Boolean ->
                        onLinkVerified(this, link, isVerified)
                    },
                    { error: Throwable ->
                        onLinkVerificationFailed(this, link, error)
                    }
                )
            )
        }
    }

    private fun onLinkVerified(activity: ProfileActivity, link: ContactLink, isVerified: Boolean) {
        activity.openLink(link, isVerified)
    }

    private fun onLinkVerificationFailed(activity: ProfileActivity, link: ContactLink, error: Throwable) {
        // The error is not inspected; any failure is treated the same as an unverified result.
        activity.openLink(link, false)
    }

    // --------------------------------------------------------------------------------------------
    private fun dismissSnackbar(snackbar: Snackbar, view: View) {
        snackbar.dismiss()
    }

    private fun restartActivity(activity: ProfileActivity) {
        val intent = Intent(activity, ProfileActivity::class.java)

        // Copying the original extras keeps CONTACT_ID, so the new instance loads the same
        // contact. The extra added next makes its onCreate call refreshProfile(true).
        intent.putExtras(activity.intent)
        intent.putExtra(CURRENT_ITEM, activity.viewModel.selectedIndex)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        activity.startActivity(intent)
        activity.finish()
        // Together with FLAG_ACTIVITY_NO_ANIMATION, this suppresses both transitions, so the
        // relaunch looks like an in-place refresh.
        activity.overridePendingTransition(0, 0)
    }

    private fun onProfileLoaded(activity: ProfileActivity, profile: ContactInfo?) {
        // A null value is ignored, which leaves the spinner running and the header and buttons
        // unchanged.
        profile?.let {
            activity.binding.swipeContainer.setRefreshing(false)
            activity.populateHeader(it)
            activity.setupContactActions(it)
            activity.setupShareButton(it)
        }
    }

    private fun onAccountLoaded(activity: ProfileActivity, it: Profile) {
        activity.updateShareVisibility(it)
        // This needs picassoUtils, so inject must have run before the profile arrives.
        NetworkUtils.bindBranding(activity, it, activity.picassoUtils, activity.logUtils)
    }

    private fun onTabsLoaded(activity: ProfileActivity, it: Pair3) {
        activity.updateTabs(it)
    }

    companion object {
        /**
         * Used for both the relaunch intent extra and its check in onCreate; the value is the
         * pager index to restore.
         */
        private const val CURRENT_ITEM = "current_item"
    }
}
