/*
 * Fills a pricing form page with the host's saved form. A validated page is posted through the
 * form's view model, and an incomplete one goes to OBActivity.submitCustomForm.
 */
package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.form.FormFragment
import app.forms.FormData

/** The lender's compliance questions, answered before a rate lock is requested. */
class OBComplianceQuestionsFragment : FormFragment() {

    private val host: OBActivity get() = requireActivity() as OBActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        host.getSavedForm().observe(viewLifecycleOwner, Observer { form -> onFormLoaded(form) })
    }

    override fun onPageValidated(form: FormData) {
        viewModel.postForm(form)
    }

    override fun onIncompleteForm(form: FormData) {
        // Nothing is sent unless ensureNetworkConnected returns true.
        if (host.ensureNetworkConnected()) host.submitCustomForm(form)
    }
}
