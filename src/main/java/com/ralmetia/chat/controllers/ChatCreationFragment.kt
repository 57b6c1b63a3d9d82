/*
 * Lets the user pick chat recipients before a conversation exists. Text typed into the activity's
 * search field goes into the view model's search subject, and the view model's chip list fills a
 * RecyclerView of candidates. Choosing a candidate adds it to viewModel.selectedChips and inflates
 * a matching chip view into the activity's flexbox, so additions and removals must keep both in
 * step. When channelNamePairs emits, the fragment pops itself and opens a ChatInputFragment for
 * that channel.
 */
package com.ralmetia.chat.controllers

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat.ChannelSummaryCache
import app.chat.ChatViewModel
import app.chat.bindAvatar
import app.core.SessionStorage
import app.core.UserPermissions
import com.google.android.flexbox.FlexboxLayout
import com.ralmetia.chat.utils.RefreshType
import com.ralmetia.chat.views.ChatChip
import com.ralmetia.chat.views.MessageEntryView
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.loans.client.resources.R
import com.ralmetia.snui.dialog.SNUIDialog
import com.ralmetia.snui.widget.SNUIAvatar
import app.di.AppComponent
import javax.inject.Inject
import app.chat.model.ChatMessage
import ui.ViewIds
import androidx.core.view.isVisible
import app.util.setVisible
import app.util.showKeyboard
import util.applyRipple

class ChatCreationFragment : AbstractChatFragment() {

  private val viewModel: ChatViewModel by activityViewModels()

  @Inject
  lateinit var channelSummaryCache: ChannelSummaryCache

  @Inject
  lateinit var viewModelFactory: UserPermissions

  @Inject
  lateinit var analyticsTracker: SessionStorage

