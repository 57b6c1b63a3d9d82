/*
 * Starts message syncs through MessageSync.refresh when the paged list loads empty, or when its
 * last loaded item reports more pages, forwarding a stored cursor and the two filter ids.
 */
package messages

import androidx.paging.PagedList
import app.device.Message as MessageItem
import messages2.MessageSync

class MessageBoundaryCallback(
    private val messageUtils: MessageSync,
    private val threadId: String?,
    private val contactId: String?
    ) : PagedList.BoundaryCallback<MessageItem>(){

    override fun onZeroItemsLoaded() {
        reload(false)
    }

    /**
     * Keeps the last nextCursor seen, so an empty-list reload after paging resumes from that
     * position.
     */
    private var cursor = ""

    private fun reload(refresh: Boolean = true) {
        messageUtils.refresh(refresh, cursor, threadId, contactId)
    }

    override fun onItemAtEndLoaded(itemAtEnd: MessageItem) {
        // A null hasMore counts as false, so paging stops unless the item explicitly reports more.
        if (itemAtEnd.hasMore == true) {
            itemAtEnd.nextCursor?.let {
                cursor = it
                reload()
            }
        }
    }
}
