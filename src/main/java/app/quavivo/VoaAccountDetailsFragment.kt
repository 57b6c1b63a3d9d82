/*
 * Shows an account's details as a vertical list of key/value rows built from the DetailRow list
 * given to the factory. onCreateView injects dependencies and inflates the container, then
 * onViewCreated inflates one row per DetailRow, in list order, and appends it.
 */
package app.quavivo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.VOAAccountDetailsActivity.DetailRow

class VoaAccountDetailsFragment : Fragment() {

    /**
     * Assigned by newInstance before the fragment is shown; if it stays empty, no rows are added.
     */
    private var details: List<DetailRow> = emptyList()

    /**
     * Needs the fragment's view, since the row is appended through requireView. The row is
     * inflated with no parent and gets default layout params when added.
     */
    private fun addDetailRow(detailRow: DetailRow) {
        val newView = View.inflate(activity, R.layout.key_value_horizontal, null)
        newView.findViewById<TextView>(R.id.detail_list_item_key).text = detailRow.key
        newView.findViewById<TextView>(R.id.detail_list_item_value).text = detailRow.value

        // Only enabled rows show the arrow and take clicks; disabled rows keep the layout's
        // defaults.
        if (detailRow.enabled) {
            newView.findViewById<ImageView>(R.id.detail_list_item_arrow).visibility = View.VISIBLE

            newView.isClickable = true
            newView.isFocusable = true
            newView.setOnClickListener(detailRow.listener)
        }

        requireView().findViewById<LinearLayout>(R.id.fragment_voa_account_details_lout).addView(newView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        GlobalApplication.component.inject(this)
        return inflater.inflate(R.layout.fragment_voa_account_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        details.forEach { addDetailRow(it) }

    }

    companion object VoaDetailsFactory {
        internal fun newInstance(details: List<DetailRow>): VoaAccountDetailsFragment {
            val frag = VoaAccountDetailsFragment()
            frag.details = details
            return frag
        }
    }
}
