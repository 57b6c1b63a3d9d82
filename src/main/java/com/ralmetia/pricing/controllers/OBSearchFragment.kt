package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.form.FormFragment
import app.forms.FormData

/**
 * The pricing search form of the vendor; the filled form is searched when done. With
 * "CAN_EDIT_FROM_SEARCH" the search may also update the loan's fields.
 */
class OBSearchFragment : FormFragment() {

    private val host: OBActivity get() = requireActivity() as OBActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        host.getProductForm().observe(viewLifecycleOwner, Observer { form ->
            host.dismissProgressDialog()
            onFormLoaded(form)
        })
    }

    /** The page's validators wrote its values into the form; posting it again would rebuild the page and drop the fields' errors. */
    override fun onPageValidated(form: FormData) {
    }

    override fun onIncompleteForm(form: FormData) {
        if (!host.ensureNetworkConnected()) return
        if (arguments?.getBoolean("CAN_EDIT_FROM_SEARCH") == true) host.submitForm(form) else host.validateAndSubmitProducts(form)
    }
}
