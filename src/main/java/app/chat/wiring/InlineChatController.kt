/*
 * Shows a full-window overlay listing up to three channel summaries on top of the activity, plus a
 * footer row when the cache holds more. `animateVisibility` and `refresh` wait 100 ms and then,
 * only if the activity is at least STARTED, run `setupInlineChat`. On its first successful call,
 * `setupInlineChat` inflates the overlay, attaches it to the decor view and observes
 * `summariesLoaded`, which rebuilds the list whenever it fires. The overlay is visible only while
 * chat is enabled, the cache has summaries and the bottom navigation is missing, hidden or has
 * zero height. When the host is an `InlineChatActivity`, hiding the overlay also finishes that
 * activity without a transition.
 */
package app.chat.wiring

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import app.chat.ChannelSummaryCache
import app.chat.ChatUtils
import app.chat.model.ChannelSummary
import app.core.UserPermissions
import app.res.ViewIds
import app.util.fadeIn
import app.util.fadeOut
import app.util.postDelayed2
import app.util.setGone
import app.util.setVisible
import com.ralmetia.GlobalApplication
import com.ralmetia.chat.controllers.ChatActivityStandalone
import com.ralmetia.chat.controllers.InlineChatActivity
import com.ralmetia.core.views.SNBottomNav
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUIAvatar
import javax.inject.Inject
import prefs.Preferences
import util.addPressFeedback

/**
 * `enabled` is fixed for the controller's lifetime; `animateVisibility` reads it on every check,
 * so the overlay is never shown while it is false.
 */
