package app.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.loans.data.ChatDao
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import io.reactivex.Completable
import io.reactivex.CompletableSource
import app.chat.model.ChannelSummary
import app.chat.model.MessageRef
import app.network.ApiClient
import unnamed.ChannelMapper
import unnamed.GetChannelQuery
import unnamed.GetChannelsQuery
import app.util.LiveDataUtils
import app.util.queryAsSingleWithProvider

/**
 * Handles caching of channels and channel messages
 * Mediates between GraphQL queries and a cached database.
 */
open class ChannelSummaryCache(private val snServiceProvider:ApiClient, private val chatDAO: ChatDao) {
    private var loaded = false
    private var hasMore = false
    var endCursor = null as String?
        private set
    var startCursor = null as String?
    val isLoaded get() = loaded
    var summaries = emptyList<ChannelSummary>()
        private set

    private val _summariesLoaded = MutableLiveData<Boolean>()
     val summariesLoaded:LiveData<Boolean>
        get() = _summariesLoaded

    private fun mergeSummaries(newSummaries:List<ChannelSummary>, append:Boolean) {
            // Marks the cache loaded even when the page is empty.
            loaded = true
            updateSummaries(if(append) summaries + newSummaries else newSummaries)
    }

     private fun saveSummaries(newSummaries:List<ChannelSummary>) {
        run {
            // Saves the channel list first, then each channel's messages and one MessageRef per
            // message linking channel id to message guid.
            val guid = newSummaries.map { it.channel }
            chatDAO.saveChannels(guid)
        }
        for (newSummary in newSummaries) {
            chatDAO.saveChatMessages(newSummary.messages)
            for (message in newSummary.messages) {
                chatDAO.saveMessageRef(MessageRef(newSummary.channel.id, message.guid))
            }
        }
    }

    fun upsertSummary(summary: ChannelSummary) {
        val list = listOf(summary)
        // Drops the cached copy with the same guid. Order is then set by updateSummaries' time
        // sort, not by list position.
        val collection = summaries.filter {it.channel.guid != summary.channel.guid  }
        updateSummaries(list + collection  )
        // Persists only this one summary, not the whole list.
        saveSummaries(listOf(summary))
    }

    fun clearCache() {
        // Clears memory first, then the database. summariesLoaded is still posted as true.
        updateSummaries(emptyList())
        chatDAO.close()
        chatDAO.reset()
        chatDAO.clearCache()
   }

    /**
     * Fetches a single channel and adds it to the cache
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun fetchChannelSummary(guid: String): ChannelSummary? {
        val channelQuery = GetChannelQuery(
                Input.optional(guid),
                Input.absent(),
                Input.absent()
        )
        // Blocks the calling thread until the response arrives, hence the suppression above.
        val response = snServiceProvider.apolloClient.query(channelQuery).await()
        // No data or no channel returns null and leaves the cache untouched.
        return response.data?.channel?.let {
            ChannelMapper.fromChannel(it, chatDAO).also { resultSummary->
                if(resultSummary != null) {
                    upsertSummary(resultSummary)
                }
            }
        }
    }

    /**
     * Searches the list of summaries for a channel.
     */
    fun findSummary(guid: String) =
            summaries.firstOrNull { c ->  c.channel.guid == guid }

    /**
     * Fetches a page of channels and adds it to the cache.
     * Starts over from the first page unless nextPage is set.
     */
    open fun fetchChannels(nextPage:Boolean = false):Completable {
        // Starting over clears the cursor and assumes more pages, so the first page is always
        // queried.
        if (!nextPage) {
                hasMore = true
                endCursor = null
        }
        // After the last page, further nextPage calls complete without a network call.
        if (!hasMore) {
            return Completable.complete()
        }
        return GetChannelsQuery(endCursor?.let { Input.optional(it) }
                ?: Input.absent(), Input.absent()).queryAsSingleWithProvider(snServiceProvider)
                .map {
                    // Extracts the cursors and channels from the response
                    startCursor = it.data?.startPage?.pageInfo?.startCursor ?: ""
                    it.data?.channelPage?.let { page ->
                        endCursor = page.pageInfo.endCursor
                        // A null endCursor marks the last page.
                        hasMore = endCursor != null
                        page.edges?.mapNotNull { e -> e?.node?.let { c -> ChannelMapper.fromNode(c, chatDAO) } }
                    } ?: emptyList()
                }
                .flatMapCompletable {newSummaries ->
                    CompletableSource { observer ->
                        mergeSummaries(newSummaries, nextPage)
                        saveSummaries(newSummaries)

                        observer.onComplete()
                    }
                }
    }

    /**
     * Updates the summaries in the cache
     */
    private fun updateSummaries(n: List<ChannelSummary>) {
        val sorted = mutableSetOf<String>()
        // Keeps only the first summary per channel guid, then sorts newest first. On an appended
        // page, a channel already cached keeps its old copy. Always posts true, even for an empty
        // list.
        summaries = n.filter { sorted.add(it.channel.guid) }.sortedWith(SummaryTimeComparator())
        LiveDataUtils.setValue(_summariesLoaded, true)
    }

    /**
     * Suspending call to query the cache for a summary.
     * If there isn't one in the cache, makes a network call to find the channel.
     */
    suspend fun getSummary(guid:String): ChannelSummary? {
         // A cache hit returns without a network call. A miss fetches, and a found channel is then
         // cached.
         val summary = findSummary(guid)
        if (summary != null) { return summary; }

        return fetchChannelSummary(guid)
    }

    /**
     * Sort comparator for sorting most recently updated ChannelSummaries to the top.
     */
    private class SummaryTimeComparator : Comparator<ChannelSummary> {
        override fun compare(o1: ChannelSummary, o2: ChannelSummary): Int {
            // Arguments are swapped to sort descending: updatedAt 200 sorts before 100.
            return compareValues(o2.channel.updatedAt.time, o1.channel.updatedAt.time)
        }
    }
}
