package com.ralmetia.auth.controllers

import account.OfficerInfo
import account.OfficerSelection
import account.OfficerSession
import account.ScreenAction
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.base2.BaseActivity
import app.core.AuthManager
import app.databinding.ActivityAuthenticationMainBinding
import app.di.AppComponent
import app.documents.PicassoUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * The sign-in (and sign-up) flow, step by step as the backend drives it: each auth attempt names
 * the screen to show (title, fields, buttons, links). A button sends the fields and its choice
 * back with the attempt; the answer is the next step. A finished attempt (with a valid session)
 * goes back to the start screen, which routes the signed-in user; an expired one starts over; an
 * expert-picking step opens the expert chooser; a redirect to a web page opens in the browser.
 */
class AuthenticationMainActivity : BaseActivity() {

    @Inject
    lateinit var sessionUtils: AuthManager

    @Inject
    lateinit var picassoUtils: PicassoUtils

    private lateinit var binding: ActivityAuthenticationMainBinding

    /** The field views of the step on screen, by the attempt parameter they fill. */
    private val inputs = LinkedHashMap<String, EditText>()

    /** The last redirect opened, so a repeated attempt doesn't open it again. */
    private var openedRedirect: String? = null

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthenticationMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        addDisposable(
            sessionUtils.authAttemptSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onAttempt, ::onError)
        )
    }

    private fun onAttempt(attempt: OfficerSession) {
        showBusy(null)
        when {
            attempt.session?.isValid() == true -> restartMain()
            attempt.status() == "expired" -> {
                sessionUtils.clearSession()
                sessionUtils.clearTokens()
                restartMain()
            }
            attempt.isPickable() -> {
                startActivity(Intent(this, ExpertChooserActivity::class.java))
                finish()
            }
            else -> {
                attempt.screen?.let { showScreen(attempt, it) }
                // A redirect that is a web address is a page to hand over to (e.g. the lender's
                // single sign-on); the backend then carries on with the attempt.
                attempt.redirectUrl()?.takeIf { it.startsWith("http") && it != openedRedirect }?.let { url ->
                    openedRedirect = url
                    openPage(url)
                }
            }
        }
    }

    private fun showScreen(attempt: OfficerSession, screen: OfficerInfo) {
        binding.title.text = screen.title
        binding.subtitle.text = screen.subtitle
        binding.subtitle.visibility = if (screen.subtitle.isBlank()) View.GONE else View.VISIBLE
        binding.authImage.visibility = if (screen.imageUrl == null) View.GONE else View.VISIBLE
        screen.imageUrl?.let { picassoUtils.load(it).into(binding.authImage) }

        binding.inputContainer.removeAllViews()
        inputs.clear()
        screen.inputs.forEach { input ->
            val field = EditText(this).apply {
                hint = input.label
                setText(attempt.parameters()[input.key] ?: input.value)
                inputType = when (input.type) {
                    "email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    "password" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    "phone" -> InputType.TYPE_CLASS_PHONE
                    "code", "number" -> InputType.TYPE_CLASS_NUMBER
                    else -> InputType.TYPE_CLASS_TEXT
                }
            }
            inputs[input.key] = field
            binding.inputContainer.addView(field)
        }

        bindAction(binding.primaryButton, attempt, screen.primary)
        val secondary = screen.secondary
        if (secondary == null) binding.secondaryButton.visibility = View.GONE
        else bindAction(binding.secondaryButton, attempt, secondary)

        binding.linkContainer.removeAllViews()
        screen.links.forEach { link ->
            val button = Button(this)
            bindAction(button, attempt, link)
            binding.linkContainer.addView(button)
        }
    }

    private fun bindAction(button: Button, attempt: OfficerSession, action: ScreenAction) {
        button.visibility = View.VISIBLE
        button.isEnabled = true
        button.text = action.title
        button.setOnClickListener {
            val url = action.url
            if (url != null) openPage(url) else submit(attempt, action.selection(), action.loadingText)
        }
    }

    /** Sends the fields and the choice with the attempt; the next step arrives through the subject. */
    private fun submit(attempt: OfficerSession, choice: OfficerSelection, loadingText: String) {
        inputs.forEach { (key, field) -> attempt.parameters()[key] = field.text.toString() }
        attempt.parameters()[choice.key()] = choice.value()
        showBusy(loadingText)
        sessionUtils.publishParams(attempt)
    }

    private fun showBusy(loadingText: String?) {
        val busy = loadingText != null
        binding.progress.visibility = if (busy) View.VISIBLE else View.GONE
        binding.loadingText.visibility = if (busy && loadingText!!.isNotBlank()) View.VISIBLE else View.GONE
        binding.loadingText.text = loadingText.orEmpty()
        binding.primaryButton.isEnabled = !busy
        binding.secondaryButton.isEnabled = !busy
    }

    private fun openPage(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun restartMain() {
        startActivity(
            Intent(this, RalmeTiaMain::class.java)
                .putExtra("SKIP_SPLASH_ANIM", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }

    override fun onError(e: Throwable?) {
        showBusy(null)
        super.onError(e)
    }
}
