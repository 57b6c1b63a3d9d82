/*
 * Hosts a RequestSenderFragment built from the FORM_TYPE and abstract_loan_id intent extras. On
 * create it hides the root container and sets up a navigator whose back action finishes the
 * activity, titled with the form type's label.
 */
package com.ralmetia.forms.controllers

import android.os.Bundle
import app.base2.BaseFragmentActivity
import app.base2.BaseViewFragment
import app.di.AppComponent
import app.forms.FormType
import app.loan.LoanId
import app.util.setGone
import com.ralmetia.loans.client.R
import views.ViewIds

class CustomFormRequestSenderActivity : BaseFragmentActivity() {

    override val layoutId = R.layout.custom_form_request_sender_activity
    override val containerId = ViewIds.formRequestSenderContainer

    /**
     * A missing extra falls back to a form type with an empty key and label, which leaves the
     * screen title blank.
     */
    val formType by lazy {
        intent.getParcelableExtra<FormType>("FORM_TYPE")
            ?: FormType(typeKey = "", label = "")
    }
    
    override fun createContent(): BaseViewFragment {
        return RequestSenderFragment.newInstance(
            formType,
            intent.getParcelableExtra<LoanId>("abstract_loan_id")
        )
    }

    /*
    === Initialization ===
     */
    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The root container is hidden and the screen is titled with the form type's label
        // through the navigator.
        setGone(findViewById(ViewIds.root_container))
        createNavigator()
            .setBackFinishes()
            .setTitle(formType.label)
            .apply()
    }
}
