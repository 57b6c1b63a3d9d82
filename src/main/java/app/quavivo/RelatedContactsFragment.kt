/*
 * Shows a loan's related contacts: a buyer's agent row, a seller's agent row and a list of other
 * partners, all fed by LiveData from an activity-scoped RelatedContactsViewModel. onCreateView
 * inflates a layout only for the PARTNERS source. onViewCreated then wires the partner
 * RecyclerView and swipe-to-refresh and calls loadContacts, which starts the fetch and binds each
 * LiveData to its part of the screen. Tapping a filled agent row opens a bottom sheet that calls
 * back into unlinkPartner. Empty agent rows and partner items launch selection activities under
 * request code 1221, and onActivityResult reloads when any of them returns.
 */
package app.quavivo

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.BaseViewFragment
import app.di.AppComponent
import app.loan.RelatedContactPartner
import app.loan.dialogs.UnrelateContactBottomSheet
import app.loans.RelatedContactsViewModel
import app.loans2.PartnerListAdapter
import app.share.ContactsSource
import app.util.setGone
import app.util.setVisible
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.RelatedContactsAgentSelectActivity
import com.ralmetia.loans.client.activities.RelatedContactsOtherPartnerSelectActivity
import com.ralmetia.snui.widget.SNUIAvatar

class RelatedContactsFragment : BaseViewFragment() {

    /**
     * Scoped to the host activity, so fragments of that activity share the same agent, partner and
     * loading state.
     */
    private val viewModel: RelatedContactsViewModel by activityViewModels()

    /**
     * Set in onCreateView from the SOURCE_TYPE argument; it decides whether any layout is inflated
     * at all.
     */
    private lateinit var source: ContactsSource
    /**
     * Re-read from arguments on each loadContacts call, then passed to every selection screen and
     * to the unlink bottom sheet.
     */
    private var loanGuid: String? = null

    /**
     * A null error is ignored; a non-null one is printed and handed to logUtils.
     */
    override fun onError(e: Throwable?) {
        if (e != null) {
            e.printStackTrace()
            logUtils.logException(e)
        }
    }

    /**
     * Reads the loan id, starts the fetch, then binds the four LiveData streams. The observers use
     * viewLifecycleOwner, so they stop receiving updates once the fragment's view is destroyed.
     * Called on first view creation, on pull-to-refresh and after a selection screen returns.
     */
    private fun loadContacts() {
        loanGuid = arguments?.getString("LOAN_GUID")

        viewModel.getAssociatedPartners(loanGuid ?: "")

        // A buyer's agent counts as present only when its id is non-null; otherwise the row turns
        // into an add prompt.
        viewModel.buyersAgent.observe(viewLifecycleOwner, Observer { buyersAgent ->

            if (buyersAgent?.id != null) {

                requireView().findViewById<View>(R.id.related_contacts_agent_buyer).findViewById<TextView>(R.id.related_contact_item_primary_text).text = buyersAgent.fullName
                // Shown first so that a row whose subtitle was hidden by an earlier emission shows
                // it again; the next check hides it for a null or blank subtitle.
                requireView().findViewById<View>(R.id.related_contacts_agent_buyer).findViewById<TextView>(R.id.related_contact_item_secondary_text).setVisible()
                if (buyersAgent.subtitle.isNullOrBlank()) {
                    requireView().findViewById<View>(R.id.related_contacts_agent_buyer).findViewById<TextView>(R.id.related_contact_item_secondary_text).setGone()
                } else {
                    requireView().findViewById<View>(R.id.related_contacts_agent_buyer).findViewById<TextView>(R.id.related_contact_item_secondary_text)
                            .text = buyersAgent.subtitle
                }

                // Linked agents get a transparent badge with a chevron; unlinked ones get a tinted
                // badge with a share icon.
                if (buyersAgent.isLinked) {
                    requireView().findViewById<View>(R.id.related_contacts_agent_buyer).findViewById<LinearLayout>(R.id.related_contact_item_img_wrap).setBackgroundColor(ResourcesCompat.getColor(resources, R.color.transparent, null))
                    requireView().findViewById<View>(R.id.related_contacts_agent_buyer).findViewById<ImageView>(R.id.related_contact_item_img).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.sn_icon_chevron_right_small, null))
                } else {
                    requireView().findViewById<View>(R.id.related_contacts_agent_buyer).findViewById<LinearLayout>(R.id.related_contact_item_img_wrap).setBackgroundColor(ResourcesCompat.getColor(resources, R.color.sn_color_primary_5, null))
                    requireView().findViewById<View>(R.id.related_contacts_agent_buyer).findViewById<ImageView>(R.id.related_contact_item_img).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.sn_icon_share, null))
                }

