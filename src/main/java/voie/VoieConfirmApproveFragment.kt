/*
 * Shows the approve-confirmation layout and, when its review button is tapped, asks the owning
 * VOIE page to approve the order whose guid came in this fragment's arguments.
 */
package voie

import aa.ViewIds
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.ralmetia.loans.client.AppResources.R

class VoieConfirmApproveFragment : VoiePageChildFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.voie_confirm_approve_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument becomes an empty guid, which is still passed to approveOrder on
        // click.
        val orderGuid = arguments?.getString("orderGuid").orEmpty()

        view.findViewById<Button>(ViewIds.btnVOIEReviewNow).setOnClickListener {
            requireVoiePage().approveOrder(orderGuid)
        }
    }
}
