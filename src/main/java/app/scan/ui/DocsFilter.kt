package app.scan.ui

import android.widget.Filter
import app.loan.Folder
import app.loan.docs.FolderSelection
import java.util.Locale

/**
 * Filters the folders and recommended names of the document-name chooser by the typed text: an
 * item stays when its name contains the text, ignoring case; no text keeps everything. Results go
 * to the [Callback] on the main thread.
 */
class DocsFilter : Filter() {

    interface Callback {
        fun onFiltered(folderItems: List<Folder>, recommendationItems: List<FolderSelection>)
    }

    private var allFolders: List<Folder> = emptyList()
    private var allRecommendations: List<FolderSelection> = emptyList()
    private var shownFolders = ArrayList<Folder>()
    private var shownRecommendations = ArrayList<FolderSelection>()
    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun updateFolders(folders: List<Folder>) {
        allFolders = folders.toList()
    }

    fun updateRecommendations(recommendations: List<FolderSelection>) {
        allRecommendations = recommendations.toList()
    }

    /** The folders the last filtering kept. */
    fun selectedFolders(): ArrayList<Folder> = ArrayList(shownFolders)

    /** The recommendations the last filtering kept. */
    fun selectedRecommendations(): ArrayList<FolderSelection> = ArrayList(shownRecommendations)

    private class Matches(val folders: List<Folder>, val recommendations: List<FolderSelection>)

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val text = constraint?.toString()?.trim()?.lowercase(Locale.getDefault()).orEmpty()
        fun keeps(name: String) = text.isEmpty() || name.lowercase(Locale.getDefault()).contains(text)
        val matches = Matches(allFolders.filter { keeps(it.name) }, allRecommendations.filter { keeps(it.name) })
        return FilterResults().apply {
            values = matches
            count = matches.folders.size + matches.recommendations.size
        }
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        val matches = results?.values as? Matches ?: return
        shownFolders = ArrayList(matches.folders)
        shownRecommendations = ArrayList(matches.recommendations)
        callback?.onFiltered(shownFolders, shownRecommendations)
    }
}
