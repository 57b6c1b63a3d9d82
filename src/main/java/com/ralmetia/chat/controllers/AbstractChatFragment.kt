package com.ralmetia.chat.controllers

import android.content.Context
import android.net.Uri
import com.ralmetia.chat.views.MessageEntryView
import ui.ViewIds
import app.base2.BaseViewFragment

/**
 * All classes that inherit this can only be attached to an instance of ChatActivity
 */
abstract class AbstractChatFragment : BaseViewFragment() {

    /**
     * requireActivity throws when the fragment is detached; the cast is checked.
     */
    fun getChatActivity(): ChatActivity? = requireActivity() as? ChatActivity

    /** The same as getChatActivity(), for the subclasses that read it as a property. */
    val chatActivity: ChatActivity?
        @JvmName("chatActivityOrNull") get() = getChatActivity()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to any other activity fails at once.
        if (context !is ChatActivity) throw IllegalStateException("AbstractChatFragment can only be attached to an instance of ChatActivity")
    }

    open fun setEntryAlpha(alpha: Float) {
        view?.findViewById<MessageEntryView>(ViewIds.message_entry_view)?.alpha = alpha
    }

    /**
     * Returns null when the view does not exist or has no entry view.
     */
    fun attachImage(uri: Uri) = view?.findViewById<MessageEntryView>(ViewIds.message_entry_view)?.addImage(uri)

}
