/*
 * Runs a multi-step partner flow in a non-swipeable pager that is driven by PartnerViewModel.
 * onCreate gives the launcher extra to the view model and loads the partner from the CONTACT_ID
 * extra. The FragmentAdapter is installed only after that load succeeds, and its page set depends
 * on the allowCreatePartnerLinks permission. Page moves come from observing viewModel.count: a
 * count below maxCount selects that page, and a count equal to maxCount closes the flow. Back
 * steps the view model backward, and an OK from the contact picker also finishes the activity.
 */
package com.ralmetia.contacts.controllers

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.base2.BaseActivity
import com.ralmetia.core.views.NoSwipeViewPager
import com.ralmetia.loans.client.app.R
import app.contact.ContactSharer
import app.contact.ProfileRepository
import app.di.AppComponent
import app.documents.PicassoUtils
import javax.inject.Inject
import app.contacts2.ContactsRepository
import app.share.ContactPickerLauncher
import ui.ViewIds
import app.contacts.PartnerViewModel

class PartnerFlowActivity : BaseActivity() {
    private val viewModel by viewModels<PartnerViewModel>()
    companion object {
    }
    @Inject
    lateinit var flowNavigator: ContactSharer
    @Inject
    lateinit var contactsRepository: ContactsRepository

    @Inject
    lateinit var contactProvider: PicassoUtils

    @Inject
    lateinit var partnerProfileProvider: ProfileRepository
 override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result for ContactPickerLauncher.REQUEST_CODE closes the whole flow only on RESULT_OK. Any other result code
        // keeps the flow open, and other request codes go to the base class.
        if (requestCode == ContactPickerLauncher.REQUEST_CODE) {

            if (resultCode == RESULT_OK) {
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * moveToPrevious returning false means there is no earlier step. Only in that case does the
     * default back handling run and leave the screen.
     */
    override fun onBackPressed() {
        hideKeyboard()
        if (!viewModel.moveToPrevious()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_partner_flow)

        // Set picker launcher here
        val launcher = intent.getParcelableExtra<ContactPickerLauncher>("SHARE_EXTRA")
        // The launcher comes from the SHARE_EXTRA parcelable, so it is null when the extra is
        // absent.
        viewModel.listener = launcher

        // Refresh content
        viewModel.count.observe(this) { count ->


            if (count != null && count == viewModel.maxCount) {
                hideKeyboard()
                this@PartnerFlowActivity.finish()
            } else {
                if (count != null) {
                    // notifyDataSetChanged runs first, so getItemPosition, and with it
                    // onMockupReady, reaches the existing fragments before the page switch. The
                    // safe call skips this step while the adapter is not yet set.
                    findViewById<NoSwipeViewPager>(ViewIds.viewPager).adapter?.notifyDataSetChanged()
                    findViewById<NoSwipeViewPager>(ViewIds.viewPager).currentItem = count
                    // Hide Keyboard when page changed

                    hideKeyboard()
                }
            }
        }
        // Setup close button
        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener {
            hideKeyboard()
            this@PartnerFlowActivity.finish()
        }

        // The type of the CONTACT_ID extra is inferred from the parameter of loadPartner. On
        // failure the adapter is never set and the pager stays empty.
        addDisposable(viewModel.loadPartner(intent.getParcelableExtra("CONTACT_ID"))
            .subscribe({
                findViewById<NoSwipeViewPager>(ViewIds.viewPager).adapter =
                    FragmentAdapter(supportFragmentManager, userPermissions.hasPermission("allowCreatePartnerLinks"))
            }, { onError(it) }))
    }

    inner class FragmentAdapter(fragmentManager: FragmentManager, private val allowPartnerLinks: Boolean) :
        FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * The page count follows viewModel.maxCount, so it has to match the positions that getItem
         * maps. Any position beyond them falls back to the contact page.
         */
        override fun getCount(): Int = viewModel.maxCount

        /**
         * This cast expects every page to be a BaseMockupFragment. Returning the superclass result
         * keeps POSITION_UNCHANGED, so the pages are refreshed in place and not recreated.
         */
        override fun getItemPosition(`object`: Any): Int {
            val fragment = `object` as BaseMockupFragment
            fragment.onMockupReady()
            return super.getItemPosition(`object`)
        }

        /**
         * With links allowed there are four mapped pages, and position 2 is the links page.
         * Without links there are three, and position 2 is already PartnerFlowFragment2.
         */
        override fun getItem(position: Int): Fragment {
            if (allowPartnerLinks) {
                return when (position) {
                    0 -> PartnerContactFragment()
                    1 -> PartnerFlowFragment()
                    2 -> PartnerLinksFragment()
                    3 -> PartnerFlowFragment2()
                    else -> PartnerContactFragment()
                }
            } else {
                return when (position) {
                    0 -> PartnerContactFragment()
                    1 -> PartnerFlowFragment()
                    2 -> PartnerFlowFragment2()
                    else -> PartnerContactFragment()
                }
            }
        }
    }
}
