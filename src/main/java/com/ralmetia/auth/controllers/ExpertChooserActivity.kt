/*
 * Shows a searchable list of experts and feeds the user's pick back into the current
 * OfficerSession. onCreate sets up the list and search box, then subscribes to
 * sessionUtils.authAttemptSubject. Each session it emits goes to bindState, which sets the title
 * and hint, leaves the screen when there is no pickable session, and wires list clicks and the
 * primary button to that session. Experts are fetched from expertCache.observeSettings using the
 * search text. Choices are written into session.selections() and then published through
 * sessionUtils.publishParams.
 */
package com.ralmetia.auth.controllers

import app.settings.ExpertAdapter
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import collections.CollectionUtils
import com.ralmetia.auth.models.OfficerProfile
import com.ralmetia.loans.client.app.R
import app.core.AuthManager
import app.core.SettingsRepository
import app.databinding.ExpertChooserBinding
import app.di.AppComponent
import dialogs.ProgressDialog2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.documents.PicassoUtils
import app.expert.ExpertItem
import account.OfficerSelection
import account.OfficerSession
import prefs.Preferences
import strings.StringUtils
import app.util.hasSessionToken
import app.util.isSignedIn
import app.util.setGone
import app.util.setVisible
import javax.inject.Inject

class ExpertChooserActivity : BaseActivity() {
    @Inject
    lateinit var expertCache: SettingsRepository

    @Inject
    lateinit var picassoUtils: PicassoUtils

    @Inject
    lateinit var sessionUtils: AuthManager

    @Inject
    lateinit var factory: Preferences

    private lateinit var binding: ExpertChooserBinding

    private var progressDialog: ProgressDialog2? = null

    private var clickDisposable: Disposable? = null

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Does nothing when there is no selection. An empty key skips the map write, but the session
     * is still published and the event still logged.
     */
    private fun onOfficerPicked(session: OfficerSession, selection: OfficerSelection?) {
        if (selection == null) return
        if (selection.key().isNotEmpty()) session.selections()[selection.key()] = selection.value()
        sessionUtils.publishParams(session)
        logUtils.logEvent("ONBOARD_loan_officer_picker_view")
    }

    /**
     * Runs on every session emission, so it may run many times. The title and hint fall back to
     * string resources when the session or its text is null or blank.
     */
    private fun bindState(session: OfficerSession?) {
        val title = session?.info()?.title()
        if (title.isNullOrBlank()) {
            binding.header.title.setText(R.string.expert_title)
        } else {
            binding.header.title.text = title
        }

        val hint = session?.info()?.profile()?.hint()
        if (hint.isNullOrBlank()) {
            binding.inputSearch.setHint(R.string.expert_search_hint)
        } else {
            binding.inputSearch.hint = hint
        }

        // With no session, the button only opens RalmeTiaMain, and list clicks are not rewired.
        if (session == null) {
            binding.footer.primaryButton.setOnClickListener {
                startActivity(Intent(this, RalmeTiaMain::class.java))
                finish()
            }
            return
        }

        // A session that is not pickable sends the user to AuthenticationMainActivity at once.
        if (!session.isPickable()) {
            startActivity(Intent(this, AuthenticationMainActivity::class.java))
            finish()
            return
        }

        // Drops the click listener from an earlier emission, so one click does not apply a
        // selection to several older sessions.
        clickDisposable?.dispose()
        addDisposable(
            expertAdapter.clicks().subscribe {
                applySelection(it, session)
            }.also { clickDisposable = it }
        )

        // session.choice() is read when the button is clicked, not when it is bound, so the latest
        // choice is used.
        binding.footer.primaryButton.setOnClickListener {
            onOfficerPicked(session, session.choice()?.selection())
        }
    }

    /**
     * Closes the progress dialog opened by loadExperts, then shows either the list or the empty
     * view.
     */
    private fun showResults(experts: List<ExpertItem>) {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        if (experts.isEmpty()) {
            setGone(binding.expertList)
            setVisible(binding.emptyView)
        } else {
            setGone(binding.emptyView)
            setVisible(binding.expertList)
            expertAdapter.setExperts(experts)
        }

    }

    /**
     * Needs onCreate to have set binding and installed an ExpertAdapter before it is read.
     */
    private val expertAdapter: ExpertAdapter
        get() = binding.expertList.adapter as ExpertAdapter

    /**
     * Only a signed-in user triggers a fetch. Otherwise the error view is shown and no progress
     * dialog opens.
     */
    private fun loadExperts() {
        val signedIn = isSignedIn(this)
        if (!signedIn) {
            binding.errorView.visibility = View.VISIBLE
            return
        }

        binding.errorView.visibility = View.GONE
        // A new dialog is shown on each call; showResults or onError dismisses it.
        progressDialog = ProgressDialog2.show(this)
        addDisposable(
            expertCache.observeSettings(binding.inputSearch.text.toString()).
            subscribe(
                { settings -> showResults(settings.experts()) },
                { e -> onError(e) },
                {
                    showResults(CollectionUtils.empty())
                }
            )
        )
    }

    /**
     * The expert id is saved as the activation code first, with or without a session. With a
     * session, the expert is selected, and the profile's key/value pair is added to selections
     * only when both parts are non-blank. The session is then published. Without a session,
     * default params are published instead.
     */
    private fun applySelection(expert: ExpertItem, session: OfficerSession?) {
        sessionUtils.saveActivationCode(expert.id())
        if (session != null) {
            session.selectExpert(expert.id())

            val profile: OfficerProfile? = session.info()?.profile()
            if (profile != null) {
                if (!StringUtils.isBlank(profile.key()) && !StringUtils.isBlank(profile.value())) {
                    session.selections()[profile.key()] = profile.value()
                }
            }
            sessionUtils.publishParams(session)
        } else {
            sessionUtils.publishDefaultParams()
        }
    }

    /**
     * Closes any open progress dialog before the base class handles the error.
     */
    override fun onError(e: Throwable?) {
        progressDialog?.dismiss()
        super.onError(e)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requests the fade transition for this screen's entry before the base setup runs.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        super.onCreate(savedInstanceState)
        binding = ExpertChooserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        binding.expertList.layoutManager = layoutManager
        binding.expertList.adapter = ExpertAdapter(this, picassoUtils)

        // With a session token, results load right away, and typing filters the loaded list inside
        // the adapter; clearing the box resets the filter. Without a token, the search button must
        // be pressed, and an empty box only shows an error.
        if (hasSessionToken(this)) {
            binding.searchButton.visibility = View.GONE
            binding.inputSearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s != null && s.isNotEmpty()) {
                        expertAdapter.filter.filter(s)
                    } else {
                        expertAdapter.resetFilter()
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })

            loadExperts()
        } else {
            binding.searchButton.visibility = View.VISIBLE
            binding.searchButton.setOnClickListener {
                val value = binding.inputSearch.text
                if (value.isEmpty()) {
                    binding.inputSearch.error = getString(R.string.please_enter_name_of_expert)
                } else {
                    binding.inputSearch.error = null
                    loadExperts()
                }
            }
        }

        binding.footer.secondaryButton.visibility = View.GONE
        // Retry runs the same sign-in check and fetch as the first load.
        binding.retryButton.setOnClickListener { loadExperts() }

        // Sessions are handled on the main thread because bindState changes views. Errors go to
        // onError, which also closes the progress dialog.
        addDisposable(
            sessionUtils.authAttemptSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        bindState(it)
                    },
                    { e -> onError(e) }
                )
        )

    }
}
