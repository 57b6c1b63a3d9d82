/*
 * Shows a list of LoanEvent rows given at construction; the adapter has no method that replaces
 * it. Each row is inflated here and filled by EventViewHolder.bindEvent. That method writes the
 * title and a complete or incomplete status. It shows the date, location and note only when
 * hasText reports them present.
 */
package app.loans.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.loan.LoanEvent
import app.util.ViewInflater
import app.util.hasText
import com.ralmetia.loans.client.AppResources.R

internal class EventAdapter(
    private val context: Context,
    private val items: List<LoanEvent>
) : RecyclerView.Adapter<EventAdapter.EventViewHolder>() {

    internal class EventViewHolder(private var context: Context, itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Date, location and note each pair a value view with its title view, and both are shown
         * or hidden together. Both branches set visibility explicitly because RecyclerView reuses
         * holders. Without the else branch, a row bound to an event with no note would keep note
         * views that an earlier event made visible.
         */
        internal fun bindEvent(loanEvent: LoanEvent) {
            itemView.apply {
                findViewById<TextView>(R.id.nameTextView).text = loanEvent.title
                findViewById<TextView>(R.id.statusTextView).text =
                    this@EventViewHolder.context.getString(
                        if (loanEvent.isComplete) {
                            R.string.basic_complete
                        } else R.string.basic_incomplete
                    )
                if (loanEvent.date.hasText()) {
                    findViewById<TextView>(R.id.timeTextView).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.timeTitleTextView).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.timeTextView).text = loanEvent.date
                } else {
                    findViewById<TextView>(R.id.timeTextView).visibility = View.GONE
                    findViewById<TextView>(R.id.timeTitleTextView).visibility = View.GONE
                }
                if (loanEvent.location.hasText()) {
                    findViewById<TextView>(R.id.locationTextView).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.locationTitleTextView).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.locationTextView).text = loanEvent.location
                } else {
                    findViewById<TextView>(R.id.locationTextView).visibility = View.GONE
                    findViewById<TextView>(R.id.locationTitleTextView).visibility = View.GONE
                }
                if (loanEvent.note.hasText()) {
                    findViewById<TextView>(R.id.notesTextView).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.notesTitleTextView).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.notesTextView).text = loanEvent.note
                } else {
                    findViewById<TextView>(R.id.notesTextView).visibility = View.GONE
                    findViewById<TextView>(R.id.notesTitleTextView).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Passes the adapter's constructor context to each holder, which uses it for getString.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder =
        EventViewHolder(context, ViewInflater.inflate(parent, R.layout.loan_milestone_event_list_item))

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bindEvent(items[position])
    }

    override fun getItemCount(): Int = items.size
}
