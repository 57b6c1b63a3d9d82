/*
 * Keeps a list of candidate chips loaded page by page from GetChannelsQuery, a user-selected
 * subset of them, and the channel summaries built from that selection. Three subjects wired up in
 * init drive all the work. searchSubject reloads or filters the candidates, messageStream sends
 * the selected ids through UpdateChannelsMutation, and refreshSubject fetches a summary for the
 * selected ids through GetChannelQuery. Summaries go into channelSummaryCache, and their channel
 * guid is posted through channelNamePairs. The posted chip list is always the fetched chips minus
 * the selected ones, so every change to either list ends in updateChipList.
 */
package app.chat

import app.chat.model.ChannelSummary
import app.chat.model.ChatMessage
import app.toast.Optional
import app.toast.of
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.chat.utils.RefreshType
import com.apollographql.apollo.api.Input
import app.loan2.ChannelsPage
import app.core.SessionStorage
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import app.network.ApiClient
import app.util.LiveDataUtils
import app.util.mutateAsSingleWithProvider
import app.util.queryAsSingleWithProvider
import unnamed.GetChannelQuery
import unnamed.GetChannelsQuery
import unnamed.UpdateChannelsMutation
import unnamed.toChannelSummary
import unnamed.toChatMessage
import unnamed.toSummary
import app.analytics.LogUtils
import livedata.LoanFlow
import app.loans.data.ChatDao

class ChatViewModel : ViewModel() {
    @Inject
    lateinit var snServiceProvider: ApiClient

    @Inject
    lateinit var channelSummaryCache: ChannelSummaryCache

    @Inject
    lateinit var app: GlobalApplication

    @Inject
    lateinit var logUtils: LogUtils
    @Inject
    lateinit var sessionStorage: SessionStorage
    @Inject
    lateinit var chatDAO: ChatDao
    private val disposables = CompositeDisposable()
    private var searchDisposable: Disposable? = null
    /**
     * An empty string means start from the first page. Null means the last page had no end cursor,
     * and refresh then does nothing until setSearchText or setNextCursor gives a new value.
     */
    private var nextCursor: String? = ""
    private var currentSearchText = ""
    val searchText: String get() = currentSearchText
    /**
     * This is a BehaviorSubject, so a new subscriber gets the latest value at once.
     * startMessageStream depends on that replay for messageStream.
     */
    val searchSubject: BehaviorSubject<String> = BehaviorSubject.create()
    val messageStream: BehaviorSubject<String> = BehaviorSubject.create()
    val refreshSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val _chips = mutableListOf<ChatMessage>()
    private val _channelNamePairs = LoanFlow<Pair<String, String?>>()
    val channelNamePairs: LiveData<Pair<String, String?>>
        get() = _channelNamePairs

    private val _isSearching = MutableLiveData<Boolean>()
    val isSearching: LiveData<Boolean> get() = _isSearching

    private val _isLoadingSuggestions = MutableLiveData<Boolean>()
    val isLoadingSuggestions: LiveData<Boolean> get() = _isLoadingSuggestions

    private val _chipList = LoanFlow<List<ChatMessage>>()
    val chips: LiveData<List<ChatMessage>> get() = _chipList

    private val _isLoading = MutableLiveData<Boolean>()

    val isLoading: LiveData<Boolean> get() = _isLoading

    private val _relationshipWarning = LoanFlow<Boolean>()

    val relationshipWarning: LiveData<Boolean> get() = _relationshipWarning

    private val _selectedChips = mutableListOf<ChatMessage>()
    val selectedChips: List<ChatMessage> get() = _selectedChips

    init {
        // Injection has to come before the bindings, because their callbacks use the lateinit
        // fields.
        GlobalApplication.component.inject(this)
        bindMessageStream(messageStream, false)
        bindSearchText(searchSubject)
        bindRefresh(refreshSubject)
    }

