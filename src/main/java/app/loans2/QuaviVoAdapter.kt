/*
 * Shows a mixed list of ListItem rows in one row layout and sends each tap to the callback for its
 * kind. setItems swaps the whole list and redraws it. onBindViewHolder picks the title, subtitle
 * and click action from the item's subtype and hands them to the private bind, which fills the
 * reused holder.
 */
package app.loans2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.forms.FormResult
import app.loan.Assignment
import app.loan.Folder
import app.loan.ListItem
import app.loan.LoanId
import app.util.setGone
import app.util.setVisible
import com.ralmetia.loans.client.AppResources.R

/**
 * The requested-documents list of a loan ([loanId]): assignments, document folders, custom form
 * requests and the row that adds a new document. A tap hands the row's item to its callback (the
 * add row hands a null folder).
 */
class QuaviVoAdapter(
    context: Context,
    val loanId: LoanId?,
    private val onAssignment: (Assignment) -> Unit,
    private val onFolder: (Folder?) -> Unit,
    private val onForm: (FormResult) -> Unit
) : RecyclerView.Adapter<QuaviVoAdapter.RowHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Read once at construction and used as the title of every add row.
     */
    private val addNewText = context.getString(R.string.requested_docs_add_new)
    private var items: List<ListItem> = emptyList()

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.quavivo_item_title)
        val subtitle: TextView = view.findViewById(R.id.quavivo_item_subtitle)
    }

    /** Shows these rows in place of the ones shown before. */
    fun setItems(newItems: List<ListItem>) {
        // The list is held as given, not copied; rows read from it when they are bound.
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(inflater.inflate(R.layout.quavivo_item, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // Folders and the add row pass an empty subtitle, so bind hides their subtitle line.
        when (val item = items[position]) {
            is ListItem.AssignmentItem -> bind(holder, item.assignment.title, item.assignment.subtitle) { onAssignment(item.assignment) }
            is ListItem.FolderItem -> bind(holder, item.folder.name, "") { onFolder(item.folder) }
            is ListItem.FormItem -> bind(holder, item.form.title(), item.form.statusText()) { onForm(item.form) }
            is ListItem.Placeholder -> bind(holder, addNewText, "") { onFolder(null) }
        }
    }

    private fun bind(holder: RowHolder, title: String, subtitle: String, onClick: () -> Unit) {
        holder.title.text = title
        // Both hiding and showing are needed because holders are reused: a holder whose subtitle
        // was hidden for a folder must be shown again for an assignment.
        if (subtitle.isBlank()) holder.subtitle.setGone() else {
            holder.subtitle.text = subtitle
            holder.subtitle.setVisible()
        }
        holder.itemView.setOnClickListener { onClick() }
    }
}
