/*
 * Shows the user's chat channels as a paged, pull-to-refresh list whose rows come from the shared
 * channelSummaryCache. loadChannels asks the cache for channels on an IO thread and, back on the
 * main thread, pushes the cache's summaries into ChatListAdapter and toggles the empty state. Four
 * paths trigger it: the first page when onStart finds no startCursor, the next page when the
 * scroll view hits bottom, a swipe refresh, and the summariesLoaded LiveData redrawing from the
 * cache. ChatListAdapter diffs rows by channel guid and opens a ChatInputFragment for the tapped
 * channel.
 */
package com.ralmetia.chat.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.chat.ChannelSummaryCache
import app.chat.ChatUtils
import app.di.AppComponent
import ids.ViewIds
import app.chat.model.ChannelSummary
import app.core.UserPermissions
import util.addPressFeedback
import app.util.DateFormat.formatDate
import app.util.resolveResourceStringFromView
import app.util.setGone

import com.ralmetia.chat.utils.SNChatServiceProvider
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.loans.client.app.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ChatListFragment : AbstractChatFragment() {

    @Inject
    lateinit var chatServiceProvider: SNChatServiceProvider

    @Inject
    lateinit var channelSummaryCache: ChannelSummaryCache

    @Inject
    lateinit var chatUtils: ChatUtils

    @Inject
    lateinit var userPermissions: UserPermissions

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * With nextPage true the cache is asked for the following page; with false it is asked again
     * from the start, as onStart and swipe refresh do.
     */
    fun loadChannels(nextPage: Boolean) {
        // The spinner is shown up front only when the cache already holds a start cursor; on the
        // very first load it stays off.
        val loadingMostRecent = channelSummaryCache.startCursor != null
        if (loadingMostRecent) {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh).isRefreshing = true
        }

        // The result itself is ignored: both callbacks read channelSummaryCache.summaries, so the
        // cache must have updated them before signalling success.
        val disposable = channelSummaryCache.fetchChannels(nextPage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // view may be null by the time the result arrives, so every lookup here is
                // null-safe and silently does nothing then.
                view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh)?.isRefreshing = false
                view?.findViewById<RecyclerView>(ViewIds.chat_list)?.apply {
                    (adapter as? ChatListAdapter)?.updateItems(channelSummaryCache.summaries)
                }
                // The empty-state layout shows only when the cache holds zero summaries after the
                // fetch.
                view?.findViewById<LinearLayout>(ViewIds.empty_state)?.isVisible = channelSummaryCache.summaries.isEmpty()
                return@subscribe
            }, {
                view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh)?.isRefreshing = false
                logUtils.logError(it)
                return@subscribe
            },)

        // The subscription is handed to addToViewModel rather than kept here.
        addToViewModel(disposable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.chat_list_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Only a cache that has never set a start cursor triggers a load; otherwise the cached
        // summaries drawn in onViewCreated are shown as they are.
        if (channelSummaryCache.startCursor == null) {
            loadChannels(false)
        }
        // chatUtils.active is false while this list is started and set back to true in onStop.
        chatUtils.active = false
    }

    override fun onStop() {
        super.onStop()
        chatUtils.active = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = ChatListAdapter()

        requireView().findViewById<RecyclerView>(ViewIds.chat_list).adapter = adapter

        val layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        requireView().findViewById<RecyclerView>(ViewIds.chat_list).apply {
            this.adapter = adapter
            this.layoutManager = layoutManager
        }

        // Draws whatever the cache already holds at once, before any fetch completes.
        adapter.updateItems(channelSummaryCache.summaries)

        // Load the next page once the list is scrolled to the bottom
        requireView().findViewById<NestedScrollView>(ViewIds.chat_scroll_view).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { scrollView, _, _, _, _ ->
                postToHandler {
                    // A list short enough not to scroll is at both top and bottom, so it never
                    // asks for a next page; paging starts only after the user has scrolled away
                    // from the top.
                    val isAtTop = !scrollView.canScrollVertically(-1)
                    val isAtBottom = !scrollView.canScrollVertically(1)
                    if (!isAtTop && isAtBottom) {
                        loadChannels(true)
                    }
                }
            }
        )

        // Borrowers get no add-chat button; all other users can open ChatCreationFragment, which
        // needs the host to be a ChatActivity or the cast throws.
        if (userPermissions.isBorrower()) {
            requireView().findViewById<View>(ViewIds.add_chat_button).setGone()
        } else {
            requireView().findViewById<ImageView>(ViewIds.add_chat_button).apply {
                addPressFeedback()
                setOnClickListener {
                    (activity as ChatActivity).showFragment(ChatCreationFragment())
                }
            }
        }

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh).setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh).isRefreshing = true
            loadChannels(false)
        }

        // Empty-state wording also depends on whether the user is a borrower.
        requireView().findViewById<TextView>(ViewIds.empty_state_text).setText(
                if (userPermissions.isBorrower()) {
                    R.string.no_conversations_borrower
                } else {
                    R.string.no_conversations_lo
                }
                )

        // On the list screen the toolbar shows the menu instead of the back button, and the drawer
        // is unlocked.
        getChatActivity()?.findViewById<View>(ViewIds.toolbar)?.let {
            it.findViewById<ImageButton>(ViewIds.goBackButton).visibility = View.GONE
            it.findViewById<View>(ViewIds.menu_button_layout).visibility = View.VISIBLE
        }

        getChatActivity()?.findViewById<SNDrawerLayout>(ViewIds.drawer_layout)?.apply {
            setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }

        // Tied to viewLifecycleOwner, so the observer stops when this view is destroyed and
        // redraws from the cache each time it signals.
        channelSummaryCache.summariesLoaded.observe(viewLifecycleOwner) {
            adapter.updateItems(channelSummaryCache.summaries)
        }
    }

    inner class ChatListAdapter
    : ListAdapter<ChannelSummary, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<ChannelSummary>() {
        // Content equality uses ChannelSummary's equals, so any changed field rebinds the row.
        override fun areContentsTheSame(oldItem: ChannelSummary, newItem: ChannelSummary): Boolean {
            return oldItem == newItem
        }

        // Rows are matched by channel guid, so a channel whose summary changes keeps its position
        // identity and is updated in place.
        override fun areItemsTheSame(oldItem: ChannelSummary, newItem: ChannelSummary): Boolean {
            return oldItem.channel.guid == newItem.channel.guid
        }
    }) {
        private var items: List<ChannelSummary> = emptyList()
        private val inflater = LayoutInflater.from(requireContext())

        fun updateItems(value: List<ChannelSummary>) {
            // items follows the list the adapter commits, so getItemCount agrees with its notifications.
            submitList(value) { this.items = value }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Reads from items, the last committed list, not from the list still being diffed.
            val item = items[position]
            val itemView = holder.itemView
            chatUtils.updateFabAvatars(
                item.members,
                itemView.findViewById(ViewIds.chat_fab_include)
            )
            item.channel.let { channel ->
                itemView.findViewById<TextView>(ViewIds.chat_name).text = channel.name
                itemView.findViewById<TextView>(ViewIds.chat_time).text = resolveResourceStringFromView(
                    formatDate(channel.lastMessageDate),
                    itemView
                )

                itemView.findViewById<TextView>(ViewIds.chat_last_message).apply {
                    // A failure at the same time as the last message or later wins, so equal
                    // timestamps show the failed text.
                    if (channel.lastFailedDate.time >= channel.lastMessageDate.time) {
                        text = getString(R.string.message_failed)
                        setTextColor(ContextCompat.getColor(context, R.color.sn_color_primary))
                    } else if (channel.lastMessage.isBlank()) {
                        text = getString(R.string.start_a_conversation, channel.name)
                        setTextColor(ContextCompat.getColor(context, R.color.sn_color_primary_25))
                    } else {
                        text = channel.lastMessage
                        setTextColor(ContextCompat.getColor(context, R.color.sn_color_primary))
                    }
                }

                // INVISIBLE rather than GONE keeps the dot's space, so rows stay aligned whether
                // or not they are unread.
                itemView.findViewById<ImageView>(ViewIds.unread_dot).visibility = if (channel.hasUnread) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }

            }
            // Listener and press feedback are set on each bind, so a recycled view always opens
            // the channel it currently shows.
            itemView.setOnClickListener {
                onRowClicked(item, it)
            }
            itemView.addPressFeedback()
        }

        private fun onRowClicked(item: ChannelSummary, view: View) {
            // The channel is passed to ChatInputFragment only by its guid, under the key
            // channel_guid.
            getChatActivity()?.showFragment(
                ChatInputFragment().withArguments(
                    "channel_guid" to item.channel.guid,
                )
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(inflater.inflate(R.layout.chat_list_row, parent, false)) {}
        }
    }
}
