/*
 * Displays when an order's report was last updated and, when the refresh button is tapped, hands
 * the order guid from the arguments to the VOIE page so it can show its refreshing screen.
 */
package voie

import aa.ViewIds
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ralmetia.loans.client.AppResources.R

class VoieConfirmRefreshFragment : VoiePageChildFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.voie_confirm_refresh_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the date argument is absent the label shows a fixed error text rather than nothing,
        // while the guid below falls back to an empty string.
        val updateDate = arguments?.getString("updatedAt") ?: "ERROR RETRIEVING DATA"
        val orderGuid = arguments?.getString("orderGuid").orEmpty()
        view.findViewById<TextView>(ViewIds.tvLastReportUpdate).text = updateDate
        view.findViewById<Button>(ViewIds.btnVOIEgetUpdatedReport).setOnClickListener {
            requireVoiePage().showRefreshingFragment(orderGuid)
        }
    }
}
