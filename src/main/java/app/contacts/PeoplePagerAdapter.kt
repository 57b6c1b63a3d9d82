/*
 * Backs a tabbed pager with one page per ContactsSource. Each page is a ShareContactsFragment, and
 * its title comes from the source's titleRes. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only
 * the visible page. createTabView builds a custom tab whose text colour and background depend on
 * whether the tab is selected.
 */
package app.contacts

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import app.base2.BaseActivity
import app.share.ContactsSource
import app.documents.ColorUtils
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.share.controllers.ChooseContactActivity
import androidx.core.content.res.ResourcesCompat

class PeoplePagerAdapter(private val activity: BaseActivity, private val sourceList: List<ContactsSource>)
    : FragmentStatePagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = sourceList.size

    override fun getItem(position: Int): Fragment {
        val contactsSource = sourceList[position]
        // The second flag is true only when the hosting activity is a ChooseContactActivity.
        return ShareContactsFragment.newInstance(contactsSource, activity is ChooseContactActivity)
    }

    override fun getPageTitle(position: Int): String {
        return activity.getString(sourceList[position].titleRes)
    }

    fun createTabView(position: Int, selected: Boolean): View {
        // Inflating with a null parent means the layout's root layout_ attributes are not applied.
        val view = LayoutInflater.from(activity).inflate(R.layout.people_page_tab, null)

        view.findViewById<TextView>(R.id.tabTitle).apply {
            text = getPageTitle(position)
            // A selected tab uses theme_color; other tabs use sn_color_primary with no theme.
            setTextColor(if (selected) ColorUtils.getColor(activity, R.color.theme_color)
            else ResourcesCompat.getColor(activity.resources, R.color.sn_color_primary, null))
        }

        view.findViewById<ConstraintLayout>(R.id.tabContainer).apply {
            background = ResourcesCompat.getDrawable(activity.resources,
                    (if (selected) R.drawable.sn_people_tab_selected else R.drawable.sn_people_tab_pill),
                    null)
        }
       return view
    }
}
