package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.form.FormFragment
import app.forms.FormData

/**
 * The loan fields a product search still needs, as a form of the pricing host. The values the
 * user enters are searched for the loan ([OBActivity.submitForm]); with "MISSING_LOS_FIELDS" the
 * fields must be filled before anything is searched, and back stays off.
 */
class OBExtraFieldsFragment : FormFragment() {

    private val missingFields: Boolean get() = arguments?.getBoolean("MISSING_LOS_FIELDS") ?: false

    override val isBackEnabled: Boolean get() = !missingFields

    private val host: OBActivity get() = requireActivity() as OBActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        host.setBackEnabled(isBackEnabled)
        host.getFormUpdates().observe(viewLifecycleOwner, Observer { form ->
            host.dismissProgressDialog()
            onFormLoaded(form)
        })
    }

    override fun onPageValidated(form: FormData) {
        viewModel.postForm(form)
    }

    override fun onIncompleteForm(form: FormData) {
        if (host.ensureNetworkConnected()) host.submitForm(form)
    }
}
