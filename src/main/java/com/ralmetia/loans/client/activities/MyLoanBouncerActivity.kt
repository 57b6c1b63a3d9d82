package com.ralmetia.loans.client.activities

import android.content.Intent
import android.os.Bundle
import app.base2.BaseActivity
import app.di.AppComponent
import app.documents.LoanAppConfig
import javax.inject.Inject

/**
 * An entry point with no screen of its own: it opens the borrower's "My loan" screen (the one
 * LoanAppConfig picks for this lender), passing on its extras, and closes.
 */
class MyLoanBouncerActivity : BaseActivity() {

    @Inject
    lateinit var myLoanActivityResolver: LoanAppConfig

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val target = Intent(this, myLoanActivityResolver.activityClass)
        intent.extras?.let { target.putExtras(it) }
        startActivity(target)
        finish()
        overridePendingTransition(0, 0)
    }
}
