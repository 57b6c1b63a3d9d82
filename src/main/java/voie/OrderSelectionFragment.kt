package voie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralmetia.loans.client.AppResources.R

/**
 * The first page of a borrower: it stands while the borrower's orders load, until a state
 * replaces it with the order form, the ordered page or the report.
 */
class OrderSelectionFragment: VoiePageChildFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.voie_order_selection_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val host = requireVoiePage()
        val position = host.arguments?.getInt("VOIE_BORROWER_POSITION") ?: 0
        val name = host.getVoieActivity().getBorrowers().getOrNull(position)?.fullName
        view.findViewById<TextView>(R.id.voie_selection_title).text =
            if (name.isNullOrEmpty()) getString(R.string.voie_loading_orders)
            else getString(R.string.voie_loading_orders_for, name)
    }
}
