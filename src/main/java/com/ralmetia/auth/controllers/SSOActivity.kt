package com.ralmetia.auth.controllers

import android.content.Intent
import android.os.Bundle
import app.base2.BaseActivity
import app.core.AuthManager
import app.di.AppComponent
import app.util.showShortToastText
import dialogs.ProgressDialog2
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * Finishes a single sign-on: the lender's page sends the user back with a token (the link's
 * "token" parameter, or the extra "sso_token"), which is traded for a session. Either way the
 * start screen takes over: signed in, it routes the user on; otherwise the sign-in starts again
 * after the reason is shown.
 */
class SSOActivity : BaseActivity() {

    @Inject
    lateinit var sessionUtils: AuthManager

    private var progressDialog: ProgressDialog2? = null

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val token = intent.data?.getQueryParameter("token") ?: intent.getStringExtra("sso_token")
        if (token.isNullOrBlank()) {
            restartMain()
            return
        }
        progressDialog = ProgressDialog2.show(this, com.ralmetia.loans.client.R.string.sso_signing_in)
        addDisposable(
            sessionUtils.loginWithSso(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (signedIn, error) ->
                    progressDialog?.dismiss()
                    if (!signedIn && error.isNotBlank()) showShortToastText(this, error)
                    restartMain()
                }
        )
    }

    private fun restartMain() {
        startActivity(
            Intent(this, RalmeTiaMain::class.java)
                .putExtra("SKIP_SPLASH_ANIM", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }
}
