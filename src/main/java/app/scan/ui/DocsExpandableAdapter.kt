/*
 * Feeds an ExpandableListView with at most two header groups, matching folders first and
 * recommendation entries second. setFolders and setRecommendations hand raw lists to DocsFilter
 * and run it. The filter's callback, registered in init, replaces both backing lists and notifies
 * the view, so the displayed data changes only when that callback fires. Group positions are
 * derived each time from which lists are non-empty, so the header, count and children for a
 * position all shift when a list empties.
 */
package app.scan.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.Filterable
import android.widget.TextView
import app.loan.Folder
import app.loan.docs.FolderSelection
import app.di2.CustomResources
import com.ralmetia.loans.client.AppResources.R

/**
 * cRes is read only in init, for the first group's header.
 */
class DocsExpandableAdapter(context: Context, cRes: CustomResources) : BaseExpandableListAdapter(), Filterable {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val filter = DocsFilter()
    private val folders = ArrayList<Folder>()
    private val recommendations = ArrayList<FolderSelection>()
    private val quaviVoHeader: String
    private val otherSuggestionsHeader: String
    private val nameSuggestionsHeader: String
    //region groups
    private val groups: List<List<*>>
        get() {
            return mutableListOf<List<*>>().apply {
                if (hasFolders()) {
                    add(folders)
                }
                if (hasRecommendations()) {
                    add(recommendations)
                }
            }
        }

    private fun getGroupItems(i: Int): List<*> {
        return groups[i]
    }

    private fun hasFolders(): Boolean {
        return folders.isNotEmpty()
    }

    private fun hasRecommendations(): Boolean {
        return recommendations.isNotEmpty()
    }

    //endregion
    fun resetFilter() {
        // Reruns the filter with an empty constraint; new lists arrive later through the callback.
        filter.filter("")
    }

    override fun getFilter(): DocsFilter {
        return filter
    }

    fun getSelectedFolders(): ArrayList<Folder> {
        return filter.selectedFolders()
    }

    fun getSelectedRecommendations(): ArrayList<FolderSelection> {
        return filter.selectedRecommendations()
    }

    /**
     * The backing lists are unchanged when this returns, because Filter.filter runs asynchronously
     * and results land in the callback.
     */
    fun setFolders(folderList: List<Folder>): DocsFilter {
        filter.updateFolders(folderList)
        filter.filter(null)
        return filter
    }

    fun setRecommendations(recs: List<FolderSelection>): DocsFilter {
        filter.updateRecommendations(recs)
        filter.filter(null)
        return filter
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return getGroupItems(groupPosition)[childPosition]
    }

    /**
     * Hashes the header text joined to the child's string, so header "A:" with child "Bank" hashes
     * "A:Bank".
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        val group = getGroup(groupPosition)
        val child = getChild(groupPosition, childPosition)
        return (("" + group) + child).hashCode().toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_list_item, parent, false)
        }
        val listItem = convertView!!.findViewById<TextView>(R.id.list_item)
        // Each child is shown by its toString.
        listItem.text = getChild(groupPosition, childPosition).toString()
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return getGroupItems(groupPosition).size
    }

    /**
     * With folders present, position 0 gets quaviVoHeader and any other position
     * otherSuggestionsHeader; without folders every position gets nameSuggestionsHeader.
     */
    override fun getGroup(groupPosition: Int): Any? {
        return if (hasFolders()) {
            if (groupPosition == 0) {
                quaviVoHeader
            } else {
                otherSuggestionsHeader
            }
        } else {
            nameSuggestionsHeader
        }
    }

    /**
     * Returns 0, 1 or 2, always equal to the size of groups.
     */
    override fun getGroupCount(): Int {
        var groups = 0
        if (hasFolders()) {
            groups++
        }
        if (hasRecommendations()) {
            groups++
        }
        return groups
    }

    /**
     * Derived from the header text, so a group's id follows its header, not its position.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return getGroup(groupPosition).toString().hashCode().toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean,
                              convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_group_header, parent, false)
        }
        val view = convertView!!.findViewById<TextView>(R.id.group_header)
        view.text = getGroup(groupPosition).toString()
        (parent as ExpandableListView).expandGroup(groupPosition)
        return convertView
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    init {
        // The header comes from the "requested_docs_term" custom string with a colon appended.
        quaviVoHeader = cRes.getString("requested_docs_term") + ":"

        // The callback replaces each list wholesale before one notifyDataSetChanged, so the view
        // never sees one list updated and the other stale.
        filter.setCallback(object : DocsFilter.Callback {
            override fun onFiltered(folderItems: List<Folder>, recommendationItems: List<FolderSelection>) {
                folders.clear()
                folders.addAll(folderItems)
                recommendations.clear()
                recommendations.addAll(recommendationItems)
                notifyDataSetChanged()
            }
        })
        otherSuggestionsHeader = context.getString(R.string.other_name_suggestions)
        nameSuggestionsHeader = context.getString(R.string.name_suggestions)
    }
}
