/*
 * Explains why a VOA refresh failed, using the error code and order GUID from the launching
 * intent. updateErrorView maps the code to a header, description and action text, and hides the
 * description, the action or both buttons for some codes. For codes that still allow a fix, two
 * buttons ask VoaUtils to email a fix link, either with a message typed in a dialog or without
 * one. The page then closes without waiting, and a toast reports the result.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.base2.BaseActivity
import app.loan.dialogs.MessageDialogFragment
import app.di.AppComponent
import app.documents.VoaUtils
import app.util.setGone
import app.util.showShortToastText
import app.views.ViewIds
import com.ralmetia.loans.client.s__45252.R
import javax.inject.Inject

class VOARefreshErrorPage : BaseActivity() {
    @Inject
    lateinit var voaUtils: VoaUtils

    private var refreshError: String = ""
    private var orderGuid: String? = null

    protected override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.voa_refresh_error)
        createNavigator()
                .setTitleRes(R.string.voa_page_title)
                .setBackFinishes()
                .apply()
        // With no extra, the code is DEFAULT_ERROR. It matches no specific branch below, so all
        // texts use their defaults and both buttons show.
        refreshError = intent.getStringExtra("VOA_REFRESH_ERROR") ?: DEFAULT_ERROR
        orderGuid = intent.getStringExtra("ORDER_GUID")
        updateErrorView()
    }

    private fun getErrorString(id: Int): String {
        return applicationContext.resources.getString(id)
    }

    private fun updateErrorView() {
        // The drawable already set in the layout is kept; the warning icon is used only when the
        // ImageView has none.
        val logoDrawable =
        findViewById<ImageView>(ViewIds.errorIcon).drawable ?:
        resources.getDrawable(R.drawable.sn_icon_warning, null)
        findViewById<ImageView>(ViewIds.errorIcon).setImageDrawable(logoDrawable)

        // RETRIABLE_REFRESH_ERROR has no header case, so it gets the default header like unknown
        // codes.
        findViewById<TextView>(ViewIds.errorHeader).text = when (refreshError) {
            REFRESH_PERIOD_EXPIRED -> getErrorString(R.string.voa_error_header_refresh_period_expired)
            NEEDS_USER_ACTION -> getErrorString(R.string.voa_error_header_user_action)
            INVALID_CREDENTIALS -> getErrorString(R.string.voa_error_header_invalid_credentials)
            MFA -> getErrorString(R.string.voa_error_header_mfa)
            INVALID_CREDENTIALS_NO_ACTION -> getErrorString(R.string.voa_error_header_invalid_credentials_no_action)
            else -> getErrorString(R.string.voa_error_header_default)
        }

        // These two codes show only a header and an action, with no description.
        if (refreshError == INVALID_CREDENTIALS_NO_ACTION || refreshError == REFRESH_PERIOD_EXPIRED){
            findViewById<TextView>(ViewIds.errorDescription).setGone()
        }else{
            findViewById<TextView>(ViewIds.errorDescription).text = when (refreshError) {
                NEEDS_USER_ACTION -> getErrorString(R.string.voa_error_description_user_action)
                INVALID_CREDENTIALS -> getErrorString(R.string.voa_error_description_invalid_credentials)
                MFA -> getErrorString(R.string.voa_error_description_mfa)
                RETRIABLE_REFRESH_ERROR -> getErrorString(R.string.voa_error_description_retriable)
                else -> getErrorString(R.string.voa_error_description_default)
            }
        }
        // A retriable error has no action text. Its description is the only guidance shown.
        if(refreshError == RETRIABLE_REFRESH_ERROR){
            findViewById<TextView>(ViewIds.errorAction).setGone()
        }else{
            // Only two codes get a specific action; MFA, for example, falls to the default action
            // text.
            findViewById<TextView>(ViewIds.errorAction).text = when (refreshError){
                INVALID_CREDENTIALS_NO_ACTION -> getErrorString(R.string.voa_error_action_invalid_credentials)
                REFRESH_PERIOD_EXPIRED -> getErrorString(R.string.voa_error_action_refresh_period_expired)
                else -> getErrorString(R.string.voa_error_action_default)
            }
        }

        // Buttons stay for NEEDS_USER_ACTION, INVALID_CREDENTIALS, MFA, DEFAULT_ERROR and any
        // unrecognised code, and are hidden for the three listed ones.
        if (refreshError !in setOf(REFRESH_PERIOD_EXPIRED, INVALID_CREDENTIALS_NO_ACTION, RETRIABLE_REFRESH_ERROR)){
            findViewById<Button>(ViewIds.sendWithMessageButton).setOnClickListener{ showSendFixLinkDialog(it) }
            findViewById<Button>(ViewIds.sendLinkButton).setOnClickListener{ onSendFixLinkClicked(it) }
        }else{
            findViewById<Button>(ViewIds.sendWithMessageButton).setGone()
            findViewById<Button>(ViewIds.sendLinkButton).setGone()
        }

    }

    private fun showSendFixLinkDialog(view: View) {
        // sendFixLink is handed to the dialog as its callback, so a message sent from the dialog
        // takes the same path as the plain button.
        MessageDialogFragment.newInstance(::sendFixLink)
                .show(supportFragmentManager, "VOARefreshError")
    }

    private fun onSendFixLinkClicked(view: View) {
        // The message defaults to null, so this button requests the email without a message.
        sendFixLink()
    }

    private fun sendFixLink(message: String? = null) {
        val guid = orderGuid
        // Without an order GUID no email can be requested, so the page reports failure and closes.
        if (guid == null) {
            showShortToastText(this, getErrorString(R.string.error_completing_request))
            finish()
            return
        }
        addDisposable(voaUtils.requestLetterEmail(guid, message)
                .subscribe { success -> onEmailSent(success) })
        // The page closes right after subscribing, without waiting for the result; onEmailSent
        // then reports it as a toast.
        finish()
    }

    private fun onEmailSent(success: Boolean) {
        if (success) {
            showShortToastText(this, getErrorString(R.string.voa_email_sent))
        } else {
            showShortToastText(this, getErrorString(R.string.error_completing_request))
        }
    }

    /**
     * These strings are compared against the VOA_REFRESH_ERROR extra. DEFAULT_ERROR is only the
     * fallback when that extra is absent.
     */
    companion object {
        private const val DEFAULT_ERROR = "DEFAULT_ERROR"
        private const val INVALID_CREDENTIALS_NO_ACTION = "INVALID_CREDENTIALS_NO_ACTION"
        private const val NEEDS_USER_ACTION = "NEEDS_USER_ACTION"
        private const val INVALID_CREDENTIALS = "INVALID_CREDENTIALS"
        private const val MFA = "MFA"
        private const val RETRIABLE_REFRESH_ERROR = "RETRIABLE_REFRESH_ERROR"
        private const val REFRESH_PERIOD_EXPIRED = "REFRESH_PERIOD_EXPIRED"
    }
}
