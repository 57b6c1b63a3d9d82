/*
 * Shows the current profile's personal and company licenses as two lists of cards. onCreate
 * inflates the binding and then subscribes to loadCurrentProfile(false). Each emitted profile goes
 * to displayLicenses, which calls showLicenses once per list and logs two events. showLicenses
 * empties its container before adding cards, so a later emission replaces the cards instead of
 * appending to them. The binding has to be assigned before any emission arrives, because
 * showLicenses compares against it.
 */
package com.ralmetia.contacts.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base2.BaseActivity
import com.ralmetia.loans.client.app.R
import app.contact.ProfileRepository
import app.databinding.RefreshedLicenseViewBinding
import app.databinding.RefreshedLicensesActivityBinding
import app.di.AppComponent
import javax.inject.Inject
import model.LicenseEntry
import app.contacts3.Profile
import app.util.NexusStrings
import app.util.createLazy as lazyInit
import app.util.setBottomMargin
import app.util.setCardDefaultElevation
import util.setEndMargin
import util.setStartMargin
import app.util.setTopMargin
import app.util.setVisible

class LicenseActivity : BaseActivity() {

    companion object {
    }

    private lateinit var binding: RefreshedLicensesActivityBinding
    @Inject
    lateinit var profileProvider: ProfileRepository

    private val inflater: LayoutInflater by lazyInit { LayoutInflater.from(this) }

    /**
     * An empty list hides both the label and the container. Otherwise each entry becomes one card;
     * for example, three entries give three cards with small top, start and end margins. name is
     * used only for the personal label, so the company call can leave it at its default.
     */
    private fun showLicenses(label: TextView, container: ViewGroup, licenses: List<LicenseEntry>, name: String = "") {
        if (licenses.isNotEmpty()) {
            label.visibility = View.VISIBLE
            container.visibility = View.VISIBLE
            container.removeAllViews()
            // The ids are compared so that only the personal label gets the name formatted into
            // it. The company label keeps the text from its layout.
            if (label.getId() == binding.licensesLabel.getId()) {
                label.text = getString(R.string.name_licenses_caps, name)
            }

            for ((index, license) in licenses.withIndex()) {
                val itemBinding = RefreshedLicenseViewBinding.inflate(inflater)

                itemBinding.root.setCardDefaultElevation()
                itemBinding.root.setTopMargin(resources.getDimension(R.dimen.element_spacing_small).toInt())
                itemBinding.root.setStartMargin(resources.getDimension(R.dimen.element_spacing_small).toInt())
                itemBinding.root.setEndMargin(resources.getDimension(R.dimen.element_spacing_small).toInt())

                // Only the final card gets a bottom margin; with size 3 that is index 2. This
                // keeps the spacing between cards single.
                if (licenses.size - 1 == index)
                    itemBinding.root.setBottomMargin(resources.getDimension(R.dimen.element_spacing_small).toInt())

                itemBinding.stateText.text = NexusStrings.getStateName(license.state)
                itemBinding.licenseText.text = license.text

                container.addView(itemBinding.root)
            }
        } else {
            label.visibility = View.GONE
            container.visibility = View.GONE
        }
    }

    private fun displayLicenses(currentProfile: Profile) {
        // A null profile name becomes an empty string, so the formatted label never receives null.
        showLicenses(binding.licensesLabel, binding.licensesList, currentProfile.licenses, currentProfile.name.orEmpty())
        showLicenses(binding.companyLicensesLabel, binding.companyLicensesList, currentProfile.companyLicenses)
        logUtils.logEvent("license_displayed")
        logUtils.logEvent("LO_licenses_view")
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        super.onCreate(savedInstanceState)
        // The lazy inflater is created on this first access, once the activity has a context. That
        // same instance then inflates every license card.
        binding = RefreshedLicensesActivityBinding.inflate(inflater)
        setContentView(binding.root)

        createNavigator().setTitleRes(R.string.licenses).apply()
        binding.toolbar.root.setVisible()

        // addDisposable holds the subscription. Errors go to onError, and completion does nothing,
        // so the last displayed profile stays on screen.
        addDisposable(profileProvider.loadCurrentProfile(false)
            .subscribe(::displayLicenses, ::onError, {}))
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }
}
