package com.ralmetia.loans.client.controllers

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import app.quavivo.RelatedContactsFragment
import app.share.ContactsSource
import com.ralmetia.loans.client.res.R

/**
 * One page of related contacts per source, each a [RelatedContactsFragment] for the loan. The
 * tab of a page shows the source's title on a pill, highlighted when selected.
 */
class RelatedContactsPagerAdapter(
    private val activity: FragmentActivity,
    private val sources: List<ContactsSource>,
    private val loanGuid: String?
) : FragmentStatePagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = sources.size

    override fun getItem(position: Int): Fragment = RelatedContactsFragment.newInstance(sources[position], loanGuid)

    override fun getPageTitle(position: Int): CharSequence =
        sources[position].name.lowercase().replaceFirstChar { it.uppercase() }.replace('_', ' ')

    /** The custom view of the tab at [position]. */
    fun getTabView(position: Int, selected: Boolean): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.related_contacts_tab, null)
        view.findViewById<TextView>(R.id.tabTitle).text = getPageTitle(position)
        view.background = ContextCompat.getDrawable(activity,
            if (selected) R.drawable.sn_people_tab_selected else R.drawable.sn_people_tab_pill)
        return view
    }
}