    /**
     * The Boolean that refreshSubject emits is ignored. Every emission starts one GetChannelQuery
     * for the currently selected chips.
     */
    private fun bindRefresh(t: Observable<Boolean>) = disposables.add(t.flatMapMaybe { fetchSummaryForChips(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ onSummaryLoaded(it) }, { onRefreshError(it) }))

    private fun onRefreshError(it: Throwable) {
        logUtils.logError(it)
        LiveDataUtils.postValue(_isLoadingSuggestions, false)
    }

    /**
     * A null summary only clears the loading flag. A summary posts its guid with a null message,
     * which tells it apart from the pairs posted after a sent message.
     */
    private fun onSummaryLoaded(it: Optional<ChannelSummary?>) {
        LiveDataUtils.postValue(_isLoadingSuggestions, false)

        it.value?.let { summary ->
            channelSummaryCache.upsertSummary(summary)
            LiveDataUtils.postValue(_channelNamePairs, Pair(summary.channel.guid, null))
        }
    }

    /**
     * The selected chip ids go in as the cursor input, with size 50 and no channel id. The
     * suggestions flag is set before the query, and onSummaryLoaded or onRefreshError clears it.
     */
    private fun fetchSummaryForChips(it: Boolean): MaybeSource<Optional<ChannelSummary?>> {
        LiveDataUtils.postValue(_isLoadingSuggestions, true)
        val channelId = Input.absent<String>()
        val size = Input.optional(50)
        val cursor = Input.optional(_selectedChips.map { it.id })

        return GetChannelQuery(channelId, size, cursor).queryAsSingleWithProvider(snServiceProvider)
                .firstElement()
                .map {
                    val channel = it.data?.channel
                    wrapChannelSummary(channel)
                }
    }

    /**
     * A null channel gives an Optional holding null, which onSummaryLoaded treats as nothing to
     * cache.
     */
    private fun wrapChannelSummary(chan: GetChannelQuery.Channel?): Optional<ChannelSummary?> {
        val value = chan?.run { toSummary(chatDAO) }
        return of(value)
    }

    fun addChip(chip: ChatMessage) {
        _selectedChips.add(chip)

        updateChipList()
    }

    /**
     * removeAt throws IndexOutOfBoundsException when i is outside the selected list.
     */
    fun removeChipAt(i: Int) {
        _selectedChips.removeAt(i)
        updateChipList()
    }

    fun setSearchText(value: String) {
        currentSearchText = value
        // A new search text starts paging over from the first page.
        nextCursor = ""
    }

