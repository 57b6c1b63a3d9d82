/*
 * Shows one chat channel: its message list, the message entry box and the activity's header,
 * participant avatars and toolbar state. When the view is created the fragment observes the view
 * model's channel summary, and each summary it emits runs bindChannelSummary. That method rebuilds
 * the avatars and the ChatAdapter, then removes and re-adds every observer and listener so that
 * each one is attached only once. The atBottom flag is set by the scroll listener and read by the
 * layout, send and thumbnail callbacks to decide whether to keep the newest message in view. Rows
 * in the adapter are recycled views whose sections are switched on or off per message, and a chain
 * of alpha animations runs the typing-indicator dots.
 */
package com.ralmetia.chat.controllers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChannelSummaryCache
import app.chat.ChatInputViewModel
import app.chat.ChatUtils
import com.ralmetia.chat.models.Attachment
import com.ralmetia.chat.views.MessageEntryView
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.loans.client.appresources.R
import app.loans.data.ChatDao
import app.di.AppComponent
import app.chat.wiring.NotDeliveredSheet
import app.core.EnvironmentManager
import ids.ViewIds
import app.documents.PicassoUtils
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.launch
import app.chat.model.ChannelSummary
import app.chat.model.ChatMessage
import app.chat.model.ChatParticipant
import okhttp3.internal.toImmutableList
import androidx.core.view.isVisible
import app.util.resolveResourceStringFromView
import app.util.setGone
import app.util.setVisible
import com.squareup.picasso.Callback
import util.formatChatDate
import util.setTextWithLinks

/**
 * Relies on chatActivity and postToHandler from AbstractChatFragment, including the delayed form
 * of postToHandler used by scrollToBottom.
 */
class ChatInputFragment : AbstractChatFragment() {

    // region Dependency Injection

    @Inject lateinit var chatDAO: ChatDao
    @Inject lateinit var chatUtils: ChatUtils
    @Inject lateinit var envCache: EnvironmentManager
    @Inject lateinit var picasso: PicassoUtils
    @Inject lateinit var channelSummaryCache: ChannelSummaryCache

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    // endregion

    // region ViewModel

    val channelGuid: String by lazy {
        // Falls back to an empty string when the argument is missing, and onViewCreated skips
        // viewModel.init for a blank guid.
        requireArguments().getString(CHANNEL_GUID_BUNDLE) ?: ""
    }

    /**
     * The view model is scoped to this fragment, so its state and LiveData outlive view recreation
     * and configuration changes.
     */
    private val viewModel by viewModels<ChatInputViewModel>()

    // endregion

