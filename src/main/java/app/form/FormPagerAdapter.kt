/*
 * Feeds CustomFormFragment pages to the form pager; the page count is set externally by
 * FormFragment to the current phase's page count, and notifyDataSetChanged makes the pager pick it
 * up.
 */
package app.form

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

// Behavior 1: only the current page's fragment is resumed
class FormPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var selectedPosition = 0

    override fun getCount() = selectedPosition

    override fun getItem(position: Int): Fragment = CustomFormFragment.newInstance(position)

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }
}
