/*
 * Runs a chat screen: it loads one channel's history, merges live messages and typing indicators
 * into it, and sends the user's text and attachments. `init` looks up the channel summary in the
 * cache, then `subscribeToChannel` publishes it, requests the first history page and connects the
 * typing and submit subjects. Once history arrives, live events start flowing into `messages`.
 * `getDisplayMessages` combines `messages` with `cachedMessages` for display. While an attachment
 * uploads, sending is paused and submitted text waits in `pendingMessage`. Every RxJava
 * subscription goes into `disposables`, which `onCleared` releases.
 */
package app.chat

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.ralmetia.GlobalApplication
import com.ralmetia.chat.models.Attachment
import com.ralmetia.chat.models.ReceivedMessage
import com.ralmetia.chat.models.TypingIndicator
import com.ralmetia.chat.models.TypingIndicatorPayload
import com.ralmetia.chat.utils.SNChatServiceProvider

import event.SingleLiveEvent

import com.apollographql.apollo.api.Input

import app.loan2.MessagesFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.Date
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import livedata.NonNullLiveData

import app.analytics.LogUtils

import app.chat.model.AttachmentRequest
import app.chat.model.Channel
import app.chat.model.ChannelSummary
import app.chat.model.ChatMessage

import app.network.ApiClient

import okhttp3.internal.toImmutableList

import app.core.SessionStorage

import unnamed.GetChannelQuery
import unnamed.GetMessagesQuery

import app.util.isAnyOf
import app.util.queryAsSingleWithProvider
import app.util.LiveDataUtils

class ChatInputViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * These injected fields are filled by the component call in the `init` block, so they are set
     * before any method can use them.
     */
    @Inject
    lateinit var snServiceProvider: ApiClient
    @Inject
    lateinit var snChatServiceProvider: SNChatServiceProvider
    @Inject
    lateinit var snChannelSummaryCache: ChannelSummaryCache
    @Inject
    lateinit var logUtils: LogUtils
    @Inject
    lateinit var chatUtils: ChatUtils
    @Inject
    lateinit var sessionStorage: SessionStorage

    /**
     * The running attachment upload. `sendAttachment` cancels it before starting another one.
     */
    private var sendJob: Job? = null

    private val disposables = CompositeDisposable()

    /**
     * Each emission is a sign of input activity. At most one typing indicator goes out per
     * 4-second window.
     */
    private val inputActivitySubject = PublishSubject.create<Boolean>()
    private val messageSubject = PublishSubject.create<String>()

    /**
     * Holds history pages and live events for the current channel, plus at most one
     * typing-indicator entry. Older pages are inserted at the front.
     */
    private val messages = ArrayList<ChatMessage>()

    /**
     * Text submitted while `sendPaused` is true. A later submission overwrites an earlier one, so
     * only the latest is sent on resume.
     */
    private var pendingMessage: String? = null

    /**
     * Read from session storage once, on first use. Later changes to the stored names are not
     * reflected.
     */
    private val userName by lazy {
        sessionStorage.getString("first_name") +
                " " +
                sessionStorage.getString("last_name")
    }

    /**
     * The `startCursor` of the most recently mapped page. `loadMoreMessages` does nothing while
     * this is null.
     */
    var nextCursor: String? = null
    /**
     * True while an attachment upload runs in `sendAttachment`.
     */
    private var sendPaused = false
    private var sendingEvent = SingleLiveEvent<Boolean>()
    private var messagesChanged = SingleLiveEvent<Boolean>()
    private val scrollRequest = SingleLiveEvent<Boolean>()
    /**
     * Starts as true so a loading state shows until the first history query finishes.
     */
    private var loading = MutableLiveData<Boolean>().apply {
        LiveDataUtils.setValue(this, true)
    }
    private val toastEvent = SingleLiveEvent<String>()

    private val sendPausedState = NonNullLiveData<Boolean>(false)

    /**
     * Stays false until `normalizeMessageFlags` first runs. Until then, `updateCachedMessages`
     * does not emit `messagesChanged`.
     */
    private var listSorted = false

    /**
     * Replaced as a whole by `updateCachedMessages`.
     */
    private val cachedMessages = mutableListOf<ChatMessage>()

    private var channelSummary: MutableLiveData<ChannelSummary> = MutableLiveData()

    /**
     * After an upload, holds the attachment guid. The next `sendMessage` attaches it and then
     * clears it.
     */
    var draftText: String = ""

    init {
        GlobalApplication.component.inject(this)
    }

    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    fun getChannelSummary(): LiveData<ChannelSummary> {
        return channelSummary
    }

    fun getCurrentChannel(): Channel? {
        return getChannelSummary().value?.channel
    }

    /**
     * Cached entries come first, so when guids clash `distinctBy` keeps the cached copy. The list
     * is sorted by time, and then the typing indicator is moved last whatever its timestamp. For
     * example, cached [A@2] with messages [A@2', T, B@1] gives [B, A(cached), T].
     */
    fun getDisplayMessages(): List<ChatMessage> {
        return (cachedMessages + messages)
            .distinctBy { it.guid }
            .sortedBy { it.createdAt.time }
            .toMutableList()
            .also {
                // The typing indicator is always shown below the other messages.
                val typingIndicator = it.firstOrNull { m -> m.guid == "01234567-89ab-cdef-0123-456789abcdef" }
                if (typingIndicator != null) {
                    it.remove(typingIndicator)
                    it.add(typingIndicator)
                }
            }
            .toImmutableList()
    }

    fun getSendingEvent(): LiveData<Boolean> {
        return sendingEvent
    }

    fun getScrollRequest(): LiveData<Boolean> {
        return scrollRequest
    }

    fun getToastEvent(): LiveData<String> {
        return toastEvent
    }

    fun getMessagesChanged(): LiveData<Boolean> {
        return messagesChanged
    }

    /**
     * The lookup runs on IO. If the cache has no summary for this guid, nothing is subscribed.
     */
    fun init(channelGuid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            snChannelSummaryCache.getSummary(channelGuid)?.let {
                // Subscribed on the main thread: the channel is set at once, before the history
                // query's answer reads it (a posted value could still be pending then).
                withContext(Dispatchers.Main) { subscribeToChannel(it) }
            }
        }
    }

    /**
     * Releases every Rx subscription. `sendJob` belongs to `viewModelScope`, which the framework
     * cancels separately.
     */
    override fun onCleared() {
        disposables.dispose()
    }

    fun getInputActivitySubject(): PublishSubject<Boolean> {
        return inputActivitySubject
    }

    fun getMessageSubject(): PublishSubject<String> {
        return messageSubject
    }

    fun getSendPausedState(): NonNullLiveData<Boolean> {
        return sendPausedState
    }

    /**
     * Each call adds another full set of subscriptions to the same subjects.
     */
    private fun subscribeToChannel(channelSummary: ChannelSummary) {

        // This must be set before the query's `map` step runs. Otherwise `mapMessageResult` finds
        // no current channel and returns an empty list.
        LiveDataUtils.setValue(this.channelSummary, channelSummary)

        // `firstElement` maps only the first response. As a side effect, mapping also updates
        // `nextCursor`.
        disposables.add(
                GetChannelQuery(Input.optional(channelSummary.channel.guid), Input.absent(), Input.absent()).queryAsSingleWithProvider(snServiceProvider
            )
                .firstElement()
                .map { mapMessageResult(it.data?.channel?.messages?.fragments?.messagesFragment) }
                .subscribe(
                    { onHistoryLoaded(it) },
                    { onHistoryLoadError(it) }
                )
        )

        // `throttleFirst` passes the first emission and drops the rest for 4 seconds. Keystrokes
        // at 0s, 1s, 3s and 5s send indicators at 0s and 5s only.
        disposables.add(getInputActivitySubject()
                .throttleFirst(4L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { sendTypingIndicator(channelSummary, it) },
                    { logUtils.logException(it) }
                )
        )

        disposables.add(getMessageSubject()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { sendMessageDraft(it) },
                { logUtils.logException(it) }
            ))
    }

    /**
     * Sends the current user's guid, or an empty string if none is stored.
     */
    private fun sendTypingIndicator(channelSummary: ChannelSummary, isThinking: Boolean?) {
        snChatServiceProvider.sendTypingIndicator(channelSummary.channel.guid, sessionStorage.getString("guid") ?: "")
    }

    /**
     * While an upload is running, the text is held rather than sent.
     */
    private fun sendMessageDraft(inputText: String) {
        if (sendPaused) {
            setPendingMessage(inputText)
        } else {
            sendMessage(inputText)
        }
    }

    /**
     * Live events are subscribed only after the history succeeds. If the history fails,
     * `onHistoryLoadError` runs and no live subscription is made.
     */
    private fun onHistoryLoaded(it: List<ChatMessage>) {
        LiveDataUtils.setValue(loading, false)
        prependMessages(it, true)
        subscribeToChatEvents()
    }

    /**
     * Runs only when the new list differs by equality. Any entry in `messages` whose guid now
     * appears in the cache is removed, so the cached copy is the only one left. For example, cache
     * [A, B] with messages [B', C] leaves messages as [C].
     */
    fun updateCachedMessages(messages: List<ChatMessage>) {
        if (cachedMessages != messages) {
            cachedMessages.clear()
            cachedMessages.addAll(messages)
            val cachedGuids = messages.map { it.guid }
            cachedGuids.forEach { guid ->
                val existingMessage = this.messages.find { it.guid == guid }
                existingMessage?.let {
                    this.messages.remove(it)
                }
            }
            if (listSorted) {
                LiveDataUtils.setValue(messagesChanged, true)
            }
        }
    }

    private fun onHistoryLoadError(e: Throwable) {
        LiveDataUtils.setValue(loading, false)
        logUtils.logException(e)
    }

    /**
     * Returns null when there is no cursor, otherwise Unit. The fetched older page is prepended
     * without a scroll-to-bottom request.
     */
    fun loadMoreMessages(): Unit? = nextCursor?.let { cursor ->
        LiveDataUtils.setValue(loading, true)
        val channelGuid = getCurrentChannel()?.guid
        if (channelGuid != null) {
            disposables.add(
                    GetMessagesQuery(Input.optional(channelGuid), Input.absent(), cursor).queryAsSingleWithProvider(snServiceProvider
                )
                    .firstElement()
                    .map { mapMessageResult(it.data?.channel?.messages?.fragments?.messagesFragment) }
                    .subscribe(
                        { onMessagesLoaded(it) },
                        { onMessagesLoadError(it) }
                    )
            )
        }
    }

    private fun onMessagesLoaded(messages: List<ChatMessage>) {
        LiveDataUtils.setValue(loading, false)
        prependMessages(messages, false)
    }

    private fun onMessagesLoadError(e: Throwable) {
        LiveDataUtils.setValue(loading, false)
        logUtils.logException(e)
    }

    /**
     * Returns an empty list when there is no current channel or no fragment. Missing fields get
     * defaults: `createdAt` becomes `Date(0)`, which sorts ahead of dated messages, and the
     * thumbnail falls back to the file URL and then to an empty string.
     */
    private fun mapMessageResult(messagesFragment: MessagesFragment?): List<ChatMessage> {
        val currentChannelGuid = getCurrentChannel()?.guid ?: return emptyList()
        if (messagesFragment == null) {
            return emptyList()
        }
        // The next `loadMoreMessages` request continues from this cursor.
        nextCursor = messagesFragment.pageInfo.startCursor
        return messagesFragment.nodes?.map {
            it.fragments.chatMessageDetails.let { messageFragment ->
                ChatMessage(
                    guid = messageFragment.guid,
                    channelGuid = currentChannelGuid,
                    isFromCurrentUser = messageFragment.fromMe == true,
                    authorName = messageFragment.user?.name ?: "",
                    createdAt = messageFragment.createdAt ?: Date(0),
                    text = messageFragment.message ?: "",
                    isOutgoing = messageFragment.fromMe == true,
                    isSystem = messageFragment.isSystemMessage == true,
                    attachments = messageFragment.attachments?.map { attachment ->
                        Attachment(
                            messageId = messageFragment.guid,
                            guid = attachment.objectGuid ?: "",
                            signedUrl = attachment.fileUrl,
                            type = attachment.fileType,
                            name = attachment.displayText,
                            thumbnailPath = attachment.imageThumbnailUrl ?: attachment.fileUrl ?: ""
                        )
                    } ?: listOf()
                )
            }
        } ?: emptyList()
    }

    /**
     * Each call adds another pair of subscriptions, so the same event would be handled twice.
     */
    fun subscribeToChatEvents() {
        disposables.add(snChatServiceProvider.getEvents().receivedMessages()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onMessageReceived(it)
            }, {
                logUtils.logException(it)
            })
        )
        disposables.add(snChatServiceProvider.getEvents().typingIndicators()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onTypingIndicator(it)
            }, {
                logUtils.logException(it)
            })
        )
    }

    private fun onMessageReceived(message: ReceivedMessage) {
        upsertMessage(message.payload.toChatMessage())
    }

    /**
     * A typing indicator is stored as a message with a fixed guid. This lets the upsert keep at
     * most one such entry.
     */
    private fun onTypingIndicator(indicator: TypingIndicator) {
        val payload: TypingIndicatorPayload = indicator.payload
        upsertMessage(ChatMessage(
            guid = "01234567-89ab-cdef-0123-456789abcdef",
            channelGuid = payload.channelGuid,
            isFromCurrentUser = false
        ))
    }

    /**
     * Events for other channels are ignored. The search matches either the existing
     * typing-indicator entry or an entry with the same guid. So an incoming real message replaces
     * a shown indicator in place, and a new indicator replaces the previous one.
     */
    private fun upsertMessage(message: ChatMessage) {
        if (message.channelGuid != getCurrentChannel()?.guid) {
            return
        }
        messages.find {
            it.guid.isAnyOf(
                *arrayOf("01234567-89ab-cdef-0123-456789abcdef", message.guid)
            )
        }?.apply {
            replaceMessage(this, message)
        } ?: addMessage(message)
        // Removal is scheduled for 5 seconds later. Say indicators arrive at 0s and 3s: the 0s
        // timer fires at 5s, finds the 3s object and leaves it, and the 3s timer removes it at 8s.
        if (message.guid == "01234567-89ab-cdef-0123-456789abcdef") {
            disposables.add(Observable.just(message)
                .delay(5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    clearTypingIndicator(it)
                }, {
                    logUtils.logException(it)
                })
            )
        }
    }

    // Drops the typing indicator unless it has been replaced in the meantime.
    private fun clearTypingIndicator(message: ChatMessage) {
        val typingIndicator = messages.firstOrNull { it.guid == "01234567-89ab-cdef-0123-456789abcdef" }
        // This is a reference comparison, so a newer indicator with equal fields still counts as a
        // different entry and survives.
        if (typingIndicator === message) {
            messages.remove(message)
            LiveDataUtils.setValue(messagesChanged, true)
        }
    }

    private fun addMessage(message: ChatMessage) {
        messages.add(message)
        normalizeMessageFlags()
        LiveDataUtils.setValue(messagesChanged, true)
    }

    /**
     * `index` comes from `indexOf`, so it is the first position holding an equal entry.
     */
    private fun replaceMessage(oldMessage: ChatMessage, newMessage: ChatMessage) {
        val index = messages.indexOf(oldMessage)
        messages[index] = newMessage
        normalizeMessageFlags()
        LiveDataUtils.setValue(messagesChanged, true)

        // An unread message replaced at the last position starts a channel sync.
        if (index == (messages.lastIndex) && newMessage.isUnread) {
            startChannelSync()
        }
    }

    // Only the first unread message keeps its unread divider.
    private fun normalizeMessageFlags() {
        var firstHeader: ChatMessage? = null
        messages.filter { it.isUnread }.forEach {
            if (it.showsUnreadDivider) {
                if (firstHeader == null) {
                    firstHeader = it
                } else {
                    it.showsUnreadDivider = false
                }
            }
        }
        listSorted = true
    }

    /**
     * Does nothing when no channel is set. Errors are logged and otherwise ignored.
     */
    fun startChannelSync() {
        getCurrentChannel()?.run {
            disposables.add(chatUtils.createOrUpdateChannel(this).subscribe({}, {
                logUtils.logException(it)
            }))
        }
    }

    /**
     * Emits `scrollRequest` with false instead of `messagesChanged`.
     */
    fun deleteMessage(message: ChatMessage) {
        messages.remove(message)
        normalizeMessageFlags()
        LiveDataUtils.setValue(scrollRequest, false)
    }

    /**
     * With null, this only lifts the pause and sends any held text. If the message id is empty,
     * the upload is skipped, but held text is still sent. If the upload fails, the error is logged
     * and `draftText` stays empty, so held text goes out without an attachment.
     */
    fun sendAttachment(attachment: Pair<String, String>?) {
        draftText = ""
        sendJob?.cancel()
        if (attachment == null) {
            resumePendingSend()
            return
        }
        sendJob = viewModelScope.launch(Dispatchers.Main) {
            val messageId = withContext(Dispatchers.IO) { chatUtils.getMessageId() } ?: ""
            if (messageId.isNotEmpty()) {
                sendPaused = true
                try {
                    draftText = withContext(Dispatchers.IO) { snServiceProvider.snLongService.createAttachment(AttachmentRequest(
                        messageId = messageId,
                        contentType = attachment.first,
                        filePath = attachment.second
                    )) }.guid
                } catch (e: Exception) {
                    logUtils.logException(e)
                }
            }
            resumePendingSend()
        }
    }

    /**
     * Clears the pause before sending, so the held text is sent immediately and only once.
     */
    private fun resumePendingSend() {
        sendPaused = false
        pendingMessage?.let {
            setPendingMessage(null)
            sendMessage(it)
        }
    }

    /**
     * The local copy is appended only when the service invokes the callback. `sendingEvent` fires
     * immediately either way.
     */
    private fun sendMessage(text: String) {
        val message = ChatMessage(
            channelGuid = getCurrentChannel()?.guid ?: "",
            isFromCurrentUser = true,
            authorName = userName,
            createdAt = Date(),
            text = text,
            attachmentGuids = if (draftText.isEmpty()) {
                listOf()
            } else {
                listOf(draftText)
            }
        )
        draftText = ""
        snChatServiceProvider.sendMessage(message) {
            addMessage(message)
        }
        LiveDataUtils.setValue(sendingEvent, true)
    }

    /**
     * Index 0 puts older pages before the existing entries.
     */
    private fun prependMessages(messages: List<ChatMessage>, scrollToBottom: Boolean) {
        this.messages.addAll(0, messages)
        normalizeMessageFlags()
        LiveDataUtils.setValue(scrollRequest, scrollToBottom)
    }

    /**
     * Also publishes the current pause flag, so observers see true while text is held and false
     * after `resumePendingSend`.
     */
    private fun setPendingMessage(message: String?) {
        pendingMessage = message
        LiveDataUtils.setValue(sendPausedState, sendPaused)
    }
}
