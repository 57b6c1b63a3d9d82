/*
 * Supplies the same wrapped fragment each time it is invoked.
 */
package app.loan.dialogs

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(private val fragment: Fragment) : ()-> Fragment {
    override fun invoke() = fragment
}
