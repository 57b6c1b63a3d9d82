package app.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.h_2
import androidx.recyclerview.widget.q_2
import app.contacts3.AbstractContact
import app.documents.PicassoUtils
import app.tiles.LetterTileProvider
import com.ralmetia.loans.client.AppResources.R
import io.reactivex.subjects.b_2
import io.reactivex.t_2

class ContactsAdapter2(context: Context,
                       private val picassoUtils: PicassoUtils,
                       private val listChangeListener: () -> Unit)
    : q_2<AbstractContact, ContactViewHolder>(DIFF_CALLBACK) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val tileProvider: LetterTileProvider = LetterTileProvider(context)
    /**
     * A single subject is shared by all holders, so any row's click emits that row's contact.
     */
    private val onClickSubject: b_2<AbstractContact> = b_2.m0()
    /**
     * letterSize is used as both width and height of each letter tile.
     */
    private val letterSize: Int = context.resources.getDimensionPixelSize(R.dimen.recent_contact_letter_size)

    /**
     * listChangeListener runs after the base handling each time previous and current lists are
     * reported.
     */
    override fun I(previousList: MutableList<AbstractContact>, currentList: MutableList<AbstractContact>) {
        super.I(previousList, currentList)
        listChangeListener.invoke()
    }

    /**
     * Subscribers receive contacts clicked in any row.
     */
    fun clicks(): t_2<AbstractContact> = onClickSubject.I()

    override fun v(holder: ContactViewHolder, position: Int) {
        val contact = H(position)
        // A null item binds an empty row with no click listener.
        if (contact == null) {
            holder.bind()
        } else {
            holder.bind(contact, onClickSubject::onNext)
        }
    }

    override fun x(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = inflater.inflate(R.layout.snui_recent_contact, parent, false)
        return ContactViewHolder(view, tileProvider, picassoUtils, letterSize)
    }

    companion object {
        /**
         * One check compares whole items with ==, the other only contactId.id.
         */
        private val DIFF_CALLBACK = object : h_2.f_2<AbstractContact>() {
            override fun a(oldItem: AbstractContact, newItem: AbstractContact): Boolean {
                return oldItem == newItem
            }

            override fun b(oldItem: AbstractContact, newItem: AbstractContact): Boolean {
                return oldItem.contactId.id == newItem.contactId.id
            }
        }
    }
}
