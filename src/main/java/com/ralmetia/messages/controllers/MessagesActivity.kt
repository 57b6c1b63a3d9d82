/*
 * Shows the messages as a paged list with an empty text and pull-to-refresh. The view model's
 * PagedLists go to MessagesAdapter, which keeps one row per message id. As a row is bound, a
 * message whose body is empty but whose encrypted body is not gets decrypted through the injected
 * MessageSync. Pulling down only asks MessageSync for a forced refresh; the list changes only when
 * the view model emits again.
 */
package com.ralmetia.messages.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.BaseActivity
import app.device.Message
import app.di.AppComponent
import com.ralmetia.loans.client.R
import javax.inject.Inject
import messages.MessagesViewModel
import messages2.MessageSync

/**
 * The inbox: the messages the app received, newest first, paged from the device's store (which
 * MessageSync fills from the server); pulling down loads them from the server again.
 */
class MessagesActivity : BaseActivity() {

    /**
     * Set by inject(appComponent), and read both by the refresh listener and by the adapter when
     * it binds a row.
     */
    @Inject
    lateinit var messageSync: MessageSync

    private val viewModel by viewModels<MessagesViewModel>()

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(R.layout.messages_activity, true)
        val adapter = MessagesAdapter()
        findViewById<RecyclerView>(R.id.messages_list).apply {
            layoutManager = LinearLayoutManager(this@MessagesActivity)
            this.adapter = adapter
        }
        val empty = findViewById<TextView>(R.id.messages_empty)
        // Tied to the lifecycle, so lists arrive only while this activity is started; each list
        // also decides whether the empty text shows.
        viewModel.messagesPagedList.observe(this) { list ->
            adapter.submitList(list)
            empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }
        findViewById<SwipeRefreshLayout>(R.id.messages_refresh).apply {
            setOnRefreshListener {
                messageSync.forceRefresh()
                // The spinner is hidden as soon as the refresh is asked for; nothing here waits
                // for the refresh to finish.
                isRefreshing = false
            }
        }
    }

    /**
     * Inner so that binding can reach the activity's messageSync.
     */
    private inner class MessagesAdapter : PagedListAdapter<Message, RecyclerView.ViewHolder>(DIFF) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.messages_row, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The store keeps the body only encrypted: it is decrypted for the row.
            holder.itemView.findViewById<TextView>(R.id.message_body).text = getItem(position)?.also {
                // A null item leaves the text empty; otherwise the row shows body as read after
                // decryptBody returns.
                if (it.body.isEmpty() && it.encryptedBody.isNotEmpty()) messageSync.decryptBody(it)
            }?.body
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Message>() {
            // Rows are matched by id, so a changed message keeps its row and is rebound when
            // Message's equals reports a difference.
            override fun areItemsTheSame(oldItem: Message, newItem: Message) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Message, newItem: Message) = oldItem == newItem
        }
    }
}
