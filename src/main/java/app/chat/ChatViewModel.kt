package app.chat

import ab.ChannelSummary
import ab.ChatMessage
import app.toast.Optional
import app.toast.of
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.f0_2
import com.ralmetia.GlobalApplication
import com.ralmetia.chat.utils.RefreshType
import f5.j_2
import app.loan2.ChannelsPage
import app.core.SessionStorage
import io.reactivex.disposables.a_2
import io.reactivex.disposables.b_2
import io.reactivex.r_2
import io.reactivex.t_2
import javax.inject.Inject
import app.network.ApiClient
import app.util.LiveDataUtils
import app.util.executeMutation
import app.util.executeQuery
import app.util.logError
import unnamed.GetChannelQuery
import unnamed.GetChannelsQuery
import unnamed.UpdateChannelsMutation
import unnamed.toChannelSummary
import unnamed.toChatMessage
import unnamed.toSummary
import app.analytics.LogUtils
import wj.LoanFlow
import app.loans.data.LoanDao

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
    lateinit var repository: SessionStorage
    @Inject
    lateinit var chatDAO: LoanDao
    private val disposables = a_2()
    private var searchDisposable: b_2? = null
    private var nextCursor: String? = ""
    private var currentSearchText = ""
    val searchText: String get() = currentSearchText
    val searchSubject: io.reactivex.subjects.a_2<String> = io.reactivex.subjects.a_2.m0()
    val messageStream: io.reactivex.subjects.a_2<String> = io.reactivex.subjects.a_2.m0()
    val refreshSubject: io.reactivex.subjects.a_2<Boolean> = io.reactivex.subjects.a_2.m0()
    private val _chips = mutableListOf<ChatMessage>()
    private val _channelNamePairs = LoanFlow<Pair<String, String?>>()
    val channelNamePairs: LiveData<Pair<String, String?>>
        get() = _channelNamePairs

    private val _isSearching = f0_2<Boolean>()
    val isSearching: LiveData<Boolean> get() = _isSearching

    private val _isLoadingSuggestions = f0_2<Boolean>()
    val isLoadingSuggestions: LiveData<Boolean> get() = _isLoadingSuggestions

    private val _chipList = LoanFlow<List<ChatMessage>>()
    val chips: LiveData<List<ChatMessage>> get() = _chipList

    private val _isLoading = f0_2<Boolean>()

    val isLoading: LiveData<Boolean> get() = _isLoading

    private val _relationshipWarning = LoanFlow<Boolean>()

    val relationshipWarning: LiveData<Boolean> get() = _relationshipWarning

    private val _selectedChips = mutableListOf<ChatMessage>()
    val selectedChips: List<ChatMessage> get() = _selectedChips

    init {
        GlobalApplication.component.inject(this)
        bindMessageStream(messageStream, false)
        bindSearchText(searchSubject)
        bindRefresh(refreshSubject)
    }

    private fun bindRefresh(t: t_2<Boolean>) = disposables.d(t.D { fetchSummaryForChips(it) }
            .Z(io.reactivex.schedulers.a_2.b())
            .P(io.reactivex.schedulers.a_2.b())
            .subscribe({ onSummaryLoaded(it) }, { onRefreshError(it) }))

    private fun onRefreshError(it: Throwable) {
        logError(app, logUtils, it)
        LiveDataUtils.postValue(_isLoadingSuggestions, false)
    }

    private fun onSummaryLoaded(it: Optional<ChannelSummary>) {
        LiveDataUtils.postValue(_isLoadingSuggestions, false)

        it.value?.let { summary ->
            channelSummaryCache.upsertSummary(summary)
            // The second element is null here, unlike the message path, which carries the sent
            // text.
            LiveDataUtils.postValue(_channelNamePairs, Pair(summary.channel.id, null))
        }
    }

    private fun fetchSummaryForChips(it: Boolean): r_2<Optional<ChannelSummary>> {
        // Both onSummaryLoaded and onRefreshError set this back to false.
        LiveDataUtils.postValue(_isLoadingSuggestions, true)
        val channelId = j_2.a()
        val size = j_2.c(50)
        // The ids of the selected chips go as the third query argument, with a page size of 50.
        val cursor = j_2.c(_selectedChips.map { it.id })

        return executeQuery(GetChannelQuery(channelId, size, cursor), snServiceProvider)
                .v()
                .s {
                    val channel = (it.b() as GetChannelQuery.Data?)?.channel
                    wrapChannelSummary(channel)
                }
    }

    private fun wrapChannelSummary(chan: GetChannelQuery.Channel?): Optional<ChannelSummary> {
        val value = chan?.run { toSummary(chatDAO) }
        return of(value)
    }

    fun addChip(chip: ChatMessage) {
        _selectedChips.add(chip)

        updateChipList()
    }

    fun removeChipAt(i: Int) {
        _selectedChips.removeAt(i)
        updateChipList()
    }

    fun setSearchText(value: String) {
        currentSearchText = value
        nextCursor = ""
    }

    private fun bindSearchText(t: t_2<String>) = disposables.d(
            t.Z(io.reactivex.schedulers.a_2.a())
                    .P(io.reactivex.android.schedulers.a_2.a())
                    .subscribe({ onSearchTextChanged(it) }, { logUtils.logException(it) }))

    private fun onSearchTextChanged(it: String) {
        // The comparison must run before setSearchText, because searchText reads the field that
        // setSearchText overwrites. Identical text reloads, while new text filters.
        val refreshType = if (searchText != it) RefreshType.FILTERING else RefreshType.RELOADING
        setSearchText(it)
        refresh(refreshType)
    }

    private fun passThrough(boolean: Boolean, it: Pair<ChannelSummary?, String>) = boolean

    private fun bindMessageStream(t: t_2<String>, saveToHistory: Boolean) = disposables.d(
            t.D { message ->
                if (_selectedChips.isNotEmpty() && isLoadingSuggestions.e() == false) {
                    LiveDataUtils.postValue(_isSearching, true)
                    val params = _selectedChips.map { it.id }.toList()
                    executeMutation(UpdateChannelsMutation(params, saveToHistory), snServiceProvider)
                            .v()
                            .s { (it.b() as UpdateChannelsMutation.Mutation?)?.updateChannels }
                            .s {
                                it?.warnings?.run {
                                    // This flag is only ever set to true here. Nothing in this
                                    // class resets it.
                                    if (contains("Relationship Warning")) {
                                        LiveDataUtils.postValue(_relationshipWarning, true)
                                    }
                                }
                                // The summary may be null. The message text travels with it so the
                                // channel pair can carry it.
                                Pair(it?.channel?.toChannelSummary(chatDAO), message)
                            }
                } else
                    io.reactivex.n_2.k()
            }
                    .b0 { passThrough(saveToHistory, it) }
                    .Z(io.reactivex.schedulers.a_2.b())
                    .P(io.reactivex.schedulers.a_2.b())
                    .subscribe({ pair ->
                        LiveDataUtils.postValue(_isSearching, false)
                        // With no summary, only the searching flag is cleared.
                        pair.first?.let {
                            channelSummaryCache.upsertSummary(it)
                            LiveDataUtils.postValue(_channelNamePairs, Pair(it.channel.id, pair.second))

                        }
                    }, {
                        logError(app, logUtils, it)
                        LiveDataUtils.postValue(_isSearching, false)

                    }))

    fun clearChips() {
        _selectedChips.clear()
    }

    fun startMessageStream(): Boolean {
        // The binding in init passes false for saveToHistory, while this one passes true.
        return bindMessageStream(messageStream.S().l0(), true)
    }

    override fun onCleared() {
        disposables.f()
    }

    fun refresh(refreshType: RefreshType): Boolean? {
        // A null cursor means the last page has already been read, so no query is sent and null is
        // returned. setSearchText resets the cursor to an empty string, which starts again from
        // the first page.
        val cursor = nextCursor ?: return null
        searchDisposable?.run { if (!c()) a() }
        // FILTERING refreshes leave the loading flag untouched.
        if (refreshType != RefreshType.FILTERING) LiveDataUtils.postValue(_isLoading, true)
        val disposable = executeQuery(
                GetChannelsQuery(search = j_2.c(searchText), limit = j_2.c(50), cursor = j_2.c(cursor)),
                snServiceProvider
        )
                .v()
                .s { ((it.b() as GetChannelsQuery.Data?)?.channels?.fragments?.channelsPage).toChipItems() }
                .y(io.reactivex.schedulers.a_2.b())
                .t(io.reactivex.android.schedulers.a_2.a())
                .subscribe({
                    LiveDataUtils.postValue(_isLoading, false)
                    // PAGING appends the new page to the existing suggestions. Every other refresh
                    // type replaces them.
                    if (refreshType != RefreshType.PAGING)
                        _chips.clear()
                    _chips.addAll(it)
                    updateChipList()
                }, {
                    logError(app, logUtils, it)
                    LiveDataUtils.postValue(_isLoading, false)
                })
        // The disposable is kept so the next refresh can reach it, and it is also added to the
        // shared container.
        searchDisposable = disposable
        return disposables.d(disposable)
    }

    private fun updateChipList() {
        // Selected chips are hidden from the suggestions using ChatMessage equality. This is why
        // adding or removing a chip rebuilds the list.
        val newList = _chips.filter { !_selectedChips.contains(it) }.toList()
        LiveDataUtils.postValue(_chipList, newList)
    }

    fun setNextCursor(value: String?) {
        nextCursor = value
    }

    private fun ChannelsPage?.toChipItems(): List<ChatMessage> {
        val chips = this?.run {
            // This records the page's end cursor as a side effect, and refresh sends it as the
            // next cursor. A null end cursor stops further refreshes until the search text is set
            // again. A null page leaves the cursor unchanged and yields an empty list.
            setNextCursor(pageInfo.endCursor)
            edges?.mapNotNull { it?.node?.toChatMessage() }
        }
        return chips ?: emptyList()
    }
}
