package app.device

import com.apollographql.apollo.api.Response
import unnamed.Query

object MessagesResponseMapper : (Response<Query.Data>) -> MessagesResponse {

    override fun invoke(response: Response<Query.Data>): MessagesResponse {
        // Any null link in this chain ends up as an empty message list.
        val conversations = response.data?.viewer?.conversations?.edge?.pushMessageRecords?.records
        return MessagesResponse(
            messages = conversations?.nodes?.filterNotNull()?.let {
                it.map { Message.mapper(it) }
            }.orEmpty()
        ).apply {
            // Paging cursor and hasMore are stored only on the last message; an empty list stores
            // neither.
            messages.lastOrNull()?.setCursor(conversations?.pageInfo?.fragments?.pageInfoDetails?.endCursor)
            messages.lastOrNull()?.setHasMore(conversations?.pageInfo?.fragments?.pageInfoDetails?.hasNextPage)
        }
    }
}
