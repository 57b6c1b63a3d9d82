/*
 * Builds a screen where the user adds link cards, each with a URL input, a title input and a type
 * spinner, then checks them and opens the share chooser. Link types load once the fragment reaches
 * CREATED, and each card's spinner is filled when that card is built, so cards made before the
 * load finishes get no spinner items. The add button puts a new card into the container, and each
 * card's remove icon takes that card out again. On submit, a signed-in user's cards are read back
 * from the container and the well-formed ones go to the activity-scoped view model. The chooser
 * sheet opens only if every card passed.
 */
package com.ralmetia.share.controllers

import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.base2.BaseViewFragment
import app.contact.LinkRepository
import app.contacts3.ButtonType
import app.contacts3.ContactLink
import app.di.AppComponent
import app.events.ShareChooserSheet
import app.ids.ViewIds
import app.share.UnifiedShareFlowViewModel
import app.toast.ToastHelper
import app.util.dpToRoundedPixels
import app.util.getSignInRequiredMessage
import app.util.isSignedIn
import app.util.isValidWebUrl
import app.util.setDefaultElevation
import app.util.setGone
import app.util.setPaddingEnd
import app.util.setPaddingStart
import app.util.setVisible
import com.ralmetia.loans.client.app.R
import com.ralmetia.snui.widget.SNUICircularButton
import com.ralmetia.snui.widget.SNUIInput
import com.ralmetia.snui.widget.SNUISpinner
import javax.inject.Inject
import kotlinx.coroutines.rx2.awaitSingleOrNull

/**
 * Lets the user enter a list of custom links to share.
 */
class UnifiedShareFlowCustomLinksFragment : BaseViewFragment() {
    @Inject
    lateinit var linkUtils: LinkRepository

    @Inject
    lateinit var toaster: ToastHelper

    /**
     * Scoped to the host activity: validateLinks writes the collected links into it, and its
     * partnerInput supplies the name shown in the question text.
     */
    private val viewModel: UnifiedShareFlowViewModel by activityViewModels()
    /**
     * Assigned in onViewCreated, so createLinkCardView can only run after the view exists.
     */
    lateinit var inflater: LayoutInflater
    /**
     * Empty until the load in init completes. Each card copies this list when it is built, so a
     * later update never reaches cards that already exist.
     */
    var linkTypes = emptyList<ButtonType>()

    init {
        lifecycleScope.launchWhenCreated {
            // A null result or a missing buttonTypes list leaves this empty.
            linkTypes = linkUtils.getLinksResponse(false).awaitSingleOrNull()?.buttonTypes.orEmpty()
        }
    }

    /**
     * When user clicks the add button, call this method to create a new link card view.
     */
    private fun createLinkCardView(): View {
        // Inflated without a parent, so the card gets its layout params from the container when
        // addLinkCard adds it.
        val linkCard = inflater.inflate(R.layout.unified_share_flow_custom_link_card, null, false)
        linkCard.setDefaultElevation()

        linkCard.setPaddingStart(16f.dpToRoundedPixels(linkCard.resources))
        linkCard.setPaddingEnd(16f.dpToRoundedPixels(linkCard.resources))
        // Keeps the start and end padding set just above and replaces only the bottom padding with
        // 12dp.
        linkCard.setPaddingRelative(linkCard.paddingStart, linkCard.paddingTop, linkCard.paddingEnd, 12f.dpToRoundedPixels(linkCard.resources))

        linkCard.findViewById<ImageView>(ViewIds.link_remove_button).setOnClickListener {
            removeLinkCard(linkCard, it)
        }

        linkCard.findViewById<SNUIInput>(ViewIds.link_url_input).apply {
            hint = getString(R.string.link_url)
        }

        linkCard.findViewById<SNUIInput>(ViewIds.link_title_input).apply {
            hint = getString(R.string.url_title)
        }

        val dropdown = linkCard.findViewById<SNUISpinner>(ViewIds.link_type_spinner)

        // Fill the link type spinner
        if (linkTypes.isNotEmpty()) {
            // This one view is reused as the spinner's selected content on every later pick
            // through bindLinkTypeSelection.
            val selectedItem = inflater.inflate(R.layout.spinner_selected_textview, null, false)
            selectedItem.findViewById<TextView>(ViewIds.spinner_text).text = linkTypes.first().label()
            // The first type is preselected, and its key becomes the spinner's selected value read
            // in validateLinks.
            dropdown.setSelectedContent(selectedItem, linkTypes.first().key())

            val items = linkTypes.map { type ->
                val item = inflater.inflate(R.layout.spinner_textview, null, false).apply {
                    // Lets a label that is too long for its row scroll instead of being cut off.
                    findViewById<TextView>(ViewIds.spinner_text).movementMethod = ScrollingMovementMethod()
                    findViewById<TextView>(ViewIds.spinner_text).text = type.label()
                    setOnClickListener { v ->
                        bindLinkTypeSelection(dropdown, selectedItem, type, linkCard, v)
                    }
                }
                return@map item
            }

            dropdown.replaceItems(items)
        }

        return linkCard
    }

