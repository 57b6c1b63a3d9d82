/*
 * Hosts the chat screen and chooses, from the intent extras, between a chat list and a single
 * channel's input fragment. onCreate sets up the navigator, side menu, user dropdown,
 * layout-change handling and analytics. It does this only if the channel cache is loaded and the
 * chat service is connected, or if the intent carries EXTRA_INIT; otherwise it relaunches through
 * RalmeTiaMain and finishes. Back presses, the image-picker result and chatLayout size changes all
 * reach the current fragment through getChatFragment. Header state (attachment views, title text
 * and the chips in the activity-scoped ChatViewModel) is cleared by resetChatHeader and kept when
 * leaving an image viewer with chips.
 */
package com.ralmetia.chat.controllers

import android.animation.LayoutTransition
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.ViewIds
import app.base2.BaseFragmentActivity
import app.base2.BaseViewFragment
import app.chat.ChannelSummaryCache
import app.chat.ChatActivityViewModel
import app.chat.ChatViewModel
import app.chat.bindAvatar
import app.contact.ProfileRepository
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.contacts3.Profile
import app.di.AppComponent
import app.util.ViewUtils
import app.util.configureSideMenu
import app.util.postDelayed2
import app.util.setGone
import app.util.setVisible
import app.chat.model.ChatMessage
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.chat.utils.SNChatServiceProvider
import com.ralmetia.core.views.SNBottomNav
import com.ralmetia.loans.client.resources.R
import com.ralmetia.snui.widget.SNUIAvatar
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitSingleOrNull

open class ChatActivity : BaseFragmentActivity() {

    override val layoutId = R.layout.chat_activity
    override val containerId = R.id.chatFragmentContainer
    override val toolbarConfig: BaseFragmentActivity.ToolbarConfig = BaseFragmentActivity.defaultConfig()

    val viewModel by viewModels<ChatActivityViewModel>()

    private var chatEnabled = false

    lateinit var chatUserAdapter: ChatUserAdapter
    @Inject lateinit var channelSummaryCache: ChannelSummaryCache
    @Inject lateinit var snChatServiceProvider: SNChatServiceProvider
    @Inject lateinit var profileProvider: ProfileRepository

    /**
     * Without EXTRA_CHANNEL_GUID the list is shown. With it, the header row is made visible and
     * the input fragment receives the guid and initial message under the same keys as the extras,
     * so a missing initial message arrives as null.
     */
    override fun createFragment(): BaseViewFragment =
        if (!intent.hasExtra(EXTRA_CHANNEL_GUID)) {
            ChatListFragment()
        } else {
            this.findViewById<LinearLayout>(ViewIds.chatHeaderLayout).setVisible()
            ChatInputFragment().withArguments(
                "channel_guid" to intent.getStringExtra(EXTRA_CHANNEL_GUID),
                "initial_message" to intent.getStringExtra(EXTRA_INITIAL_MESSAGE))
        }

    /**
     * Reads whatever fragment sits in chatFragmentContainer. It yields null when there is none or
     * when it is not an AbstractChatFragment, which is why every caller uses a safe call.
     */
    fun getChatFragment(): AbstractChatFragment? = supportFragmentManager.findFragmentById(
        this.findViewById<FrameLayout>(ViewIds.chatFragmentContainer).id
    ) as? AbstractChatFragment

    /** The same as getChatFragment(), for the fragments that read it as a property. */
    val chatFragment: AbstractChatFragment?
        @JvmName("chatFragmentOrNull") get() = getChatFragment()

