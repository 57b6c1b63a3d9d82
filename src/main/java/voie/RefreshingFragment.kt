/*
 * Shows the page displayed while a report refresh runs. Its close button finishes the hosting
 * activity rather than going back to an earlier page.
 */
package voie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import res.ViewIds
import com.ralmetia.loans.client.AppResources.R

class RefreshingFragment: VoiePageChildFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.voie_refreshing_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super.onViewCreated, so requireView() returns the inflated layout.
        requireView().findViewById<Button>(ViewIds.closeButton).setOnClickListener {
            requireVoiePage().getVoieActivity().finish()
        }
    }
}