class InlineChatController(
    val activity: BaseActivity,
    private val enabled: Boolean
) {
    @Inject
    lateinit var preferences: Preferences

    @Inject
    lateinit var userPermissions: UserPermissions

    @Inject
    lateinit var channelSummaryCache: ChannelSummaryCache

    @Inject
    lateinit var chatUtils: ChatUtils

    private var toolbarView: View? = null
    private var inlineChatView: View? = null

    init {
        // The `lateinit` fields are filled here, before any method can run, so every later method
        // may use them directly.
        GlobalApplication.component.inject(this)
    }

    /**
     * Decides two things: whether hiding the overlay finishes the activity, and whether the first
     * show fades in.
     */
    private val isInlineChat = activity is InlineChatActivity
    /**
     * Limits the fade-in in `InlineChatActivity` to once per controller; later shows only change
     * the visibility.
     */
    private var hasAnimated = false

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Returns true only when the overlay was visible and a fade-out started; the activity finish
     * runs in the fade-out's completion callback.
     */
    fun hideInlineChat(): Boolean {
        if (inlineChatView?.visibility == View.VISIBLE) {
            inlineChatView?.let {
                it.fadeOut {
                    finishInlineActivity()
                }
            }
            return true
        }
        return false
    }

    /**
     * Checks again whether the overlay shows (the screens call this when they resume), against the
     * screen's bottom navigation, which the layouts include under ids of their own.
     */
    fun refresh() = animateVisibility(activity.findViewById<SNBottomNav>(ViewIds.bottomnav) ?: bottomNavIn(activity.window.decorView))

    /**
     * Searches the view tree depth first and returns the first `SNBottomNav` it finds, or null
     * when none exists.
     */
    private fun bottomNavIn(view: View): View? = when (view) {
        is SNBottomNav -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { bottomNavIn(view.getChildAt(it)) }
        else -> null
    }

    /**
     * The default argument is evaluated at each call, so it looks up the bottom navigation as it
     * exists at that moment.
     */
    fun animateVisibility(view: View? = activity.findViewById<SNBottomNav>(ViewIds.bottomnav)) {
        val a = activity
        a.postDelayed2(100L) {
            // The check runs 100 ms later, so the activity may have stopped by then; in that case
            // no work is done.
            if (a.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                setupInlineChat()
                // Shown only while the bottom navigation is absent, hidden or not yet laid out
                val v = isEnabled() &&
                        channelSummaryCache.summaries.isNotEmpty() &&
                        (view == null ||
                                view.visibility != View.VISIBLE ||
                                view.height == 0)

                // For example, enabled with two cached summaries and a visible bottom navigation
                // of height 0 gives VISIBLE; the same navigation with a nonzero height gives GONE.
                inlineChatView?.visibility = if (v) View.VISIBLE else View.GONE

                if (v) {
                    // Posted again so the inset sizing and layout request run on a later message,
                    // after the visibility change above.
                    a.postDelayed2 {
                        // The optional `inset` Space is resized to the status bar height so the
                        // overlay content sits below the status bar.
                        val inset = a.findViewById<Space>(ViewIds.inset)
                        if (inset != null) {
                            inset.layoutParams =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    getStatusBarHeight()
                                )
                        }

                        inlineChatView?.let {
                            it.requestLayout()

                            if (isInlineChat && !hasAnimated) {
                                it.fadeIn()
                                hasAnimated = true
                            }
                        }
                    }
                } else {
                    // When the overlay is hidden inside `InlineChatActivity`, that activity has
                    // nothing to show, so it closes.
                    finishInlineActivity()
                }
            }
        }
    }

    /**
     * Does nothing on other hosts; `overridePendingTransition(0, 0)` removes the closing
     * animation.
     */
    private fun finishInlineActivity() {
        if (!isInlineChat) return
        activity.finish()
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Returns 0 in multi-window mode on N and later; otherwise it uses the platform's
     * `status_bar_height` dimension, or 0 if that resource is not found.
     */
    private fun getStatusBarHeight(): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode) {
            return 0
        }
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    private fun setupInlineChat() {
        // The fetch is requested on every call where chat is allowed, whether or not the views
        // already exist.
        if (userPermissions.isChatAllowed())
            channelSummaryCache.fetchChannels(false)
                .subscribe({ onCompleted() }, { onError(it) })
        // Views are inflated and listeners attached only while inlineChatView is null.
        if (inlineChatView == null && activity.isInjected() && activity.isChatEnabled()) {
            val a = activity
            // Inflated with no parent and started transparent and gone, so `fadeIn` can later
            // reveal it. The close button fades out this root view.
            inlineChatView = a.layoutInflater.inflate(R.layout.inline_chat, null).apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.inline_chat_background))
                alpha = 0.0f
                setGone()
                setOnClickListener { onInlineClick(it) }
                findViewById<ImageView>(ViewIds.close_button).setOnClickListener { onIconClick(this, it) }
            }

            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )

            // `subList` is capped at 3 and `toList` copies it, so the adapter keeps a snapshot
            // rather than a live view of the cache list.
            val summaries = channelSummaryCache.summaries
            val adapter =
                SummaryAdapter(
                    a,
                    summaries.subList(
                        0,
                        summaries.size.coerceAtMost(3)
                    ).toList()
                )
            // The list wraps its content and takes its top and right margins from the chat FAB
            // dimensions.
            inlineChatView?.findViewById<RecyclerView>(ViewIds.chat_list)?.apply {
                layoutManager = LinearLayoutManager(context)
                this.adapter = adapter
                layoutParams =
                    LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            0,
                            resources.getDimensionPixelSize(R.dimen.chat_fab_margin_top),
                            resources.getDimensionPixelSize(R.dimen.chat_fab_margin_right),
                            0
                        )
                    }
            }

            // If the activity has a chat toolbar, tapping it toggles the overlay.
            toolbarView = a.findViewById<View?>(R.id.toolbar_chat)?.apply {
                setOnClickListener { onToolbarClick(it) }
            }
            (a.window.decorView as FrameLayout).addView(inlineChatView, params)
            // The observer is bound to the activity's lifecycle; each emission replaces the list's
            // adapter.
            channelSummaryCache.summariesLoaded.observe(a) {
                onChannelsChanged(adapter, it)
            }
        }
    }

    /**
     * Builds a fresh adapter from the cache's current summaries, capped at three like the initial
     * one.
     */
    private fun onChannelsChanged(adapter: SummaryAdapter, it: Boolean?) {
        val summaries = channelSummaryCache.summaries
        inlineChatView?.findViewById<RecyclerView>(ViewIds.chat_list)?.adapter =
            SummaryAdapter(activity, summaries.subList(0, summaries.size.coerceAtMost(3)).toList())
    }

    /**
     * Fades the overlay out when it is visible and in otherwise; it does not finish the activity.
     */
    private fun onToolbarClick(view: View) {
        inlineChatView?.let {
            if (it.visibility == View.VISIBLE) {
                it.fadeOut()
            } else {
                it.fadeIn()
            }
        }
    }

    /**
     * `view` is the overlay root, so the whole overlay fades out and then the inline activity, if
     * any, finishes.
     */
    private fun onIconClick(view: View, contentView: View) {
        view.fadeOut { finishInlineActivity() }
    }

    private fun onInlineClick(view: View) {
    }

    private fun onError(it: Throwable) {
    }

    private fun onCompleted() {
    }

    inner class SummaryAdapter(
        private val context: Context,
        private val summaries: List<ChannelSummary>
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Opens the standalone chat screen. The `channel_guid` extra is added only when the
         * summary has a channel guid, so the footer row (null summary) opens it without one.
         */
        private fun onSummaryClick(thisApply: View, summary: ChannelSummary?, view: View) {
            activity.startActivity(Intent(thisApply.context, ChatActivityStandalone::class.java).also {
                summary?.channel?.guid?.let { guid ->
                    it.putExtra("channel_guid", guid)
                }
            })
        }

        override fun getItemCount(): Int {
            // Adds a footer row when the live cache size differs from the snapshot size. For
            // example, 5 cached and 3 shown gives 4 rows, while 2 cached and 2 shown gives 2 rows.
            return summaries.size + if (summaries.size != channelSummaryCache.summaries.size) 1 else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The position equal to `summaries.size` is the footer row and gets a null summary.
            val summary = if (position != summaries.size) {
                summaries[position]
            } else {
                null
            }
            holder.itemView.apply {
                // Summary rows hide the generic icon and show avatars from the messages; the
                // footer shows the icon and hides the avatar and counter.
                if (summary != null) {
                    findViewById<ImageView>(ViewIds.chat_icon).setGone()
                    chatUtils.updateFabAvatars(
                        summary.messages, findViewById(ViewIds.chat_fab_include)
                    )
                } else {
                    findViewById<View>(ViewIds.chat_fab_include).apply {
                        findViewById<ImageView>(ViewIds.chat_icon).setVisible()
                        findViewById<SNUIAvatar>(ViewIds.chat_fab_avatar).setGone()
                        findViewById<FrameLayout>(ViewIds.chat_fab_counter).setGone()
                    }
                }

                // Shows the channel name, or the "select another conversation" text when the row
                // has no channel.
                if (summary?.channel != null) {
                    findViewById<TextView>(ViewIds.author).text = summary.channel.name
                } else {
                    findViewById<TextView>(ViewIds.author).setText(R.string.select_another_conversation)
                }

                // Rebinding replaces the listener, so each row opens the summary it currently
                // shows.
                setOnClickListener { onSummaryClick(this, summary, it) }
                addPressFeedback()
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // No custom holder state is needed, because binding looks up every child view by id.
            return object : RecyclerView.ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.chat_list_row_inline,
                    parent, false
                )
            ) {}
        }
    }

}
