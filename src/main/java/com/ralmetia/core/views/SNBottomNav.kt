package com.ralmetia.core.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.BlendModeCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.chat.ChannelSummaryCache
import com.ralmetia.GlobalApplication
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.borrower.valvoRio.controllers.ValvoRioActivity
import com.ralmetia.calc.controllers.CalculatorWebActivity
import com.ralmetia.chat.controllers.ChatActivity
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.core.data.PrefKey
import com.ralmetia.learn.controllers.EducationActivity
import com.ralmetia.loans.client.activities.LoanListActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.scanner.controllers.ScannerMain
import app.contact.ContactsTabProvider
import app.core.UserPermissions
import app.di2.CustomResources
import app.documents.ColorUtils
import app.documents.LoanAppConfig
import javax.inject.Inject
import app.network.ApiClient
import prefs.Preferences
import app.util.applyColorFilter
import app.util.orDefault
import app.util.resolveResourceStringFromView
import app.util.setGone
import app.util.setVisible

class SNBottomNav : LinearLayout {
    @Inject
    lateinit var prefs: Preferences
    @Inject
    lateinit var application: GlobalApplication
    @Inject
    lateinit var permissions: UserPermissions
    @Inject
    lateinit var myLoanActivityResolver: LoanAppConfig
    @Inject
    lateinit var contactsActivityResolver: ContactsTabProvider
    @Inject
    lateinit var customRes: CustomResources
    @Inject
    lateinit var channelSummaryCache: ChannelSummaryCache
    @Inject
    lateinit var snServiceProvider: ApiClient

