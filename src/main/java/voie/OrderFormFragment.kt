/*
 * Collects the borrower details needed to order a VOIE and hands them to the hosting page. The
 * fields are prefilled once from the arguments. Clicking the order button runs order(), which
 * reads each field back through field() and text(). It then builds an OrderVOIEInput for
 * requireVoiePage().startOrdering.
 */
package voie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import app.loan.model.OrderVOIEInput
import com.apollographql.apollo.api.Input
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.verification.models.VOIEOrderFormData

/**
 * The VOIE order form, filled from the server's borrower details ("formData"). Ordering needs
 * every field but the second street line; empty required fields are flagged and nothing is sent.
 */
class OrderFormFragment: VoiePageChildFragment() {

    /**
     * order() both flags and reads by these ids, so a new required input must be listed here as
     * well as in the layout.
     */
    private val requiredFields = listOf(
        R.id.voie_form_first_name, R.id.voie_form_last_name, R.id.voie_form_email, R.id.voie_form_phone,
        R.id.voie_form_ssn, R.id.voie_form_dob, R.id.voie_form_street1, R.id.voie_form_city,
        R.id.voie_form_state, R.id.voie_form_zip
    )

    /**
     * The view is not attached to the container here; the fragment manager attaches it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.voie_order_form_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills the form only on first creation, because on a recreation the EditTexts restore
        // what the user typed and refilling would overwrite it. Without a "formData" argument the
        // form starts empty.
        arguments?.getParcelable<VOIEOrderFormData>("formData")?.takeIf { savedInstanceState == null }?.let { data ->
            field(R.id.voie_form_first_name).setText(data.firstName)
            field(R.id.voie_form_last_name).setText(data.lastName)
            field(R.id.voie_form_email).setText(data.email)
            field(R.id.voie_form_phone).setText(data.phone)
            field(R.id.voie_form_ssn).setText(data.ssn)
            field(R.id.voie_form_dob).setText(data.dob)
            field(R.id.voie_form_street1).setText(data.street1)
            field(R.id.voie_form_street2).setText(data.street2)
            field(R.id.voie_form_city).setText(data.city)
            field(R.id.voie_form_state).setText(data.state)
            field(R.id.voie_form_zip).setText(data.zip)
        }
        // The button only calls order(), which does the checking itself, so it stays enabled even
        // while fields are empty.
        view.findViewById<Button>(R.id.voie_form_order).setOnClickListener { order() }
    }

    /**
     * Looks the field up in requireView(), so this throws if called while the fragment has no
     * view.
     */
    private fun field(id: Int): EditText = requireView().findViewById(id)

    /**
     * Trimmed, so a field holding only spaces counts as empty, and the value sent has no outer
     * spaces.
     */
    private fun text(id: Int): String = field(id).text.toString().trim()

    private fun order() {
        // Every empty required field is collected first, so all of them get flagged in one tap.
        // For example, a blank email and a blank zip both show the error and nothing is sent.
        val missing = requiredFields.filter { text(it).isEmpty() }
        missing.forEach { field(it).error = getString(R.string.voie_field_required) }
        if (missing.isNotEmpty()) return

        // street2 is the only optional value: when blank it goes as Input.optional(null) rather
        // than as an empty string.
        requireVoiePage().startOrdering(
            OrderVOIEInput(
                email = text(R.id.voie_form_email),
                first_name = text(R.id.voie_form_first_name),
                last_name = text(R.id.voie_form_last_name),
                ssn = text(R.id.voie_form_ssn),
                dob = text(R.id.voie_form_dob),
                street1 = text(R.id.voie_form_street1),
                street2 = Input.optional(text(R.id.voie_form_street2).ifEmpty { null }),
                city = text(R.id.voie_form_city),
                state = text(R.id.voie_form_state),
                zip = text(R.id.voie_form_zip),
                phone = text(R.id.voie_form_phone)
            )
        )
    }
}
