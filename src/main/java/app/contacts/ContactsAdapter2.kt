/*
 * Shows contacts in a RecyclerView through ListAdapter diffing. Every holder is inflated from the
 * same layout and shares one LetterTileProvider and one tile size. A row click pushes that contact
 * into a PublishSubject, which callers observe through clicks(). listChangeListener runs every
 * time a new list is committed.
 */
package app.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.contacts3.Contact as AbstractContact
import app.documents.PicassoUtils
import app.contact.LetterTileProvider
import com.ralmetia.loans.client.AppResources.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ContactsAdapter2(context: Context,
                       private val picassoUtils: PicassoUtils,
                       private val listChangeListener: () -> Unit)
    : ListAdapter<AbstractContact, ContactViewHolder>(DIFF_CALLBACK) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val tileProvider: LetterTileProvider = LetterTileProvider(context)
    /**
     * A PublishSubject delivers only the clicks that happen after a subscriber attaches; earlier
     * clicks are not replayed.
     */
    private val onClickSubject: PublishSubject<AbstractContact> = PublishSubject.create()
    private val letterSize: Int = context.resources.getDimensionPixelSize(R.dimen.recent_contact_letter_size)

    override fun onCurrentListChanged(previousList: MutableList<AbstractContact>, currentList: MutableList<AbstractContact>) {
        super.onCurrentListChanged(previousList, currentList)
        // This runs after super, so by the time the listener fires, currentList already holds the
        // new list.
        listChangeListener.invoke()
    }

    /**
     * hide() exposes only the Observable side, so callers cannot push clicks of their own.
     */
    fun clicks(): Observable<AbstractContact> = onClickSubject.hide()

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = getItem(position)
        // A null item is bound with no arguments, which clears the row and its click handler.
        if (contact == null) {
            holder.bind()
        } else {
            holder.bind(contact, onClickSubject::onNext)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = inflater.inflate(R.layout.snui_recent_contact, parent, false)
        return ContactViewHolder(view, tileProvider, picassoUtils, letterSize)
    }

    companion object {
        /**
         * Items match only when they are equal. A matched pair is then judged unchanged when their
         * contactId.id values are equal.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AbstractContact>() {
            override fun areItemsTheSame(oldItem: AbstractContact, newItem: AbstractContact): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: AbstractContact, newItem: AbstractContact): Boolean {
                return oldItem.contactId.id == newItem.contactId.id
            }
        }
    }
}
