/*
 * Shows a paged list of contacts in a RecyclerView. getItemViewType classifies each position,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder gives that holder the item
 * and a callback that pushes clicks into a subject exposed as clickEvents. The useSnuiLayout flag
 * is fixed at construction and picks both the row layout and the contact holder class.
 */
package app.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import app.avatar.AvatarHelper
import app.contact.LetterTileProvider
import app.contacts3.Contact as AbstractContact
import app.documents.PicassoUtils
import com.ralmetia.loans.client.AppResources.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ContactsAdapter(
        context: Context,
        private val picassoUtils: PicassoUtils,
        private val useSnuiLayout: Boolean = false
) : PagedListAdapter<AbstractContact, BaseContactHolder>(diffCallback) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val avatarHelper = AvatarHelper(context)
    private val initialsProvider = LetterTileProvider(context)
    /**
     * Pixel size passed to both contact holder types, read once when the adapter is created.
     */
    private val tileSize = context.resources.getDimensionPixelSize(R.dimen.sn_letter_tile_size)

    private val onClickSubject: PublishSubject<AbstractContact> = PublishSubject.create<AbstractContact>()

    /**
     * hide() returns a plain Observable, so subscribers cannot emit into the subject; as a
     * PublishSubject, it shows them only clicks made after they subscribe.
     */
    val clickEvents: Observable<AbstractContact>
        get() = onClickSubject.hide()


    override fun onBindViewHolder(holder: BaseContactHolder, position: Int) {
        val item = getItem(position)
        // A null item is a position the paged list has not loaded yet, so it is bound as a
        // placeholder with no click callback.
        if (item == null) {
            holder.bindContent()
        } else {
            holder.bindContent(item, onClickSubject::onNext)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseContactHolder {
        val holder = when (viewType) {
            0 -> {
                EmptyViewHolder(inflater.inflate(R.layout.contact_line, parent, false))
            }
            1 -> {
                TitleViewHolder(inflater.inflate(R.layout.list_group_header, parent, false))
            }
            else -> {
                // Type 2 and any unknown type become a contact row. Only the snui holder takes the
                // avatar helper; the other holder uses the letter tile provider.
                val line = if (useSnuiLayout) {
                    inflater.inflate(R.layout.snui_contact_line, parent, false)
                } else {
                    inflater.inflate(R.layout.contact_line, parent, false)
                }

                if (useSnuiLayout) {
                    SnuiContactHolder(line, picassoUtils, avatarHelper, tileSize)
                } else {
                    ContactHolder(line, picassoUtils, initialsProvider, tileSize)
                }
            }
        }
        return holder
    }

    // 0: placeholder row, 1: group header, 2: contact row
    override fun getItemViewType(position: Int): Int {
        return try {
            // Title is tested first because every non-null item also matches the broader
            // AbstractContact branch. Any exception while reading the item falls back to
            // placeholder type 0.
            when (getItem(position)) {
                is AbstractContact.Title -> 1
                is AbstractContact -> 2
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }

    companion object {
        /**
         * Rules PagedListAdapter uses to match and compare items when a new paged list is
         * submitted.
         */
        val diffCallback = object : DiffUtil.ItemCallback<AbstractContact>() {
            override fun areItemsTheSame(oldItem: AbstractContact, newItem: AbstractContact): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: AbstractContact, newItem: AbstractContact): Boolean {
                return oldItem.contactId.guid == newItem.contactId.guid
            }
        }

    }
}
