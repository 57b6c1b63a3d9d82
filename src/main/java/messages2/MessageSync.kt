/*
 * Keeps a local message table and a LiveData stream of page metadata in step with a GraphQL
 * push-message service. Each public call starts one Rx chain on the Apollo client. On success it
 * posts the response's RecordMeta to messages and may write to the DAO through a fire-and-forget
 * Completable; errors are logged. Page loads stamp UNSEEN_MESSAGES_TIME, which refresh reads to
 * choose between network and cache. pendingIds carries ids from fetchLatestMessages to
 * loadOlderMessages, so those two run in that order.
 */
package messages2

import com.apollographql.apollo.rx2.Rx2Apollo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain
import com.facebook.crypto.util.SystemNativeCryptoLibrary
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.PreferenceKey.UNSEEN_MESSAGES_TIME
import com.ralmetia.loans.client.app.R
import com.apollographql.apollo.api.Input
import com.facebook.crypto.Crypto
import app.core.SessionStorage
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.network.ApiClient
import database.MessagesDao
import app.mapper.toPageInfo
import app.mapper.toRecordIds
import app.device.Message
import app.device.MessagesResponse
import app.device.RecordMeta
import prefs.Preferences
import app.util.composeComputation
import app.util.composeIo
import app.util.showShortToastText
import unnamed.MarkAllPushMessageRecordsAsReadMutation
import unnamed.PushMessageRecordsQuery
import unnamed.PushMessageRecordMetaDataQuery
import unnamed.MarkPushMessageRecordsAsReadMutation
import app.analytics.LogUtils

