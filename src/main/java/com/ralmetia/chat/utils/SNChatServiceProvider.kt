package com.ralmetia.chat.utils

import app.chat.model.ChatMessage
import app.core.SessionStorage
import app.network.ApiClient
import com.apollographql.apollo.rx2.Rx2Apollo
import com.ralmetia.chat.models.Attachment
import com.ralmetia.chat.models.ReceivedMessage
import com.ralmetia.chat.models.ReceivedMessagePayload
import com.ralmetia.chat.models.TypingIndicator
import com.ralmetia.chat.models.TypingIndicatorPayload
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject
import unnamed.WsUrlQuery

/**
 * The real-time chat connection: a WebSocket to the address the backend gives (getWsUrl), with the
 * session token. Incoming "message" and "typing" events are published on getEvents(); messages and
 * typing indicators are sent as JSON events of the same shape:
 * `{"type": "message"|"typing", "payload": {...}}`.
 */
class SNChatServiceProvider(
    private val apiClient: ApiClient,
    private val sessionStorage: SessionStorage
) {
    private val events = Events()
    @Volatile private var socket: WebSocket? = null
    @Volatile private var connected = false
    @Volatile private var disabled = false

    fun getEvents(): Events = events

    fun isConnected(): Boolean = connected

    /**
     * Opens the socket unless it is open already; completes once it is open, fails when the address
     * cannot be had or the socket fails to open. A disabled chat completes without connecting.
     */
    fun connect(): Completable {
        if (connected || disabled) return Completable.complete()
        return Rx2Apollo.from(apiClient.apolloClient.query(WsUrlQuery()))
            .firstOrError()
            .map { response ->
                response.data?.wsServer?.connectionUrl
                    ?: throw IllegalStateException("No chat server address")
            }
            .flatMapCompletable { url -> open(url) }
    }

    private fun open(url: String): Completable = Completable.create { emitter ->
        val request = Request.Builder().url(url).apply {
            sessionStorage.getString("token")?.let { header("Authorization", "Bearer $it") }
        }.build()
        socket?.cancel()
        socket = apiClient.okHttpClient.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                connected = true
                emitter.onComplete()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                onEvent(text)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (webSocket === socket) connected = false
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (webSocket === socket) connected = false
                if (!emitter.isDisposed) emitter.tryOnError(t)
            }
        })
    }

    private fun onEvent(text: String) {
        val event = try { JSONObject(text) } catch (e: Exception) { return }
        val payload = event.optJSONObject("payload") ?: return
        when (event.optString("type")) {
            "message" -> events.messages.onNext(ReceivedMessage(parseMessage(payload)))
            "typing" -> events.typing.onNext(
                TypingIndicator(TypingIndicatorPayload(payload.optString("channelGuid"), payload.optString("userGuid")))
            )
        }
    }

    private fun parseMessage(payload: JSONObject): ReceivedMessagePayload {
        val attachments = payload.optJSONArray("attachments") ?: JSONArray()
        return ReceivedMessagePayload(
            guid = payload.optString("guid"),
            channelGuid = payload.optString("channelGuid"),
            text = payload.optString("text"),
            authorName = payload.optString("authorName"),
            createdAt = parseDate(payload.optString("createdAt")),
            isFromCurrentUser = payload.optString("userGuid") == sessionStorage.getString("guid"),
            attachments = (0 until attachments.length()).mapNotNull { attachments.optJSONObject(it) }.map {
                Attachment(
                    messageId = payload.optString("guid"),
                    guid = it.optString("guid"),
                    signedUrl = it.optString("url").ifEmpty { null },
                    type = it.optString("type").ifEmpty { null },
                    name = it.optString("name").ifEmpty { null },
                    thumbnailPath = it.optString("thumbnailUrl").ifEmpty { it.optString("url") }
                )
            }
        )
    }

    /**
     * Sends a message to its channel; onSent runs once the socket took it. Nothing is sent (and
     * onSent does not run) while the socket is closed.
     */
    fun sendMessage(message: ChatMessage, onSent: () -> Unit) {
        val payload = JSONObject()
            .put("guid", message.guid)
            .put("channelGuid", message.channelGuid)
            .put("text", message.text)
            .put("attachmentGuids", JSONArray(message.attachmentGuids))
        if (send("message", payload)) onSent()
    }

    fun sendTypingIndicator(channelGuid: String, userGuid: String) {
        send("typing", JSONObject().put("channelGuid", channelGuid).put("userGuid", userGuid))
    }

    private fun send(type: String, payload: JSONObject): Boolean =
        socket?.takeIf { connected }?.send(JSONObject().put("type", type).put("payload", payload).toString()) ?: false

    /** Closes the socket and keeps it closed until the chat session is reset. */
    fun disableChat() {
        disabled = true
        close()
    }

    /** Closes the socket and connects again. */
    fun resetChatSession(): Completable = Completable.defer {
        disabled = false
        close()
        connect()
    }

    private fun close() {
        socket?.close(1000, null)
        socket = null
        connected = false
    }

    /** The streams of incoming chat events. */
    class Events {
        internal val messages = PublishSubject.create<ReceivedMessage>()
        internal val typing = PublishSubject.create<TypingIndicator>()

        fun receivedMessages(): Observable<ReceivedMessage> = messages.hide()

        fun typingIndicators(): Observable<TypingIndicator> = typing.hide()
    }

    private companion object {
        fun parseDate(value: String): Date = try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(value) ?: Date()
        } catch (e: Exception) {
            Date()
        }
    }
}
