package app.device

import f5.p_2
import unnamed.Query

object MessagesResponseMapper : (p_2<Query.Data>) -> MessagesResponse {

    override fun invoke(response: p_2<Query.Data>): MessagesResponse {
        // Any null link in this chain ends up as an empty message list.
        val conversations = response.b()?.viewer?.conversations?.edge?.pushMessageRecords?.records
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
