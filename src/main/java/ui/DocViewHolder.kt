package ui

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.loan.docs.DocData
import app.loan.docs.ScanPage
import com.ralmetia.loans.client.R
import io.reactivex.functions.Consumer
import java.text.DateFormat
import java.util.Date

/**
 * A row of the scanned documents list: the document's name, when it was made, its page count and
 * a thumbnail of its first page. Taps on the row, its delete and its add-page buttons go to the
 * [ActionListener] with this holder.
 */
class DocViewHolder(
    view: View,
    private val actions: ActionListener,
    private val thumbnailLoader: BitmapLoader
) : RecyclerView.ViewHolder(view) {

    /** Loads the thumbnail bitmap of a page and hands it to the consumer. */
    interface BitmapLoader {
        fun loadBitmap(scanData: ScanPage, subscriber: Consumer<Bitmap>)
    }

    interface ActionListener {
        fun onDelete(holder: DocViewHolder)
        fun onAddPage(holder: DocViewHolder)
        fun onItemClick(holder: DocViewHolder)
    }

    private val name: TextView = view.findViewById(R.id.doc_data_name)
    private val date: TextView = view.findViewById(R.id.doc_data_date)
    private val pages: TextView = view.findViewById(R.id.doc_data_pages)
    private val thumbnail: ImageView = view.findViewById(R.id.doc_data_thumbnail)

    /** The first page of the bound document, or null when it has none. */
    var scanPage: ScanPage? = null
        private set

    init {
        view.setOnClickListener { actions.onItemClick(this) }
        view.findViewById<ImageButton>(R.id.doc_data_delete).setOnClickListener { actions.onDelete(this) }
        view.findViewById<ImageButton>(R.id.doc_data_add_page).setOnClickListener { actions.onAddPage(this) }
    }

    fun bindPages(data: DocData, scans: List<ScanPage>) {
        name.text = data.docName
        date.text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(data.created))
        pages.text = itemView.resources.getQuantityString(R.plurals.doc_data_pages, scans.size, scans.size)
        scanPage = scans.firstOrNull()
        thumbnail.setImageDrawable(null)
        // The row may be rebound to another document before the thumbnail arrives; only the
        // bitmap of the page still shown is set.
        scanPage?.let { page ->
            thumbnailLoader.loadBitmap(page, Consumer { bitmap -> if (scanPage === page) thumbnail.setImageBitmap(bitmap) })
        }
    }
}