                // A null image URL is replaced before the call, and the first/last name pair is
                // passed for the initials fallback.
                requireView().findViewById<View>(R.id.related_contacts_agent_buyer).findViewById<SNUIAvatar>(R.id.related_contact_item_avatar).setImageUrlWithInitials(buyersAgent.profileImgUrl ?: "", buyersAgent.firstName to buyersAgent.lastName)

                // Tapping a present agent opens the unlink bottom sheet; true marks the buyer's
                // agent, and this::unlinkPartner is the callback it receives.
                requireView().findViewById<View>(R.id.related_contacts_agent_buyer).setOnClickListener { v: View? ->
                    UnrelateContactBottomSheet.newInstance(parentFragmentManager, loanGuid, buyersAgent.guid, buyersAgent, true, this::unlinkPartner)
                }
            } else {
                // No agent: the row becomes an add-buyer's-agent prompt with a plus badge and a
                // person-add avatar, and its tap opens agent selection instead.
                requireView().findViewById<View>(R.id.related_contacts_agent_buyer).findViewById<TextView>(R.id.related_contact_item_primary_text).text = getString(R.string.related_contacts_add_buyers_agent)
                requireView().findViewById<View>(R.id.related_contacts_agent_buyer).findViewById<TextView>(R.id.related_contact_item_secondary_text).setGone()
                requireView().findViewById<View>(R.id.related_contacts_agent_buyer).findViewById<LinearLayout>(R.id.related_contact_item_img_wrap).setBackgroundColor(ResourcesCompat.getColor(resources, R.color.sn_color_primary_5, null))
                requireView().findViewById<View>(R.id.related_contacts_agent_buyer).findViewById<ImageView>(R.id.related_contact_item_img).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.sn_icon_plus, null))
                requireView().findViewById<View>(R.id.related_contacts_agent_buyer).findViewById<SNUIAvatar>(R.id.related_contact_item_avatar).setIconState(R.drawable.sn_icon_person_add)

                requireView().findViewById<View>(R.id.related_contacts_agent_buyer).setOnClickListener { v: View ->
                    val intent = Intent(context, RelatedContactsAgentSelectActivity::class.java)
                    intent.putExtra("AGENT_SELECT_TITLE", getString(R.string.related_contacts_buyers_agent))
                    // Type 0 asks for a buyer's agent; the seller row sends 1.
                    intent.putExtra("AGENT_SELECT_TYPE", 0)
                    intent.putExtra("LOAN_GUID", loanGuid)

                    // The shared request code 1221 makes onActivityResult reload the contacts when
                    // the selection screen closes.
                    startActivityForResult(intent, 1221)
                }
            }
        })

        // Mirrors the buyer's agent observer for the seller row, with type 1 for selection and
        // false as the bottom sheet's buyer flag.
        viewModel.sellersAgent.observe(viewLifecycleOwner, Observer { sellersAgent ->
            if (sellersAgent?.id != null) {

                requireView().findViewById<View>(R.id.related_contacts_agent_seller).findViewById<TextView>(R.id.related_contact_item_primary_text).text = sellersAgent.fullName
                requireView().findViewById<View>(R.id.related_contacts_agent_seller).findViewById<TextView>(R.id.related_contact_item_secondary_text).setVisible()
                if (sellersAgent.subtitle.isNullOrBlank()) {
                    requireView().findViewById<View>(R.id.related_contacts_agent_seller).findViewById<TextView>(R.id.related_contact_item_secondary_text).setGone()
                } else {
                    requireView().findViewById<View>(R.id.related_contacts_agent_seller).findViewById<TextView>(R.id.related_contact_item_secondary_text)
                            .text = sellersAgent.subtitle
                }

                if (sellersAgent.isLinked) {
                    requireView().findViewById<View>(R.id.related_contacts_agent_seller).findViewById<LinearLayout>(R.id.related_contact_item_img_wrap).setBackgroundColor(ResourcesCompat.getColor(resources, R.color.transparent, null))
                    requireView().findViewById<View>(R.id.related_contacts_agent_seller).findViewById<ImageView>(R.id.related_contact_item_img).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.sn_icon_chevron_right_small, null))
                } else {
                    requireView().findViewById<View>(R.id.related_contacts_agent_seller).findViewById<LinearLayout>(R.id.related_contact_item_img_wrap).setBackgroundColor(ResourcesCompat.getColor(resources, R.color.sn_color_primary_5, null))
                    requireView().findViewById<View>(R.id.related_contacts_agent_seller).findViewById<ImageView>(R.id.related_contact_item_img).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.sn_icon_share, null))
                }

                requireView().findViewById<View>(R.id.related_contacts_agent_seller).findViewById<SNUIAvatar>(R.id.related_contact_item_avatar).setImageUrlWithInitials(sellersAgent.profileImgUrl ?: "", sellersAgent.firstName to sellersAgent.lastName)

                requireView().findViewById<View>(R.id.related_contacts_agent_seller).setOnClickListener { v: View? ->
                    UnrelateContactBottomSheet.newInstance(parentFragmentManager, loanGuid, sellersAgent.guid, sellersAgent, false, this::unlinkPartner)
                }
            } else {
                requireView().findViewById<View>(R.id.related_contacts_agent_seller).findViewById<TextView>(R.id.related_contact_item_primary_text).text = getString(R.string.related_contacts_add_sellers_agent)
                requireView().findViewById<View>(R.id.related_contacts_agent_seller).findViewById<TextView>(R.id.related_contact_item_secondary_text).setGone()
                requireView().findViewById<View>(R.id.related_contacts_agent_seller).findViewById<LinearLayout>(R.id.related_contact_item_img_wrap).setBackgroundColor(ResourcesCompat.getColor(resources, R.color.sn_color_primary_5, null))
                requireView().findViewById<View>(R.id.related_contacts_agent_seller).findViewById<ImageView>(R.id.related_contact_item_img).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.sn_icon_plus, null))
                requireView().findViewById<View>(R.id.related_contacts_agent_seller).findViewById<SNUIAvatar>(R.id.related_contact_item_avatar).setIconState(R.drawable.sn_icon_person_add)

                requireView().findViewById<View>(R.id.related_contacts_agent_seller).setOnClickListener { v: View ->
                    val intent = Intent(context, RelatedContactsAgentSelectActivity::class.java)
                    intent.putExtra("AGENT_SELECT_TITLE", getString(R.string.related_contacts_sellers_agent))
                    intent.putExtra("AGENT_SELECT_TYPE", 1)
                    intent.putExtra("LOAN_GUID", loanGuid)

                    startActivityForResult(intent, 1221)
                }
            }
        })

        // Hides the partners header for a null or empty list, then hands the list to the adapter
        // unchanged; the cast relies on onViewCreated having installed a PartnerListAdapter first.
        viewModel.partners.observe(viewLifecycleOwner, Observer { partners ->
            if (partners == null || partners.isEmpty()) {
                requireView().findViewById<View>(R.id.related_contacts_partners_section_header).setGone()
            } else {
                requireView().findViewById<View>(R.id.related_contacts_partners_section_header).setVisible()
            }

            (requireView().findViewById<RecyclerView>(R.id.related_contacts_partner_recycler).adapter as PartnerListAdapter).setItems(partners)
        })
        // While loading, the refresh spinner runs and the loading section replaces the partner
        // list; when loading ends the list comes back and the spinner stops.
        viewModel.loading.observe(viewLifecycleOwner, Observer { loading ->
            if (loading) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.related_contacts_swipeRefreshLayout2).isRefreshing = true
                requireView().findViewById<View>(R.id.related_contacts_partner_recycler).setGone()
                requireView().findViewById<View>(R.id.related_contacts_loading_section).setVisible()
            } else {
                requireView().findViewById<SwipeRefreshLayout>(R.id.related_contacts_swipeRefreshLayout2).isRefreshing = false
                requireView().findViewById<View>(R.id.related_contacts_loading_section).setGone()
                requireView().findViewById<View>(R.id.related_contacts_partner_recycler).setVisible()
            }
        })
    }

    /**
     * Hands this fragment to the dependency component so its injected members are filled.
     */
    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    /**
     * Runs only when onCreateView returned a view, which happens only for the PARTNERS source.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.related_contacts_partner_recycler).layoutManager = linearLayoutManager
        val adapter = PartnerListAdapter(context)
        // The adapter must be set here, before loadContacts, because the partners observer casts
        // the recycler's adapter to PartnerListAdapter.
        requireView().findViewById<RecyclerView>(R.id.related_contacts_partner_recycler).adapter = adapter
        // Each partner item tap opens the partner selection screen for that partner.
        addDisposable(adapter.itemClicks().subscribe { partner -> openOtherPartnerSelect(partner) })
        // Pull-to-refresh reruns the whole load; the spinner stops when the view model reports
        // loading as false.
        requireView().findViewById<SwipeRefreshLayout>(R.id.related_contacts_swipeRefreshLayout2).setOnRefreshListener {
            loadContacts()
        }
        loadContacts()
    }

    /**
     * Sends the tapped partner, the current agent values (null if those LiveData have not emitted
     * yet) and the loan id, under the shared request code.
     */
    private fun openOtherPartnerSelect(partner: RelatedContactPartner) {
        val intent = Intent(context, RelatedContactsOtherPartnerSelectActivity::class.java)
        intent.putExtra("RELATED_CONTACT", partner)
        intent.putExtra("SELLER_AGENT", viewModel.sellersAgent.value)
        intent.putExtra("BUYER_AGENT", viewModel.buyersAgent.value)
        intent.putExtra("LOAN_GUID", loanGuid)

        startActivityForResult(intent, 1221)
    }

    /**
     * Matches the callback shape UnrelateContactBottomSheet is given and forwards the loan,
     * contact and buyer flag unchanged to the view model.
     */
    private fun unlinkPartner(loanGuid: String, contactGuid: String, buyerAgent: Boolean) {
        viewModel.unlinkPartner(loanGuid, contactGuid, buyerAgent)
    }

    /**
     * resultCode and data are not checked, so a cancelled selection still triggers a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload after returning from any of the contact selection screens
        if (requestCode == 1221) {
            loadContacts()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // valueOf needs a name stored by newInstance; a missing or unknown name makes it throw
        // IllegalArgumentException.
        source = ContactsSource.valueOf(arguments?.getString("SOURCE_TYPE") ?: "")
        // Only PARTNERS has a layout; any other source yields no view, so onViewCreated and
        // loadContacts never run.
        return when (source) {
            ContactsSource.PARTNERS -> inflater.inflate(R.layout.related_contacts_partner_fragment, container, false)
            else -> null
        }


    }

    /**
     * Puts the source name and loan id in the arguments bundle under the same keys that
     * onCreateView and loadContacts read back; arguments are kept when the system recreates the
     * fragment.
     */
    companion object RelatedContactsFactory {
        fun newInstance(contactsSource: ContactsSource, loanGuid: String?): RelatedContactsFragment {
            val frag = RelatedContactsFragment()
            val bundle = Bundle()
            bundle.putString("SOURCE_TYPE", contactsSource.name)
            bundle.putString("LOAN_GUID", loanGuid)
            frag.arguments = bundle
            return frag
        }
    }
}
