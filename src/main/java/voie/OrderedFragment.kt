/*
 * Confirms a standing VOIE order and offers either a reminder email or closing the flow.
 * Everything is read once from the arguments in onViewCreated. fromForm and orderDate choose the
 * message. fromForm and orderGuid decide whether the reminder shows. Both buttons act through
 * requireVoiePage().
 */
package voie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ralmetia.loans.client.AppResources.R

/**
 * Shown once an order stands: right after ordering from the form ("fromForm"), or for an order
 * still waiting on the borrower, which can then be reminded by email ("orderGuid").
 */
class OrderedFragment: VoiePageChildFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.voie_ordered_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments read as false, null or an empty name, so a bare fragment shows the
        // "ordered for" text with no reminder.
        val fromForm = arguments?.getBoolean("fromForm") ?: false
        val orderGuid = arguments?.getString("orderGuid")
        val borrowerName = arguments?.getString("borrowerName").orEmpty()
        val orderDate = arguments?.getString("orderDate")

        // The order date is shown only for an earlier order that has one. Right after a form
        // order, the message has no date even if orderDate was passed.
        view.findViewById<TextView>(R.id.voie_ordered_message).text =
            if (fromForm || orderDate.isNullOrEmpty()) getString(R.string.voie_ordered_for, borrowerName)
            else getString(R.string.voie_ordered_on, orderDate, borrowerName)

        view.findViewById<Button>(R.id.voie_ordered_remind).apply {
            // After a fresh form order the reminder stays hidden even when an orderGuid is
            // present.
            visibility = if (!fromForm && orderGuid != null) View.VISIBLE else View.GONE
            setOnClickListener { orderGuid?.let { requireVoiePage().sendReminderEmail(it) } }
        }
        view.findViewById<Button>(R.id.closeButton).setOnClickListener {
            // Closing finishes the whole VOIE activity, not just this page.
            requireVoiePage().getVoieActivity().finish()
        }
    }
}
