/*
 * Turns a GraphQL push-message-records response into a MessagesResponse, dropping null nodes;
 * missing data at any level gives an empty list.
 */
package app.device

import com.apollographql.apollo.api.Response
import unnamed.PushMessageRecordsQuery

object MessagesResponseMapper : (Response<PushMessageRecordsQuery.Data>) -> MessagesResponse {

    override fun invoke(response: Response<PushMessageRecordsQuery.Data>): MessagesResponse {
        val conversations = response.data?.pushMessageRecords?.records
        return MessagesResponse(
            messages = conversations?.nodes?.filterNotNull()?.let {
                it.map { Message.mapper(it) }
            }.orEmpty()
        ).apply {
            // Paging state is kept only on the last message; with no messages, neither the cursor
            // nor hasMore is set anywhere.
            messages.lastOrNull()?.nextCursor = conversations?.pageInfo?.meta?.cursor
            messages.lastOrNull()?.hasMore = conversations?.pageInfo?.hasNextPage
        }
    }
}