    private var visibleCount = 5
    private val colorOff by lazy { ColorUtils.getColor(application, R.color.bottom_nav_fg) }
    private val colorOn by lazy { ColorUtils.getColor(application, R.color.bottom_nav_fg_selected) }
    private val tintMode = BlendModeCompat.SRC_ATOP


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode)
            GlobalApplication.component.inject(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        if (!isInEditMode)
            GlobalApplication.component.inject(this)
    }


    private fun setupTab(
        visible: Boolean,
        button: ImageButton,
        tab: View,
        label: TextView,
        onClick: () -> Unit) {

        if (visibleCount > 0 && visible) {
            visibleCount--

            button.setOnClickListener { onClick() }
            val drawable = button.drawable
            drawable.applyColorFilter(colorOff, tintMode)
            drawable.mutate()

            tab.visibility = View.VISIBLE
            tab.setOnClickListener { onClick() }
            label.setTextColor(colorOff)
        } else {
            tab.visibility = View.GONE
        }
    }

    private fun launchActivity(activityClass: Class<out Activity>?) {
        if (activityClass == null) return
        context.startActivity(Intent(context, activityClass))
        (context as? Activity)?.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    private fun launchActivityFeed()    { launchActivity(ActivityFeedActivity::class.java) }
    private fun launchCalculator()      { launchActivity(CalculatorWebActivity::class.java) }
    private fun launchChat()            { launchActivity(ChatActivity::class.java) }
    private fun launchValvoRio()  { launchActivity(ValvoRioActivity::class.java) }
    private fun launchHome()            { launchActivity(HomeActivity::class.java) }
    private fun launchEducation()       { launchActivity(EducationActivity::class.java) }
    private fun launchLoanList()        { launchActivity(LoanListActivity::class.java) }
    private fun launchMyLoan()          { launchActivity(myLoanActivityResolver.activityClass) }
    private fun launchContacts()        { launchActivity(contactsActivityResolver.getActivityClass()) }
    private fun launchScanner()         { launchActivity(ScannerMain::class.java) }


    fun refresh(idMyLoanText: Int, idBtnText: Int) {
        visibleCount = 5

        val chatEnabled    = permissions.hasPermission("chatEnabled") && permissions.isBorrower()
        val agentChat      = permissions.hasPermission("chatEnabled") && permissions.isAgent()

        if (permissions.hasPermission("hasActivityFeed") && permissions.isActivityFeedEnabled()) {

            setupTab(
                true, findViewById(R.id.activityFeedBtn),   findViewById(R.id.activityFeedBtnTab)   , findViewById<TextView>(R.id.activityFeedBtnTxt)   , ::launchActivityFeed)
        } else {
            // Not enabled means only Info button is shown instead
            setupTab(
                true, findViewById(R.id.infoBtn),           findViewById(R.id.infoBtnTab),           findViewById<TextView>(R.id.infoBtnTxt)           , ::launchHome)
        }

        if (permissions.isBorrower() && permissions.hasPermission("borrower_document_portal_enabled")) {
            // The borrower document portal is enabled
            setupTab(permissions.hasPermission("user_has_scanner") && !agentChat,
                findViewById(R.id.docPortalBtn) ,           findViewById(R.id.docPortalBtnTab) ,           findViewById<TextView>(R.id.docPortalBtnTxt) , ::launchValvoRio)
            setupTab(false                                  ,   findViewById(R.id.scanBtn)         ,           findViewById(R.id.scanBtnTab)         ,           findViewById<TextView>(R.id.scanBtnTxt)         , ::launchScanner)

        } else {
            // The borrower document portal is not enabled, show scanner
            setupTab(permissions.hasPermission("user_has_scanner") && !agentChat,
                findViewById(R.id.scanBtn)         ,           findViewById(R.id.scanBtnTab)         ,           findViewById<TextView>(R.id.scanBtnTxt)         , ::launchScanner)

            setupTab(false                                  ,   findViewById(R.id.docPortalBtn)       ,           findViewById(R.id.docPortalBtnTab)       ,           findViewById<TextView>(R.id.docPortalBtnTxt) , ::launchValvoRio)
        }

        setupTab(permissions.isMyLoanEnabled()              ,   findViewById(R.id.myLoanBtn)       ,           findViewById(R.id.myloanBtnTab)       ,           findViewById<TextView>(R.id.myLoanBtnTxt)       , ::launchMyLoan)
        setupTab(permissions.hasPermission("user_has_calculator"), findViewById(R.id.homeBtn),     findViewById(R.id.homeBtnTab),     findViewById<TextView>(R.id.homeBtnTxt)     , ::launchCalculator  )
        setupTab(chatEnabled || agentChat               ,       findViewById(R.id.chatBtn),                 findViewById(R.id.chatBtnTab),                 findViewById<TextView>(R.id.chatBtnTxt)                 , ::launchChat)


        if (permissions.hasSecondContacts()) {
            // The second contacts button
            setupTab(permissions.isContactsEnabled()        ,   findViewById(R.id.contactsBtnSecond),  findViewById(R.id.contactsBtnTabSecond),  findViewById<TextView>(R.id.contactsTxtSecond)  , ::launchContacts)
        } else {
            setupTab(permissions.isContactsEnabled()        ,   findViewById(R.id.contactsBtn),        findViewById(R.id.contactsBtnTab),        findViewById<TextView>(R.id.contactsTxt)        , ::launchContacts)
        }

        setupTab(permissions.isLoansEnabled()               ,   findViewById(R.id.loansBtn),           findViewById(R.id.loansBtnTab),           findViewById<TextView>(R.id.loansBtnTxt)        , ::launchLoanList)
        setupTab(permissions.hasPermission("user_has_education") && !chatEnabled,
                 findViewById(R.id.rssBtn),             findViewById(R.id.rssBtnTab),            findViewById<TextView>(R.id.rssBtnTxt)          , ::launchEducation)

        findViewById<AppCompatTextView>(R.id.myLoanBtnTxt).text = resolveResourceStringFromView(prefs.getString(PrefKey.MY_LOAN_SCREEN_TITLE).orDefault { "res:nav_my_loan" }, findViewById<AppCompatTextView>(R.id.myLoanBtnTxt))

        val optionsButton = findViewById<ImageButton>(R.id.options_btn)
        if (optionsButton != null) {
            optionsButton.drawable.apply {
                applyColorFilter(ColorUtils.getColor(application, R.color.topbar_btn_fg), tintMode)
                mutate()
            }
        }

        // Select specified item
        findViewById<ImageButton>(idMyLoanText).drawable.apply {
            applyColorFilter(colorOn, tintMode)
            mutate()
        }
        findViewById<TextView>(idBtnText).setTextColor(colorOn)

        val ctx = context
        if ( ctx !is LifecycleOwner) return

        fun updateUnreadDot(cache: ChannelSummaryCache, nav: SNBottomNav, @Suppress("unused") loaded: Boolean?) {
            if (cache.summaries.any { it.channel.hasUnread }) {
                nav.findViewById<View>(R.id.unread_dot).setVisible()
            } else {
                nav.findViewById<View>(R.id.unread_dot).setGone()
            }
        }

        val cache = channelSummaryCache
        cache.summariesLoaded.observe(
            ctx,
            Observer<Boolean> { b1 -> updateUnreadDot(cache, this, b1) }
        )
    }
}
