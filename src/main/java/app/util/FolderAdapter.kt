package app.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A list of labelled choices (a label and the item it stands for, e.g. a document folder); a tap hands the item to onClick. */
class FolderAdapter<T>(
    context: Context,
    private val items: List<Pair<String, T>>,
    private val onClick: (T) -> Unit
) : RecyclerView.Adapter<FolderAdapter.Holder>() {

    private val inflater = LayoutInflater.from(context)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(android.R.id.text1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val (label, item) = items[position]
        holder.label.text = label
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