class MessageSync(
    private val application: GlobalApplication,
    private val snServiceProvider: ApiClient,
    sessionStorage: SessionStorage,
    private val messagesDao: MessagesDao,
    private val prefs: Preferences,
    private val logUtils: LogUtils
) {
    companion object {

    }

    /**
     * Built on first encrypt or decrypt, with its key held in shared preferences through the key
     * chain.
     */
    private val cryptoProvider: Crypto by lazy {
        Crypto(SharedPrefsBackedKeyChain(application), SystemNativeCryptoLibrary())
    }

    private val mutableMessages = MutableLiveData<RecordMeta>()
    /**
     * Only this read-only view is exposed, and every writer goes through postValue, so observers
     * see the RecordMeta of whichever request finished last.
     */
    val messages: LiveData<RecordMeta> = mutableMessages

    /**
     * Filled by fetchLatestMessages, sent back by loadOlderMessages and then emptied; while it is
     * empty, loadOlderMessages does nothing.
     */
    private var pendingIds: List<String> = listOf()

    init {
        fetchMetaData()
    }
    /**
     * Syncs messages with the server via GraphQL calls and keeps the local storage
     * in sync with the server state.
     */

    /**
     * Loads messages from the server when a refresh is due, otherwise from the local cache.
     */
    fun refresh(forceRefresh: Boolean, cursor: String = "", onFromSet: String? = null, onToSet: String? = null) {

        if (shouldRefresh(forceRefresh)) {
            fetchMessagesPage(cursor, onFromSet, onToSet)
        } else {
            // The cache path posts no RecordMeta and leaves UNSEEN_MESSAGES_TIME untouched.
            reloadFromCache()
        }
    }

    private fun reloadFromCache() {
        // Loaded rows are written back with reset set, so the table ends up holding exactly this
        // list.
        messagesDao.loadAll()
            .subscribeOn(Schedulers.io())
            .subscribe({ list ->
                saveMessages(list, true)
            }) {
                val error = application.getString(R.string.error_retrieving_messages)
                application.showShortToastText(error)
                logUtils.logError(it)
            }
    }

    private fun fetchMessagesPage(cursor: String, after: String?, before: String?) {
        // An empty cursor is sent as null rather than as an empty string; firstElement keeps only
        // the first response emitted.
        val singleRestResponse = Rx2Apollo.from(
            snServiceProvider.apolloClient.query(
                PushMessageRecordsQuery(
                    cursor = cursor.ifEmpty { null }
                )
            )
        ).firstElement()

        singleRestResponse
            .composeIo()
            .subscribe(
                {
                    val messages = mutableListOf<Message>()

                    // Each message goes through encryptMessage before the save, so stored rows
                    // carry an encrypted body.
                    MessagesResponse.mapper(it).messages.forEach { message ->
                        messages.add(encryptMessage(message))
                    }

                    // Metadata is posted before the rows are saved, so observers can react before
                    // the DB write ends.
                    postValue(it.toPageInfo())
                    // The stamp is set only after a successful page load, and it is what lets
                    // shouldRefresh skip the network afterwards.
                    prefs.setLong(UNSEEN_MESSAGES_TIME, System.currentTimeMillis())

                    // Cursor "" replaces the whole table with this page; any other cursor, e.g.
                    // "abc", only inserts its rows next to the stored ones.
                    val isFirstPage = cursor == ""
                    saveMessages(messages, isFirstPage)
                },
                {
                    val error = application.getString(R.string.error_retrieving_messages)
                    application.showShortToastText(error)
                    logUtils.logError(it)
                }
            )
    }

    fun fetchMetaData(fAfter: String? = null, fBefore: String? = null) {
        Rx2Apollo.from(
            snServiceProvider.apolloClient
                .query(
                    PushMessageRecordMetaDataQuery())
        )
            .firstElement()
            .map { it.toPageInfo() }
            .composeIo()
            .subscribe(
                { postValue(it) },
                { logUtils.logError(it) }
            )
    }

    /**
     * Stores messages in the local db, clearing the stored ones first when reset is set
     */
    private fun saveMessages(messages: List<Message>, reset: Boolean) {
        // Delete and insert run in the same Completable body, so with reset the clear always
        // happens before the insert.
        Completable.create {
            if (reset) {
                messagesDao.deleteAll()
            }
            messagesDao.insertAll(messages)
            it.onComplete()
        }
            .composeComputation()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}) {
                logUtils.logError(it)
            }
    }

    /**
     * Messages are reloaded from the server when forced or when the last successful load
     * is older than 10 minutes; otherwise cached ones are used.
     */
    private fun shouldRefresh(forceRefresh: Boolean): Boolean {
        // The window is 60_000 * 10 = 600000 ms; with the stamp at T, a call at T+300000 compares
        // T < T-300000, gets false and uses the cache, while one at T+660000 compares T < T+60000
        // and reloads.
        return forceRefresh ||  prefs.getLong(UNSEEN_MESSAGES_TIME) < System.currentTimeMillis() - (60_000 * 10)
    }

    fun forceRefresh() {
        // Uses refresh's default empty cursor, so a forced refresh always reloads the first page
        // and resets the table.
        refresh(true)
    }

    /**
     * Fetches record ids from the server, keeps them as pending ids and removes
     * the matching messages from the local db.
     */
    fun fetchLatestMessages(fromSet: String? = null, toSet: String? = null) {

        // Sends the mark-all-as-read mutation; the ids in its response are stored as pendingIds
        // and deleted locally.
        Rx2Apollo.from(
            snServiceProvider.apolloClient.mutate(
                MarkAllPushMessageRecordsAsReadMutation()
            )
        )
            .firstElement()
            .composeIo()
            .subscribe(
                {
                    // pendingIds is replaced, not merged, so ids from an earlier call that were
                    // not yet sent back are dropped.
                    pendingIds = it.toRecordIds()
                    removeMessages(pendingIds)
                    postValue(it.toPageInfo())
                },
                { logUtils.logError(it) }
            )
    }

    private fun removeMessages(ids: List<String>) {
        Completable.create {
            messagesDao.delete(ids)
            it.onComplete()
        }
            .composeComputation()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { logUtils.logError(it) })
    }

    /**
     * Marks messages as read on the server, then stores them locally with pending sync set.
     */
    fun markAsRead(messages: List<Message>, fromSet: String? = null, toSet: String? = null) {

        // The flag is set on the caller's own objects before the request, so it stays set in
        // memory even when the mutation fails and nothing is saved.
        messages.forEach {
            it.pendingSync = true
        }

        val recordsIds = messages.map { it.id }

        val markReadBody = MarkPushMessageRecordsAsReadMutation(
            ids = recordsIds,
            isRead = true
        )

        Rx2Apollo.from(snServiceProvider.apolloClient.mutate(markReadBody))
            .firstElement()
            .map {
                it.toPageInfo()
            }
            .composeIo()
            .subscribe(
                {
                    // reset is false, so these rows are added alongside the stored ones; toList
                    // copies the list but shares the same Message objects.
                    saveMessages(messages.toList(), false)
                    postValue(it)
                },
                {
                    logUtils.logError(it)
                }
            )

    }

    /**
     * LiveData.postValue can be called from any thread and delivers on the main thread; several
     * posts before delivery leave only the last value.
     */
    private fun postValue(metaData: RecordMeta) {
        mutableMessages.postValue(metaData)
    }

    fun clearPendingIds() {
        pendingIds = listOf()
    }

    /**
     * Marks the pending ids as unread on the server, then updates the matching local messages.
     */
    fun loadOlderMessages(fromSet: String? = null, toSet: String? = null) {
        if (pendingIds.isNotEmpty()) {

            // The second argument sends the pending ids with isRead false, the opposite of
            // markAsRead.
            Rx2Apollo.from(snServiceProvider.apolloClient.mutate(
                MarkPushMessageRecordsAsReadMutation(
                    pendingIds,
                    false
                )
            ))
                .firstElement()
                .composeIo()
                .subscribe(
                    {
                        // Cleared only on success, so after a failure the same ids go out again on
                        // the next call.
                        pendingIds = listOf()
                        // Local rows are updated by the ids the server returns, not by the ids
                        // that were sent.
                        updateMessages(it.toRecordIds())
                        postValue(it.toPageInfo())
                    },
                    { logUtils.logError(it) }
                )
        }
    }

    private fun updateMessages(ids: List<String>) {
        Completable.create {
            messagesDao.update(ids)
            it.onComplete()
        }
            .composeComputation()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { logUtils.logError(it) })
    }

    /**
     * Encrypts the plain body into the encrypted body when no encrypted body is present yet.
     *
     * @param message message to be encrypted
     */
    private fun encryptMessage(message: Message): Message {
        // Example: body "hi" with an empty encryptedBody gets a copy holding the ciphertext; a
        // blank body such as "  ", or one that already has encryptedBody, comes back unchanged.
        if (message.encryptedBody.isEmpty() && !message.body.isBlank()) {
            val bytes = message.body.toByteArray()
            // decryptBody passes the same entity from Message.getCryptoEntity, which the decrypt
            // call needs to match.
            val encryptedBody = cryptoProvider.encrypt(bytes, Message.getCryptoEntity())
            return message.copy(encryptedBody = encryptedBody)
        }

        return message
    }

    fun decryptBody(message: Message) {
        // Changes the given message in place; Kotlin's String and toByteArray both use UTF-8 by
        // default, so the text round-trips.
        val decrypted = cryptoProvider.decrypt(message.encryptedBody, Message.getCryptoEntity())
        message.body = String(decrypted)
    }
}