    private var atBottom = true
    /**
     * Kept so that a later bindChannelSummary can remove the previous listener before adding a new
     * one, otherwise each summary emission would stack another listener.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * Same role as layoutChangeListener, for the message list's scroll listener.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Holds the last LiveData returned by chatDAO.observeMessages, so rebinding removes its
     * observers before a new query is observed.
     */
    private var loansLiveData: LiveData<*>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.chat_input_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Marks this channel as current only while the fragment is started; onStop resets it to
        // null, so the two calls always come in pairs.
        chatUtils.setCurrentChannelGuid(channelGuid)
    }

    override fun onStop() {
        super.onStop()
        chatUtils.setCurrentChannelGuid(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // bindChannelSummary runs on every summary emission, not once, which is why it removes old
        // observers and listeners before adding new ones.
        viewModel.getChannelSummary().observe(viewLifecycleOwner) { bindChannelSummary(it) }

        requireView().findViewById<MessageEntryView>(ViewIds.message_entry_view).requestFocus()

        // Only a fresh creation calls init; after restoration the fragment-scoped view model
        // already holds the channel's state.
        if (savedInstanceState == null) {
            if (channelGuid.isNotBlank()) {
                viewModel.init(channelGuid)
            }
        }
    }

    // region Channels Data

    private fun bindChannelSummary(summary: ChannelSummary) {
        // Only the other participants are collected, so participants.size counts everyone except
        // the current user.
        val participants = mutableListOf<ChatParticipant>()
        summary.participants.forEach {
            if (!it.isCurrentUser) {
                participants.add(it)
            }
        }
        // Up to five others get one avatar each; with six or more, four avatars are shown and a
        // fifth slot becomes a counter.
        val toLayout = if (participants.size > 5) 4 else participants.size
        chatActivity?.findViewById<FrameLayout>(ViewIds.chat_fab_container)?.let { layout ->
            layout.removeAllViews()
            participants.subList(0, toLayout).forEachIndexed { i, it ->
                addFab(layout, i, it)
            }
            // Counter example: 7 others gives n = 3, guid "3", text2 "". 23 others gives n = 19,
            // guid "1", text2 "9". 150 others is capped at n = 99, giving "9" and "9".
            if (participants.size > 5) {
                val n = min(99, participants.size - 4)
                val text1 = if (n >= 10) (n / 10).toString() else n.toString()
                val text2 = if (n >= 10) (n % 10).toString() else ""
                addFab(
                    layout,
                    4,
                    ChatParticipant(
                        guid = text1,
                        text = "+"
                    ),
                    text2
                )
            }
        }

        // The full filtered list goes to the user adapter, even when the avatars are truncated to
        // four plus a counter.
        chatActivity?.chatUserAdapter?.submitUsers(participants)

        // Zero other participants also counts as a group, so participants.first() on the title
        // line is only reached when exactly one participant exists.
        val isGroupChat = participants.size != 1
        chatActivity?.findViewById<TextView>(ViewIds.headerTitle)?.let { view ->
            view.text = if (isGroupChat) {
                getString(R.string.chat_header_title, participants.size)
            } else {
                participants.first().title
            }
        }

        // Wrapped in an AtomicReference so the adapter can hand the queued initial message to the
        // view model once, through getAndSet(null).
        val initialMessageRef = AtomicReference<String?>()
        arguments?.getString(MESSAGE_BUNDLE)?.let {
            initialMessageRef.set(it)
        }

        // A new adapter is built on every summary emission, and the observers below capture this
        // instance.
        val chatAdapter = ChatAdapter(
            requireView().findViewById(ViewIds.message_list),
            viewModel.getDisplayMessages(),
            isGroupChat,
            initialMessageRef
        )

        requireView().findViewById<RecyclerView>(ViewIds.message_list).adapter = chatAdapter
        // stackFromEnd makes a short conversation sit against the bottom of the list, near the
        // entry box.
        requireView().findViewById<RecyclerView>(ViewIds.message_list).layoutManager = LockedLinearLayoutManager(
            requireContext()
        ).apply {
            stackFromEnd = true
        }

        // Without these removals each summary emission would add another observer, and every event
        // would then reach the old adapters as well as the new one.
        viewModel.getSendingEvent().removeObservers(viewLifecycleOwner)
        viewModel.getLoading().removeObservers(viewLifecycleOwner)
        viewModel.getScrollRequest().removeObservers(viewLifecycleOwner)
        viewModel.getMessagesChanged().removeObservers(viewLifecycleOwner)
        viewModel.getSendPausedState().removeObservers(viewLifecycleOwner)
        chatActivity?.viewModel?.importResult?.removeObservers(viewLifecycleOwner)
        // After a send: scroll if needed, show the header, drop any pending import, and empty the
        // entry field, including any uncommitted IME composing text.
        viewModel.getSendingEvent().observe(viewLifecycleOwner) {
            scrollToLatestIfNeeded()
            setHeaderVisible(true)
            chatActivity?.let { c ->
                c.viewModel.clearImport()
                c.findViewById<MessageEntryView>(ViewIds.message_entry_view)
                    .findViewById<EditText>(ViewIds.message_input).clearComposingText()
                c.findViewById<MessageEntryView>(ViewIds.message_entry_view).clear()
            }
        }

        // getLoading has two observers: this one reloads the adapter, and the one further down
        // toggles the progress view.
        viewModel.getLoading().observe(viewLifecycleOwner) {
            chatAdapter.onReloadRequested()
        }

        viewModel.getScrollRequest().observe(viewLifecycleOwner) { scrollToLatest ->
            chatAdapter.onMessagesChanged(scrollToLatest)
        }

        // A true value passes TYPING_GUID, which lets refreshAfterGuidChange animate to the bottom
        // when the user was already there; false passes "", which only refreshes.
        viewModel.getMessagesChanged().observe(viewLifecycleOwner) { changed ->
            chatAdapter.refreshAfterGuidChange(if (changed) TYPING_GUID else "", atBottom)
        }

        viewModel.getLoading().observe(viewLifecycleOwner) { progress ->
            requireView().findViewById<View>(ViewIds.chat_progress).visibility =
                if (progress) View.VISIBLE else View.GONE
        }

        viewModel.getSendPausedState().observe(viewLifecycleOwner) { isPaused ->
            chatActivity?.findViewById<FrameLayout>(ViewIds.send_paused_layout)?.isVisible = isPaused
        }

        // Each imported attachment from the activity's view model is sent through this channel's
        // view model.
        chatActivity?.viewModel?.importResult?.observe(viewLifecycleOwner) { imported ->
            viewModel.sendAttachment(imported)
        }

        // Database rows are mapped to ChatMessage and pushed into the view model's cache; the list
        // itself is redrawn from the view model's signals, not from here.
        chatDAO
            .observeMessages(channelGuid)
            .also { loansLiveData?.removeObservers(viewLifecycleOwner); loansLiveData = it }
            .observe(viewLifecycleOwner) { messages ->
                viewModel.updateCachedMessages(messages.map { it.toChatMessage() })
            }

        val chatLayout = requireView().findViewById<FrameLayout>(ViewIds.chat_layout)
        layoutChangeListener?.let { chatLayout.removeOnLayoutChangeListener(it) }
        // Fires when the chat layout's bottom edge moves, such as when the keyboard opens or
        // closes. atBottom is captured at that moment, not when the posted block runs, so a scroll
        // caused by the resize cannot clear it first.
        layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom != oldBottom) {
                val atLatest = atBottom
                postToHandler {
                    if (atLatest) {
                        this.view?.findViewById<RecyclerView>(ViewIds.message_list)
                            ?.scrollToPosition(chatAdapter.messages.size - 1)
                    }
                }
            }
        }.also { chatLayout.addOnLayoutChangeListener(it) }
        // Connects the entry view to the view model's input-activity and message-text streams, and
        // sets its disclaimer from the summary cache's startCursor.
        view?.findViewById<MessageEntryView>(ViewIds.message_entry_view)?.apply {
            setVisible()
            setIndicatorsSubject(viewModel.getInputActivitySubject())
            setMessageTextSubject(viewModel.getMessageSubject())
            setDisclaimerText(channelSummaryCache.startCursor)
        }

        // In this screen the toolbar shows the back button and hides the menu button.
        chatActivity?.let { activity ->
            activity.findViewById<View>(ViewIds.toolbar)?.let { toolbarView ->
                toolbarView.findViewById<ImageButton>(ViewIds.goBackButton).visibility = View.VISIBLE
                toolbarView.findViewById<View>(ViewIds.menu_button_layout).visibility = View.GONE
            }
        }

        // The navigation drawer stays closed and cannot be swiped open while a conversation is
        // shown.
        chatActivity?.findViewById<SNDrawerLayout>(ViewIds.drawer_layout)
            ?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        val messageList = requireView().findViewById<RecyclerView>(ViewIds.message_list)
        // The scroll position is read after a post, once the list has settled. No upward scroll
        // room means the top was reached, so older messages are requested; no downward room sets
        // atBottom and starts a channel sync.
        scrollListener?.let { messageList.removeOnScrollListener(it) }
        messageList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                postToHandler {
                    val wasAtTop = !recyclerView.canScrollVertically(-1)
                    atBottom = !recyclerView.canScrollVertically(1)
                    if (wasAtTop) {
                        viewModel.loadMoreMessages()
                    }
                    if (atBottom) {
                        viewModel.startChannelSync()
                    }
                }
            }
        }.also { scrollListener = it })

        val welcomeText = requireView().findViewById<TextView>(ViewIds.start_conversation_text)
        val recipient = participants.firstOrNull()
        // Uses the first other participant's name; with no participants the name argument is null.
        welcomeText.text = getString(R.string.start_a_conversation, recipient?.name)

        // Posted so the activity's views exist. Focusing the contact field swaps this fragment for
        // ChatCreationFragment by popping the back stack and showing the new fragment.
        postToHandler {
            chatActivity
                ?.let { c -> c.findViewById<EditText>(ViewIds.contact_entry) }
                .apply { this?.setOnFocusChangeListener { _, b ->
                    if (b) {
                        chatActivity?.apply {
                            supportFragmentManager.popBackStack()
                            showFragment(ChatCreationFragment())
                        }
                    }
                } }
        }

        // getBoolean returns false for a missing key, so the header is shown unless show_chips is
        // true; a null arguments bundle compares null with false and hides the header.
        setHeaderVisible(arguments?.getBoolean(SHOW_CHIPS_BUNDLE) == false)
    }

    /**
     * The chat header and the contact entry layout are mutually exclusive: exactly one of them is
     * visible after this call, and the entry view is reset each time.
     */
    private fun setHeaderVisible(isVisible: Boolean) {
        val activity = chatActivity ?: return
        activity.findViewById<MessageEntryView>(ViewIds.message_entry_view).reset()
        activity.findViewById<LinearLayout>(ViewIds.chatHeaderLayout).visibility =
            if (isVisible) View.VISIBLE
            else View.GONE
        activity.findViewById<LinearLayout>(ViewIds.contact_entry_layout).visibility =
            if (isVisible) View.GONE
            else View.VISIBLE
    }

    // endregion

    // region UI Update Helpers

    private fun scrollToLatestIfNeeded() {
        // Both casts are to the types bindChannelSummary installs; if either doesn't match, or the
        // list is empty, nothing scrolls.
        val llm = requireView().findViewById<RecyclerView>(ViewIds.message_list).layoutManager as? LockedLinearLayoutManager
        val adapter = requireView().findViewById<RecyclerView>(ViewIds.message_list).adapter as? ChatAdapter
        if (llm != null && (adapter?.itemCount ?: 0) > 0) {
            // Cannot fail, since a positive item count implies an adapter; it lets the compiler
            // treat adapter as non-null below.
            require(adapter != null)
            // At the bottom the animated scrollToBottom runs. Otherwise the list smooth-scrolls
            // only when the last visible row is near the end: with 20 items and threshold 2, the
            // last visible position must be 18 or more, and 17 or more when the typing row is
            // last.
            if (atBottom) {
                adapter.scrollToBottom()
            } else {
                // One extra row of slack when the typing indicator is the last item
                val threshold = if (adapter.messages.last().guid == TYPING_GUID) 3 else 2
                if (llm.findLastVisibleItemPosition() >= adapter.itemCount - threshold) {
                    postToHandler {
                        requireView().findViewById<RecyclerView>(ViewIds.message_list)
                            .smoothScrollToPosition(viewModel.getDisplayMessages().size - 1)
                    }
                }
            }
        }
    }

    /**
     * Returns null for any message not flagged isNotDelivered, so binding a delivered message also
     * clears a listener left on a recycled view.
     */
    private fun buildMessageClickListener(message: ChatMessage): View.OnClickListener? {
        if (!message.isNotDelivered) return null
        return View.OnClickListener {
            // The sheet's callback removes the failed message from both the database and the view
            // model; when resend is true, its text is pushed into the message subject.
            NotDeliveredSheet.showSheet(parentFragmentManager) { resend ->
                lifecycleScope.launch {
                    chatDAO.deleteMessage(message.guid)
                    viewModel.deleteMessage(message)
                    if (resend) {
                        viewModel.getMessageSubject().onNext(message.text)
                    }
                }
            }
        }
    }

    /**
     * Every message goes through deepCopy and the result is wrapped as an immutable list, which
     * becomes the adapter's list.
     */
    private fun copyMessages(messages: List<ChatMessage>): List<ChatMessage> {
        val copies = ArrayList<ChatMessage>()
        for (message in messages) {
            copies.add(message.deepCopy())
        }
        return copies.toImmutableList()
    }

    /**
     * Each avatar is shifted right by i times the row offset, so slot 0 has no margin and slot 4
     * has four offsets, giving a staggered row.
     */
    private fun addFab(layout: FrameLayout, i: Int, participant: ChatParticipant, text: String = "") {
        val fab = layoutInflater.inflate(
            R.layout.chat_fab,
            layout,
            false
        )
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.marginStart = fab.resources.getDimensionPixelSize(R.dimen.chat_fab_row_offset) * i
        fab.layoutParams = lp

        // The counter slot passes its second digit through text; regular avatars pass an empty
        // string.
        chatUtils.updateFabAvatars(listOf(participant), fab, true, text)
        layout.addView(fab)
    }

    // endregion

    // region RecyclerView

    private class LockedLinearLayoutManager(
        context: Context,
        orientation: Int = RecyclerView.VERTICAL,
        reverseLayout: Boolean = false
    ) : LinearLayoutManager(context, orientation, reverseLayout) {
        /**
         * Turning off predictive item animations keeps the layout manager from laying out extra
         * views for animations during list changes.
         */
        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }
    }

    /**
     * Although this is a ListAdapter, getItemCount reads the messages property, and the messages
     * setter is what calls submitList. All list changes are made by assigning messages.
     */
    inner class ChatAdapter(
        view: RecyclerView,
        initialList: List<ChatMessage>,
        private val isGroupChat: Boolean,
        private val queuedMessage: AtomicReference<String?>
    ) : ListAdapter<ChatMessage, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<ChatMessage>() {
        /**
         * Items count as the same only when the messages are equal as values. Contents count as
         * the same when guid and both delivery flags match.
         */
        override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean { return oldItem == newItem }
        override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
            return oldItem.guid == newItem.guid && oldItem.isDelivered == newItem.isDelivered && oldItem.isNotDelivered == newItem.isNotDelivered
        }
    }) {

        private val recyclerView = view
        private val inflater = recyclerView.context.let { LayoutInflater.from(it) }
        // Each assignment copies the list, submits it, and shows the empty-state view only when
        // the list is empty.
        var messages = initialList
            set(value) {
                field = copyMessages(value)
                submitList(field)
                requireView().findViewById<View>(ViewIds.empty_state).visibility = if (field.isEmpty()) View.VISIBLE else View.GONE
            }

        override fun getItemCount(): Int = messages.size

        // Last value applied by setScrollAnimation; scrollToBottom resets it to 0 before each
        // animation.
        private var offset = 0

        // Driven by ObjectAnimator through the "ScrollAnimation" property
        @Keep
        fun setScrollAnimation(top: Int) {
            // The animator sends absolute values, so only the difference is scrolled: values 0,
            // 30, 80 scroll by 30 and then by 50, 80 pixels in total.
            recyclerView.scrollBy(0, top - offset)
            offset = top
        }

        // Takes the first step, moves it to the end and animates it, so the list cycles forever.
        // With six steps of 150 ms a full cycle takes 900 ms. The chain stops at the next step
        // once the flag is false.
        private fun animateNextFade(sequence: MutableList<Pair<TextView, Float>>, repeat: AtomicBoolean) {
            if (!repeat.get()) return
            val p = sequence.first()
            sequence.apply {
                this.remove(p)
                this.add(p)
            }
            animateAlpha(p.first, p.second, sequence, repeat)
        }

        // Refreshes from the view model and jumps to the last item when asked to or when the list
        // was already at its end. The queued initial message is sent once; later calls find null.
        fun onMessagesChanged(autoScroll: Boolean) {
            messages = viewModel.getDisplayMessages()
            val position = messages.size - 1
            val isAtEnd = !recyclerView.canScrollVertically(1)
            if (autoScroll || isAtEnd) {
                recyclerView.scrollToPosition(position)
            }
            queuedMessage.getAndSet(null)?.let {
                viewModel.getMessageSubject().onNext(it)
            }
        }

        // Refreshes the list, then applies the same near-bottom scroll rule as after a send.
        fun onReloadRequested() {
            messages = viewModel.getDisplayMessages()
            scrollToLatestIfNeeded()
        }

        // The animated scroll only runs when the caller passed TYPING_GUID and the user was at the
        // bottom.
        fun refreshAfterGuidChange(oldGuid: String, isAtBottom: Boolean) {
            messages = viewModel.getDisplayMessages()
            if (isAtBottom && oldGuid == TYPING_GUID) {
                scrollToBottom()
            }
        }

        // Runs after 100 ms. It animates the ScrollAnimation property from 0 to the height of the
        // last laid-out child, so the list scrolls by about one row over the platform's medium
        // animation time. With no child the end value is 0 and nothing moves.
        fun scrollToBottom() = this@ChatInputFragment.postToHandler(100L) {
            offset = 0
            val lm = recyclerView.layoutManager
            lm?.apply {
                val last = getChildAt(childCount - 1)
                val animator = ObjectAnimator.ofInt(this@ChatAdapter, "ScrollAnimation", 0, (last?.height ?: 0)).apply {
                    duration = this@ChatInputFragment.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
                }
                animator.start()
            }
        }

        // There is one view type: every row inflates the same layout, and onBindViewHolder
        // switches its sections on or off.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(R.layout.chat_message, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val message = messages[position]
            // At position 0 there is no previous message: it is EMPTY_MESSAGE.
            val previousMessage = if (position == 0) ChatMessage.EMPTY_MESSAGE else messages[position - 1]

            val view = holder.itemView

            // Show a date header when more than an hour passed since the previous message
            val hasDate = message.time.time > previousMessage.time.time + DateUtils.HOUR_IN_MILLIS
            if (hasDate) {
                view.findViewById<TextView>(ViewIds.chat_date).apply {
                    setVisible()
                    text = resolveResourceStringFromView(message.time.formatChatDate(), view)
                }
            } else {
                view.findViewById<TextView>(ViewIds.chat_date).apply {
                    setGone()
                    text = null
                }
            }

            // This reads the date view's visibility just set above, so in a group chat the name
            // appears after any date header or whenever the sender changes. One-on-one chats never
            // show it.
            val showSenderName = if (isGroupChat) {
                view.findViewById<TextView>(ViewIds.chat_date).visibility == View.VISIBLE ||
                        message.senderName != previousMessage.senderName
            }
            else false
            // A recycled row may still run a dot animation from an earlier bind. Clearing the old
            // flag stops that chain at its next step, and a fresh flag is stored for this bind.
            val hasIndicator = AtomicBoolean()
            (view.getTag(ViewIds.typing_indicator) as? AtomicBoolean)?.set(false)
            view.setTag(ViewIds.typing_indicator, hasIndicator)

            // Exactly one of four sections is shown (system, typing, outgoing or received) and the
            // others are reset, because a recycled row may still show content from its previous
            // message.
            if (message.isSystem) {
                clearMessageText(view)
                resetMessageText(view)
                bindSystemMessage(view, message)
                resetTypingIndicator(view, hasIndicator)
            } else {
                if (message.guid == TYPING_GUID) {
                    clearMessageText(view)
                    resetMessageText(view)
                    resetSystemMessage(view)
                    bindTypingIndicator(view, hasIndicator)
                } else {
                    if (message.isOutgoing) {
                        bindMessageText(view, message)
                        resetMessageText(view)
                        resetSystemMessage(view)
                        resetTypingIndicator(view, hasIndicator)
                    } else {
                        clearMessageText(view)
                        bindReceivedMessage(view, message, showSenderName)
                        resetSystemMessage(view)
                        resetTypingIndicator(view, hasIndicator)
                    }
                }
            }

            // The error icon and the delivery status share the same click behaviour, which opens
            // the not-delivered sheet and is cleared for other messages.
            view.findViewById<ImageView>(ViewIds.error_icon).apply {
                visibility = if (message.isNotDelivered) View.VISIBLE else View.GONE
            }.setOnClickListener(buildMessageClickListener(message))

            // Delivered takes precedence over not delivered if both flags are set; with neither,
            // the status is hidden and emptied.
            view.findViewById<TextView>(ViewIds.delivery_status).apply {
                if (message.isDelivered) {
                    setVisible()
                    setText(R.string.chat_status_delivered)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.sn_color_primary_50))
                } else if (message.isNotDelivered) {
                    setVisible()
                    setText(R.string.chat_status_not_delivered)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.sn_color_warning))
                } else {
                    setGone()
                    text = ""
                }
            }.setOnClickListener(buildMessageClickListener(message))

            // In a group chat a sender change always sets showSenderName, so this spacer only
            // appears in one-on-one chats, between messages from different senders that have no
            // date header.
            view.findViewById<Space>(ViewIds.start_of_message_group).visibility =
                if (message.senderName == previousMessage.senderName || previousMessage === ChatMessage.EMPTY_MESSAGE || hasDate || showSenderName) View.GONE
                else View.VISIBLE

            // Cleared first so attachments from the row's previous message don't remain.
            val attachmentsLayout = view.findViewById<LinearLayout>(ViewIds.attachments).apply {
                removeAllViews()
            }

            // Attachments line up with their bubble: end for outgoing messages, start for received
            // ones.
            message.attachments.forEach { a ->
                val attachment = layoutInflater.inflate(R.layout.chat_attachment, attachmentsLayout, false)
                val lp = attachment.layoutParams as LinearLayout.LayoutParams
                lp.gravity = if (message.isOutgoing) Gravity.END else Gravity.START
                attachment.layoutParams = lp

                attachment.findViewById<ImageView>(ViewIds.thumbnail)
                    .setOnClickListener {
                        openAttachment(attachment, a, it)
                    }
                // Both the thumbnail and the full image URL are built by joining the environment
                // base URL with the attachment's path.
                picasso.load(
                    "${envCache.getEnvUrl()}${a.thumbnailPath}").into(
                    attachment.findViewById<ImageView>(ViewIds.thumbnail), object : Callback {
                    override fun onError(e: Exception) {}
                    // A loaded thumbnail changes the row's height, so if the user was at the
                    // bottom the list jumps back to the last message.
                    override fun onSuccess() {
                    attachment.findViewById<TextView>(ViewIds.thumbnail_label).setVisible()
                    if (atBottom) {
                        postToHandler {
                            this@ChatInputFragment.view?.findViewById<RecyclerView>(ViewIds.message_list)
                                ?.scrollToPosition(messages.size - 1)
                        }
                    }
                } })
                attachmentsLayout.addView(attachment)
            }
        }

        // region bindViewHolder Helpers

        private fun resetSystemMessage(view: View) {
            view.findViewById<LinearLayout>(ViewIds.system_message_layout).setGone()
            view.findViewById<TextView>(ViewIds.system_message).text = null
        }

        private fun resetMessageText(view: View) {
            view.findViewById<TextView>(ViewIds.received_message_text).setGone()
            view.findViewById<TextView>(ViewIds.received_message_name).setGone()
            view.findViewById<TextView>(ViewIds.received_message_name).text = null
            view.findViewById<TextView>(ViewIds.received_message_text).text = null
        }

        // Setting the flag false ends any dot chain running on this row's flag before the
        // indicator is hidden.
        private fun resetTypingIndicator(view: View, hasIndicator: AtomicBoolean) {
            hasIndicator.apply { set(false) }
            view.findViewById<LinearLayout>(ViewIds.typing_indicator).setGone()
        }

        private fun clearMessageText(view: View): TextView {
            return view.findViewById<TextView>(ViewIds.sent_message_text).apply {
                setGone()
                text = null
                setOnClickListener(null)
            }
        }

        // Dots are reset to full opacity, because a recycled row may have stopped mid-fade. The
        // flag is set before the chain starts, since animateNextFade returns at once while it is
        // false.
        private fun bindTypingIndicator(view: View, hasIndicator: AtomicBoolean) {
            view.findViewById<LinearLayout>(ViewIds.typing_indicator).setVisible()
            val indicatorViews = listOf(
                view.findViewById<TextView>(ViewIds.typing_dot_1),
                view.findViewById<TextView>(ViewIds.typing_dot_2),
                view.findViewById<TextView>(ViewIds.typing_dot_3)
            )
            indicatorViews.forEach { it.alpha = 1f }
            hasIndicator.set(true)
            animateNextFade(buildFadeTargets(view), hasIndicator)
        }

        // A system message with empty text leaves the whole system section hidden.
        private fun bindSystemMessage(view: View, message: ChatMessage) {
            if (message.text.isEmpty()) {
                resetSystemMessage(view)
            } else {
                view.findViewById<LinearLayout>(ViewIds.system_message_layout).setVisible()
                view.findViewById<TextView>(ViewIds.system_message).apply {
                    setTextWithLinks(message.text)
                }
            }
        }

        private fun bindMessageText(view: View, message: ChatMessage) {
            if (message.text.isEmpty()) {
                clearMessageText(view)
            } else {
                view.findViewById<TextView>(ViewIds.sent_message_text).apply {
                    setVisible()
                    text = message.text
                    // Text can't be selected on undelivered messages, which are the ones that get
                    // the not-delivered click listener.
                    setTextIsSelectable(!message.isNotDelivered)
                    setOnClickListener(buildMessageClickListener(message))
                }
            }
        }

        private fun bindReceivedMessage(view: View, message: ChatMessage, showSenderName: Boolean) {
            view.findViewById<TextView>(ViewIds.received_message_name).apply {
                visibility = if (showSenderName) View.VISIBLE else View.GONE
                text = message.senderName
            }

            if (message.text.isEmpty()) {
                view.findViewById<TextView>(ViewIds.received_message_text).setGone()
                view.findViewById<TextView>(ViewIds.received_message_text).text = null
            } else {
                view.findViewById<TextView>(ViewIds.received_message_text).apply {
                    setVisible()
                    text = message.text
                }
            }
        }

        private fun openAttachment(
            attachmentView: View,
            attachment: Attachment,
            view: View
        ) {
            // Assumes the row's context is a ChatActivity; any other context makes this cast
            // throw.
            val activity = attachmentView.context as ChatActivity
            activity.showFragment(
                ImageViewerFragment.newInstanceWithRedirect(
                    activity,
                    "${envCache.getEnvUrl()}${attachment.path}"
                ), addToBackStack = false
            )
        }

        // The steps fade dots 1, 2 and 3 out one at a time, then bring them back in the same
        // order.
        private fun buildFadeTargets(view: View): MutableList<Pair<TextView, Float>> {
            return mutableListOf(
                view.findViewById<TextView>(ViewIds.typing_dot_1) to 0f,
                view.findViewById<TextView>(ViewIds.typing_dot_2) to 0f,
                view.findViewById<TextView>(ViewIds.typing_dot_3) to 0f,
                view.findViewById<TextView>(ViewIds.typing_dot_1) to 1f,
                view.findViewById<TextView>(ViewIds.typing_dot_2) to 1f,
                view.findViewById<TextView>(ViewIds.typing_dot_3) to 1f
            )
        }

        private fun animateAlpha(
            view: View,
            alpha: Float,
            sequence: MutableList<Pair<TextView, Float>>,
            isRepeating: AtomicBoolean
        ) {
            // Each fade lasts 150 ms, and its end callback starts the next step, which chains the
            // whole typing animation.
            view.animate().alpha(alpha).setDuration(150).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animateNextFade(sequence, isRepeating)
                }
            })
        }

        //endregion

    }

    // endregion

    companion object {
        /**
         * Argument keys read by this fragment: the channel guid, an initial message to send once,
         * and whether the chat header is shown.
         */
        private const val CHANNEL_GUID_BUNDLE = "channel_guid"
        private const val MESSAGE_BUNDLE = "initial_message"
        private const val SHOW_CHIPS_BUNDLE = "show_chips"

        // Guid of the placeholder message that renders the typing indicator
        private const val TYPING_GUID = "01234567-89ab-cdef-0123-456789abcdef"
    }

}
