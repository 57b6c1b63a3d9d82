/*
 * Confirms that an email went to the borrower, naming them in the message taken from the
 * arguments, and finishes the hosting VOIE activity when its button is tapped.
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

class VoieEmailSentFragment : VoiePageChildFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.voie_email_sent_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a name argument the string resource gets the generic phrase "the borrower" as
        // its format argument.
        val borrowerName = arguments?.getString("borrowerName") ?: "the borrower"
        view.findViewById<TextView>(ViewIds.textView29).text = getString(R.string.voie_email_sent_to_borrower, borrowerName)

        view.findViewById<Button>(ViewIds.btnVOIEdone).setOnClickListener {
            requireVoiePage().getVoieActivity().finish()
        }
    }
}