    private fun removeLinkCard(linkCard: View, viewClicked: View) {
        val linkList = requireView().findViewById<LinearLayout>(ViewIds.share_flow_link_container)
        // Taking the card out of the container also drops it from the next validateLinks pass,
        // which reads only the container's children.
        linkList.removeView(linkCard)
    }

    /**
     * When a link type is selected, update the spinner view.
     */
    private fun bindLinkTypeSelection(
        dropdown: SNUISpinner,
        selectedView: View,
        type: ButtonType,
        parent: View,
        viewClicked: View
    ) {
        // Closes the list before the selected content is swapped.
        dropdown.dismissDropdown()

        selectedView.findViewById<TextView>(ViewIds.spinner_text).text = type.label()
        dropdown.setSelectedContent(selectedView, type.key())

        // Key "0" asks the user for a title: the title input is cleared and shown. Any other key
        // copies the type's label into the now hidden input, so that label becomes the link's
        // customTitle.
        if (type.key() == "0") {
            parent.findViewById<SNUIInput>(ViewIds.link_title_input).text = ""

            parent.findViewById<SNUIInput>(ViewIds.link_title_input).setVisible()
        } else {
            parent.findViewById<SNUIInput>(ViewIds.link_title_input).text = type.label()
            parent.findViewById<SNUIInput>(ViewIds.link_title_input).setGone()
        }
    }

    /**
     * Verifies the input for each link card. Prompts the user to correct the urls if applicable.
     */
    private fun validateLinks(): Boolean {
        // Becomes false if any card fails. The loop still visits every card so that each card's
        // error messages are updated.
        var hasValidLinks = true

        val links = mutableListOf<ContactLink>()

        // Check if each url is valid
        for (linkCard in requireView().findViewById<ViewGroup>(ViewIds.share_flow_link_container).children.toList()) {

            var url = linkCard.findViewById<SNUIInput>(ViewIds.link_url_input).text
            if (!url.startsWith("http", true)) {
                url = "https://$url"
            }

            if (url.isValidWebUrl()) {
                linkCard.findViewById<TextView>(ViewIds.url_error_message).setGone()

                // Add to list to submit to backend
                links.add(
                    ContactLink(
                        type = linkCard.findViewById<SNUISpinner>(ViewIds.link_type_spinner).selected,
                        url = url,
                        customTitle = linkCard.findViewById<SNUIInput>(ViewIds.link_title_input).text
                    )
                )
            } else {
                hasValidLinks = false
                linkCard.findViewById<TextView>(ViewIds.url_error_message).setVisible()
            }

            // Check if a title is provided when the link type with value 0 is selected
            if (linkCard.findViewById<SNUISpinner>(ViewIds.link_type_spinner).selected.toInt() == 0) {
                hasValidLinks = hasValidLinks &&
                    !linkCard.findViewById<SNUIInput>(ViewIds.link_title_input).text.isBlank()

                linkCard.findViewById<TextView>(ViewIds.title_error_message).apply {
                    visibility = if (linkCard.findViewById<SNUIInput>(ViewIds.link_title_input).text.isBlank()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        }

        // Keep track of all links to submit to backend after
        viewModel.setSelectedPartners(links)

        return hasValidLinks
    }

    /**
     * Clicking the 'plus' button adds another link card.
     */
    private fun addLinkCard(v: View) {
        val linkList = requireView().findViewById<LinearLayout>(ViewIds.share_flow_link_container)
        // Needs the inflater and linkTypes at this moment, so the new card uses whatever types
        // have loaded so far.
        val linkCard = createLinkCardView()
        linkList.addView(linkCard)
    }

    /**
     * Validate that each link card contains the necessary fields
     * before showing the share sheet.
     */
    private fun onSubmitClicked(v: View) {
        // Copied into a local so the null check lets the compiler treat it as non-null in the
        // branch below.
        val activity = activity

        if (activity != null && isSignedIn(activity)) {
            // Runs only for a signed-in user, so error messages on the cards are never shown to a
            // signed-out one.
            val isRequiredFieldsFilled = validateLinks()

            if (isRequiredFieldsFilled) {
                ShareChooserSheet.showSheet(activity.supportFragmentManager)
            }
        } else {
            // With no activity there is no context for the message, so an empty string is shown
            // instead.
            val message = activity?.let { getSignInRequiredMessage(it) } ?: ""
            toaster.showShortToast(message)
        }
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.unified_share_flow_custom_links_fragment,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here rather than taken from onCreateView's parameter, so the card inflation above
        // uses the context's inflater.
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        requireView().findViewById<TextView>(ViewIds.custom_link_question).text =
            getString(R.string.add_custom_link_question, viewModel.partnerInput.displayName())

        // The plus button is the only way cards are added, so the container holds whatever cards
        // its layout starts with plus the ones added here.
        requireView().findViewById<SNUICircularButton>(ViewIds.add_link_button).apply {
            label = context.getString(R.string.add_link)
            setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.sn_icon_plus
                )
            )
            setOnClickListener {
                addLinkCard(it)
            }
        }

        requireView().findViewById<Button>(ViewIds.submit_button).setOnClickListener {
            onSubmitClicked(it)
        }
    }
}