    private fun bindSearchText(t: Observable<String>) = disposables.add(
            t.subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onSearchTextChanged(it) }, { logUtils.logException(it) }))

    private fun onSearchTextChanged(it: String) {
        // The text is compared before setSearchText overwrites it. Going from "ab" to "abc" is
        // FILTERING: the spinner stays off and the list is replaced. Sending the same text again
        // is RELOADING.
        val refreshType = if (searchText != it) RefreshType.FILTERING else RefreshType.RELOADING
        setSearchText(it)
        refresh(refreshType)
    }

    /**
     * Used as the filter, this passes every pair when saveToHistory is true and drops every pair
     * when it is false. So the stream bound in init reaches the subscriber only through its side
     * effects.
     */
    private fun passThrough(boolean: Boolean, it: Pair<ChannelSummary?, String>) = boolean

    private fun bindMessageStream(t: Observable<String>, saveToHistory: Boolean) = disposables.add(
            t.flatMapMaybe { message ->
                if (_selectedChips.isNotEmpty() && isLoadingSuggestions.value != true) {
                    LiveDataUtils.postValue(_isSearching, true)
                    val params = _selectedChips.map { it.id }.toList()
                    UpdateChannelsMutation(params, saveToHistory).mutateAsSingleWithProvider(snServiceProvider)
                            .firstElement()
                            .map { Optional(it.data?.updateChannels) }
                            .map { o -> val it = o.value
                                it?.warnings?.run {
                                    // Only a warnings list that contains exactly "Relationship
                                    // Warning" raises the warning flag.
                                    if (contains("Relationship Warning")) {
                                        LiveDataUtils.postValue(_relationshipWarning, true)
                                    }
                                }
                                // Only a saved chat opens (the filter below): without a warning to confirm,
                                // the chat is saved at once, as the warning's "yes" does.
                                if (!saveToHistory && it?.warnings?.contains("Relationship Warning") != true) startMessageStream()
                                // The summary may be null. The subscriber then just clears the
                                // searching flag.
                                Pair(it?.channel?.toChannelSummary(chatDAO), message)
                            }
                } else
                    Maybe.empty()
            }
                    .filter { passThrough(saveToHistory, it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe({ pair ->
                        LiveDataUtils.postValue(_isSearching, false)
                        pair.first?.let {
                            channelSummaryCache.upsertSummary(it)
                            LiveDataUtils.postValue(_channelNamePairs, Pair(it.channel.guid, pair.second))

                        }
                    }, {
                        logUtils.logError(it)
                        LiveDataUtils.postValue(_isSearching, false)

                    }))

    fun clearChips() {
        _selectedChips.clear()
        updateChipList()
    }

    /**
     * This adds a second subscription that takes one value from messageStream. Because of the
     * replay, it resends the latest message with saveToHistory set to true, or waits for the first
     * message, and then completes. The result is what disposables.add returns.
     */
    fun startMessageStream(): Boolean {
        return bindMessageStream(messageStream.take(1), true)
    }

    /**
     * This also disposes the search in flight, because refresh adds it to disposables.
     */
    override fun onCleared() {
        disposables.dispose()
    }

    fun refresh(refreshType: RefreshType): Boolean? {
        // The cursor is read before the query starts. Paging moves forward through the cursor that
        // toChipItems stores from each response.
        val cursor = nextCursor ?: return null
        // A running search is cancelled, so an older response cannot overwrite the results of a
        // newer search.
        searchDisposable?.run { if (!isDisposed) dispose() }
        if (refreshType != RefreshType.FILTERING) LiveDataUtils.postValue(_isLoading, true)
        val disposable = 
                GetChannelsQuery(search = Input.optional(searchText), limit = Input.optional(50), usersCursor = Input.optional(cursor)).queryAsSingleWithProvider(
                snServiceProvider
        )
                .firstElement()
                .map { (it.data?.channels?.fragments?.channelsPage).toChipItems() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LiveDataUtils.postValue(_isLoading, false)
                    // PAGING appends the new page. FILTERING and RELOADING replace the list. For
                    // example, paging twice with 50 results each keeps 100 chips.
                    if (refreshType != RefreshType.PAGING)
                        _chips.clear()
                    _chips.addAll(it)
                    updateChipList()
                }, {
                    logUtils.logError(it)
                    LiveDataUtils.postValue(_isLoading, false)
                })
        searchDisposable = disposable
        // Adding the disposable here lets onCleared dispose it as well.
        return disposables.add(disposable)
    }

    private fun updateChipList() {
        // contains uses ChatMessage equality, so a fetched chip equal to a selected one is hidden.
        val newList = _chips.filter { !_selectedChips.contains(it) }.toList()
        LiveDataUtils.postValue(_chipList, newList)
    }

    fun setNextCursor(value: String?) {
        nextCursor = value
    }

    private fun ChannelsPage?.toChipItems(): List<ChatMessage> {
        val chips = this?.run {
            // Storing the cursor is a side effect of the mapping. A null endCursor sets nextCursor
            // to null, and the next refresh then returns null. A null page leaves the cursor as it
            // was.
            setNextCursor(pageInfo.endCursor)
            edges?.mapNotNull { it?.node?.toChatMessage() }
        }
        // A null page or null edges gives an empty list. With PAGING that adds nothing, and in the
        // other modes it clears the chips.
        return chips ?: emptyList()
    }
}
