/*
 * Supplies the profile pager's pages. With a count above one, page 0 shows links and page 1 shows
 * info, and any further position shows links again; otherwise every page is the info fragment.
 */
package app.contacts

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ProfilePagerAdapter(fm: FragmentManager, private val count: Int) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        if (count > 1) {
            return when (position) {
                0 -> ProfileLinksFragment.newInstance()
                1 -> ProfileInfoFragment.newInstance()
                else -> ProfileLinksFragment.newInstance()
            }
        } else {
            return ProfileInfoFragment.newInstance()
        }
    }

    override fun getCount(): Int {
        return count
    }
}