  /**
   * Kept so onDestroyView can detach it, because the search EditText belongs to the activity and
   * outlives this fragment's view.
   */
  private var searchWatcher: TextWatcher? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View {

    return inflater.inflate(R.layout.chat_creation_fragment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val adapter = UserListAdapter()
    requireView().findViewById<RecyclerView>(ViewIds.recycler_view).adapter = adapter
    val layoutManager = LinearLayoutManager(requireContext())
    layoutManager.orientation = RecyclerView.VERTICAL
    with(requireView().findViewById<RecyclerView>(ViewIds.recycler_view)) {
      this.layoutManager = layoutManager
      addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)
          postToHandler {
            // Paging is requested only when the list can scroll up but not down, meaning it was
            // scrolled to the end of content taller than the screen. A list that fits on screen
            // reports isTop as true and never pages from scrolling.
            val isTop = !recyclerView.canScrollVertically(-1)
            val isBottom = !recyclerView.canScrollVertically(1)
            if (!isTop && isBottom) viewModel.refresh(RefreshType.PAGING)
          }
        }
      })
    }
    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
      .setOnRefreshListener {
        // The spinner is turned on at once; from then on the isLoading observer drives it.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
          .isRefreshing = true
        // Re-emits the current search text, or an empty string when the activity or field is
        // missing.
        viewModel.searchSubject.onNext(chatActivity?.findViewById<EditText>(ViewIds.search_text)
                                         ?.text?.toString() ?: "")
      }
    chatActivity?.findViewById<LinearLayout>(ViewIds.search_container)?.setVisible()
    chatActivity?.findViewById<FlexboxLayout>(ViewIds.flexbox_layout)?.apply {
      setVisible()
      // Only on a fresh creation are leftover ChatChip children cleared, and other children are
      // kept. filterIsInstanceTo copies them into a new list first, so removeView does not change
      // the sequence being iterated.
      if (savedInstanceState == null) {
        children.filterIsInstanceTo(ArrayList<ChatChip>())
          .forEach { removeView(it) }
      }
    }
    chatActivity?.findViewById<EditText>(ViewIds.search_text)?.apply {
      addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
          viewModel.searchSubject.onNext("$p0")
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
      }.also { searchWatcher = it })
      // Backspace on an already empty search field removes the last chip. Returning false lets the
      // key still reach the EditText.
      setOnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_DEL
            && event.action == KeyEvent.ACTION_DOWN
            && text.isEmpty()) {
          takeSelectedUsers()
        }
        false
      }
      // Send, or an Enter key-down, with non-blank text and at least one candidate adds the first
      // candidate as a chip. For example, text "an" with candidates [A, B] adds A. The && binds
      // tighter than ||, and the listener returns true for every action, even when nothing is
      // added.
      setOnEditorActionListener { _, actionId, event ->
        if (adapter.users.isNotEmpty()) {
          val hasContent = !text.isBlank()

          if (hasContent) {
            val shouldSave = actionId == EditorInfo.IME_ACTION_SEND
            || event?.keyCode == KeyEvent.KEYCODE_ENTER
            && event.action == KeyEvent.ACTION_DOWN

            if (shouldSave) {
              addUserChip(adapter.users.first())
            }
          }
        }
        return@setOnEditorActionListener true
      }
      // Losing focus pushes true into refreshSubject.
      setOnFocusChangeListener { view, hasFocus ->
        if (!hasFocus) {
          viewModel.refreshSubject.onNext(true)
        }
      }
    }
    viewModel.isLoading.observe(viewLifecycleOwner) {
      requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        .isRefreshing = it
    }
    viewModel.chips.observe(viewLifecycleOwner) {
      adapter.users = it
    }

    // Restores chip views for users already selected in the activity-scoped view model.
    // optional=true inflates the views without adding the users to the model again.
    viewModel.selectedChips.forEach {
      addUserChip(it, optional = true)
    }

    requireView().findViewById<MessageEntryView>(ViewIds.message_entry_view).apply {
      setMessageTextSubject(viewModel.messageStream)
      setDisclaimerText(channelSummaryCache.startCursor)
    }

    chatActivity?.findViewById<View>(ViewIds.toolbar)?.apply {
      findViewById<ImageButton>(ViewIds.goBackButton).visibility = View.VISIBLE
      findViewById<View>(ViewIds.menu_button_layout).visibility = View.GONE
    }
    chatActivity?.findViewById<SNDrawerLayout>(ViewIds.drawer_layout)?.setDrawerLockMode(
      DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    // The first value of the pair is the channel guid. The second is an initial message, or null,
    // in which case show_chips is set instead. The swap happens only while the current fragment is
    // not already a ChatInputFragment, and this fragment is popped before the replacement.
    viewModel.channelNamePairs.observe(viewLifecycleOwner) { pair ->
      chatActivity?.run {
        if (chatFragment !is ChatInputFragment) {
          supportFragmentManager.popBackStackImmediate()
          replaceFragment(ChatInputFragment().apply {
            arguments = Bundle().apply {
              putString("channel_guid", pair.first)
              val initialMessage = pair.second
              if (initialMessage == null) putBoolean("show_chips",
                true)
              else putString("initial_message", initialMessage)
            }
          })
          this@ChatCreationFragment.viewModel.setNextCursor("")
        }
      }
    }
    viewModel.isSearching.observe(viewLifecycleOwner) { visible ->
      chatActivity?.findViewById<FrameLayout>(ViewIds.search_shadow)
        ?.isVisible = visible
    }
    // Only a true value shows the dialog. "Yes" starts the message stream, and "no" just dismisses
    // it.
    viewModel.relationshipWarning.observe(viewLifecycleOwner) { show ->
      if (!show) return@observe
      SNUIDialog.Builder(requireContext())
        .setTitle(R.string.relationship_warning_title)
        .setMessage(R.string.relationship_warning_message)
        .setNegativeButton(R.string.no, null)
        .setPositiveButton(R.string.yes) { _, _ ->
          viewModel.startMessageStream()
        }
        .show()
    }
    chatActivity?.findViewById<ImageView>(ViewIds.clear_search)?.run {
      applyRipple()
      setOnClickListener {
        (parent as View).findViewById<EditText>(ViewIds.search_text).run {
          setText("")
          requestFocus()
          showKeyboard()
        }
      }
    }
    chatActivity?.setChatEnabled()
    // The initial reload runs only on a fresh creation. After recreation, the activity-scoped view
    // model already holds the results.
    if (savedInstanceState == null) {
      viewModel.refresh(RefreshType.RELOADING)
    }
  }

  /**
   * The view index equals the chip count only if exactly one child precedes the chips. For
   * example, with [lead, c1, c2, field] and two chips, removeViewAt(2) removes c2. The view is
   * removed before removeChipAt so that size is read before it shrinks. The return value is
   * selectedChips after removal.
   */
  private fun takeSelectedUsers(): List<ChatMessage> {
    return viewModel.selectedChips.apply {
      if (isNotEmpty()) {
        chatActivity?.findViewById<FlexboxLayout>(ViewIds.flexbox_layout)
          ?.removeViewAt(size)
        viewModel.removeChipAt(lastIndex)
      }
    }
  }

  /**
   * A non-optional call adds the user to the model only if not yet selected, then clears any
   * search text. An optional call always inflates a view, whatever the membership.
   */
  fun addUserChip(user: ChatMessage, optional: Boolean = false) {
    val shouldAdd = !viewModel.selectedChips.contains(user)
    if (!optional && shouldAdd) {
      viewModel.addChip(user)
      chatActivity?.apply {
        val searchText = findViewById<EditText>(ViewIds.search_text)
        if (searchText?.text.toString().run { !isEmpty() } ?: false) {
          searchText?.setText("")
        }
      }
    }
    // The condition reduces to optional || shouldAdd.
    if (!optional && shouldAdd || optional) {
      layoutInflater.inflate(R.layout.chat_creation_chip, chatActivity?.findViewById<FlexboxLayout>(
        ViewIds.flexbox_layout), false).apply {
        findViewById<ChatChip>(ViewIds.remove).text = user.displayName
        chatActivity?.findViewById<FlexboxLayout>(ViewIds.flexbox_layout)?.run {
          // Inserting at childCount - 1 places the chip just before the flexbox's last child, so
          // that child stays last.
          addView(this@apply, childCount - 1)
        }
      }
    }
  }

  inner class UserListAdapter
    : ListAdapter<ChatMessage, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<ChatMessage>() {
      // Rows are matched by guid and compared by equality, so a changed message with the same guid
      // is rebound in place.
      override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage) =
        oldItem.guid == newItem.guid

      override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage) =
        oldItem == newItem
    }) {
    // For example, with selected chips [A], setting [A, B, C] stores and submits [B, C]. Filtering
    // happens only at set time.
    var users: List<ChatMessage> = emptyList()
      get() = field
      set(value) {
        // Only users not already chosen as chips are kept here; the item count and row binding read
        // the list the adapter has committed.
        val filtered = value.filterNot {
          this@ChatCreationFragment
            .viewModel.selectedChips.contains(it)
        }
        field = filtered
        submitList(filtered)
      }

    inner class UserViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = currentList.size

    // Created when the adapter is built in onViewCreated, while the fragment is attached, so
    // requireContext succeeds.
    private val inflater = LayoutInflater.from(requireContext())

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val user = getItem(position)
      holder.itemView.run {
        findViewById<SNUIAvatar>(ViewIds.chat_creation_avatar).bindAvatar(
          user.firstName,
          user.lastName,
          user.imageUrl)
        findViewById<TextView>(ViewIds.name_text_view).text = user.displayName
        // Shown as "left - right", with both subtitles joined by a spaced dash.
        findViewById<TextView>(ViewIds.username_text_view).text =
          user.subtitleLeft + " - " + user.subtitleRight
        // After adding the chip, focus returns to the search field so the user can keep typing.
        setOnClickListener {
          addUserChip(user)
          chatActivity?.findViewById<EditText>(ViewIds.search_text)
            ?.requestFocus()
        }
        applyRipple()
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      UserViewHolder(inflater.inflate(R.layout.chat_creation_row, parent, false))
  }

    override fun inject(appComponent: AppComponent) = appComponent.inject(this)

  override fun onDestroyView() {
    // The listener is removed before the view is torn down, so text changes in the activity's
    // field no longer reach this fragment's view model subject.
    searchWatcher?.let {
      chatActivity?.findViewById<EditText>(ViewIds.search_text)?.removeTextChangedListener(it)
    }
    searchWatcher = null
    super.onDestroyView()
  }

  override fun setEntryAlpha(alpha: Float) {
    super.setEntryAlpha(alpha)
    // Applies the same fade to the candidate list as to the views handled by the superclass.
    requireView().findViewById<RecyclerView>(ViewIds.recycler_view).alpha = alpha
  }
}