    override fun isSessionActive(): Boolean = chatEnabled

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val imageUri = data?.data
        // Acts only on a successful result from openImagePicker that carries a uri. The same uri
        // is both imported by the view model and added to the fragment's entry view.
        if (imageUri != null && requestCode == REQUEST_IMAGE_PICK && resultCode == RESULT_OK) {
            viewModel.importFile(imageUri)

            getChatFragment()?.attachImage(imageUri)
        }
    }

    override fun onBackPressed() {
        hideKeyboard()
        // While the progress overlay is showing, back is swallowed after the keyboard is hidden.
        if (this.findViewById<FrameLayout>(ViewIds.progressLayout).isVisible) return

        val chatFragment = getChatFragment()
        if (chatFragment is ImageViewerFragment) {
            // Leaving an image viewer with chips restores the entry row and hides the header
            // without clearing its title, attachments or chips, then pops the viewer and returns
            // before the user-list check.
            if (chatFragment.isShowChipsOnBack) {
                this.findViewById<LinearLayout>(ViewIds.messageEntryLayout).setVisible()
                resetChatHeader(clear = false)
                super.onBackPressed()
                return
            }
            this.findViewById<LinearLayout>(ViewIds.chatHeaderLayout).setVisible()
            // The attachment strip reappears only if it still holds at least one view.
            if (this.findViewById<FrameLayout>(ViewIds.attachmentContainer).childCount > 0) {
                this.findViewById<FrameLayout>(ViewIds.attachmentContainer).setVisible()
            }
        } else {
            resetChatHeader()
        }

        // An open user dropdown consumes the back press by collapsing; navigation happens only
        // when it is already closed.
        if (this.findViewById<RecyclerView>(ViewIds.userList).visibility == View.VISIBLE) {
            toggleUserList()
        } else {
            this.findViewById<EditText>(ViewIds.search_text).onFocusChangeListener = null
            this.findViewById<LinearLayout>(ViewIds.messageEntryLayout).setGone()

            // The viewModels delegate resolves the activity-scoped ChatViewModel, the same
            // instance resetChatHeader clears chips on. Paging cursor and search text are reset to
            // empty before leaving.
            val chatViewModel: ChatViewModel by viewModels()
            chatViewModel.apply {
                clearChips()

                setNextCursor("")
                setSearchText("")
            }

            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because && binds tighter than ||, this reads as (loaded and connected) or EXTRA_INIT. An
        // intent that already carries EXTRA_INIT, as set on the relaunch below, is always let
        // through.
        if (channelSummaryCache.isLoaded && snChatServiceProvider.isConnected() || intent.hasExtra(EXTRA_INIT)) {
            createNavigator().setBackClickListener { onBackPressed() }.apply()
            this.findViewById<SNBottomNav>(ViewIds.bottomToolbarInclude).refresh(R.id.chatBtn, R.id.chatBtnTxt)
            lifecycleScope.launch {
                // If the current profile completes empty, the side menu is built from a default
                // Profile with a SERVICER contact id.
                configureSideMenu(this@ChatActivity, profileProvider.loadCurrentProfile(false).awaitSingleOrNull() ?: Profile(ContactId(ContactType.SERVICER)))
            }

            val layout = this.findViewById<LinearLayout>(ViewIds.chatLayout)
            val transitionTypes = listOf(
                LayoutTransition.APPEARING,
                LayoutTransition.DISAPPEARING,
                LayoutTransition.CHANGE_APPEARING,
                LayoutTransition.CHANGE_DISAPPEARING,
                LayoutTransition.CHANGING
            )
            // Records which transition types chatLayout has enabled at startup, so
            // onToolbarLayoutChanged switches off and back on only those and leaves types that
            // were already off untouched.
            val enabledTypes = mutableListOf<Int>()
            layout.layoutTransition.apply { transitionTypes.forEach { i -> if (isTransitionTypeEnabled(i)) enabledTypes.add(i) } }

            layout.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                onToolbarLayoutChanged(enabledTypes, layout, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
            }

            // user list recycler view
            chatUserAdapter = ChatUserAdapter()
            this.findViewById<RecyclerView>(ViewIds.userList).apply {
                adapter = chatUserAdapter
                layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
            }

            this.findViewById<LinearLayout>(ViewIds.chatHeaderLayout).setOnClickListener { onUserListToggleClicked(it) }

            // A second profile load feeds the analytics event; a failure is only logged.
            addDisposable(profileProvider.loadCurrentProfile(false).subscribe({ profile -> onProfileLoaded(profile) }, { logUtils.logError(it) }))
        } else {
            // replaceExtras copies this intent's extras, so the channel guid and initial message
            // survive the relaunch. EXTRA_INIT is added on top, and overridePendingTransition(0,
            // 0) suppresses the switch animation.
            startActivity(Intent(this, RalmeTiaMain::class.java).replaceExtras(intent).putExtra(EXTRA_INIT, true))
            finish()
            overridePendingTransition(0, 0)
        }
    }

    private fun onProfileLoaded(profile: Profile) {
        val properties = mapOf(
            "company_id" to profile.companyId,
            "company_name" to profile.companyName
        )
        // The event carries three properties: company_id and company_name from the profile, plus
        // the session user's id.
        analytics.logEventWithProperties("Chat Opened", properties + ("user_id" to currentSession().user().id()))
    }

    private fun onToolbarLayoutChanged(enabledTypes: List<Int>, layout: LinearLayout, v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                       oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Runs only when chatLayout's bottom edge moves and a previous layout existed, so the
        // first pass (oldBottom 0) is ignored. For example, a bottom going from 1200 to 1800 shows
        // the bottom toolbar, and 1800 to 1200 hides it.
        if (bottom != oldBottom && oldBottom != 0) {
            enabledTypes.forEach { layout.layoutTransition.disableTransitionType(it) }

            val bottomToolbarInclude = layout.findViewById<View>(ViewIds.bottomToolbarInclude)
            bottomToolbarInclude.apply { visibility = if (bottom > oldBottom) View.VISIBLE else View.GONE }

            // Animated transitions are disabled and the entry is made invisible so the resize is
            // not shown animating. After postDelayed2, the layout is re-requested, the entry alpha
            // is restored to 1 and the recorded transition types are re-enabled.
            getChatFragment()?.setEntryAlpha(0f)
            postDelayed2 {
                layout.findViewById<LinearLayout>(ViewIds.chatLayout).requestLayout()
                getChatFragment()?.setEntryAlpha(1f)
                enabledTypes.forEach { layout.layoutTransition.enableTransitionType(it) }
            }
        }
    }

    /**
     * With clear = false, only the header is hidden and its contents are kept. This lets the
     * image-viewer back path restore the header later.
     */
    fun resetChatHeader(clear: Boolean = true) {
        this.findViewById<LinearLayout>(ViewIds.chatHeaderLayout).setGone()
        if (clear) {
            this.findViewById<FrameLayout>(ViewIds.attachmentContainer).removeAllViews()
            this.findViewById<TextView>(ViewIds.headerTitle).text = ""
            viewModels<ChatViewModel>().value.clearChips()
        }
    }

    private fun onUserListToggleClicked(v: View?) {
        toggleUserList()
    }

    /**
     * The list's current visibility decides the direction. The chevron points down when the list
     * is collapsed and up when it is expanded.
     */
    private fun toggleUserList() {
        val userList = this.findViewById<RecyclerView>(ViewIds.userList)
        if (userList.visibility == View.VISIBLE) {
            ViewUtils.slideUp(userList)
            this.findViewById<ImageView>(ViewIds.chevronImage).setImageResource(R.drawable.sn_icon_chevron_down_small)
        } else {
            ViewUtils.slideDown(userList)
            this.findViewById<ImageView>(ViewIds.chevronImage).setImageResource(R.drawable.sn_icon_chevron_up_small)
        }
    }

    /**
     * The chosen image comes back through onActivityResult under REQUEST_IMAGE_PICK.
     */
    fun openImagePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        startActivityForResult(intent, REQUEST_IMAGE_PICK)
    }

    companion object {
        /**
         * The first two keys match the argument names createFragment passes to ChatInputFragment.
         */
        const val EXTRA_CHANNEL_GUID = "channel_guid"
        const val EXTRA_INITIAL_MESSAGE = "initial_message"
        const val EXTRA_INIT = "init"

        private const val REQUEST_IMAGE_PICK  = 123
    }

    /**
     * Inner class so its inflater uses the activity as context. Each row shows an avatar, the
     * display name and a subtitle of the form "role - company" for one ChatMessage.
     */
    inner class ChatUserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val inflater = LayoutInflater.from(this@ChatActivity)

        private var users = listOf<ChatMessage>()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = users[position]
            with(holder.itemView) {
                // The background is reset on every bind because row views are recycled.
                setBackgroundColor(ContextCompat.getColor(context, R.color.sn_color_white))

                findViewById<SNUIAvatar>(ViewIds.chatCreationAvatar).bindAvatar(
                    item.firstName,
                    item.lastName,
                    item.imageUrl)

                findViewById<TextView>(ViewIds.chatCreationName).text = item.displayName
                findViewById<TextView>(ViewIds.chatCreationSubtitle).text = "${item.role} - ${item.company}"
            }
        }

        override fun getItemCount(): Int {
            return users.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(inflater.inflate(R.layout.chat_creation_row, parent, false)) {}
        }

        /**
         * Replaces the whole list and signals a full data change; no diffing is done.
         */
        fun submitUsers(value: List<ChatMessage>) {
            users = value
            notifyDataSetChanged()
        }
    }
}
