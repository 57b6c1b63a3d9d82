/*
 * Lets the user edit a partner contact's list of links and save the changes. Once the view exists,
 * the list and buttons are set up, and then the links and button types for the view model's
 * partner are loaded into the adapter. Saving validates the visible rows, stores the adapter's
 * links in the view model, and then runs any deletes and creates in order. It reloads the links
 * before advancing the flow. If there is nothing to delete or create, it advances without any
 * request.
 */
package com.ralmetia.contacts.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity as SNAppCompatActivity
import app.contact.LinkRepository
import app.contacts3.ButtonType
import app.contacts3.ContactLink
import app.contacts3.ContactResult
import app.contacts3.DefaultLinksRequest
import app.di.AppComponent
import app.util.showLongToastText
import ui.ViewIds
import com.google.android.material.textfield.TextInputEditText
import com.ralmetia.loans.client.AppResources.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class PartnerLinksFragment : BaseMockupFragment() {
    /**
     * Editable state for one link row: the list of available button types, which of them is
     * selected, and the titles and URL.
     */
    class LinkDraft {
        val linkTypes: List<ButtonType>
        val titleLabels: List<String>

        /**
         * The title only comes from an existing link; a draft made from the type list alone keeps
         * it empty.
         */
        var title: String = ""
            private set
        var defaultTitle: String = ""
        var customTitle: String = ""
        var url: String = ""

        var selectedIndex: Int = 0
            private set

        private var linkTypeKey: String? = null

        constructor(linkTypes: List<ButtonType>) {
            this.linkTypes = linkTypes
            titleLabels = linkTypes.map { it.label() }
        }

        /**
         * The constructor stores both titles as the link's name and then lets selectType replace
         * the default title with the matched type's label. For example, a link named "Shop" whose
         * type matches a type labelled "Store" ends with defaultTitle "Store" and customTitle
         * "Shop".
         */
        constructor(link: ContactLink, linkTypes: List<ButtonType>) : this(linkTypes) {
            title = link.title
            defaultTitle = link.name
            customTitle = link.name
            url = link.url
            linkTypeKey = link.type
            selectType(linkTypes.indexOfFirst { it.key() == link.type })
        }

        /**
         * A blank custom title falls back to the default title. In the example above the effective
         * title is "Shop", and clearing the custom title would make it "Store".
         */
        val effectiveTitle: String
            get() = if (customTitle.isBlank()) {
                defaultTitle
            } else {
                customTitle
            }

        /**
         * This requires selectedIndex within linkTypes, otherwise the list access throws. toLink
         * reads it only then and otherwise keeps the link's own type.
         */
        val selectedTypeKey: String
            get() = linkTypes[selectedIndex].key()

        /**
         * An out-of-range index, such as -1 when no type key matches, is still stored, but it
         * leaves defaultTitle unchanged.
         */
        fun selectType(index: Int) {
            selectedIndex = index
            if (index in linkTypes.indices) {
                defaultTitle = linkTypes[index].label()
            }
        }

        /**
         * The check binds as "in range ? selectedTypeKey : (linkTypeKey ?: selectedTypeKey)". With
         * type keys [x, y] and a link of type z, selectedIndex is -1 and the type stays z.
         */
        fun toLink(): ContactLink = ContactLink(
            title = title,
            type = if (selectedIndex in linkTypes.indices) selectedTypeKey else linkTypeKey ?: selectedTypeKey,
            url = url,
            customTitle = effectiveTitle
        )
    }

    @Inject
    lateinit var linkUtils: LinkRepository

    /**
     * This is created in setupRecyclerView. Anything that touches it earlier throws because it is
     * not yet initialized.
     */
    private lateinit var customButtonAdapter: LinkButtonAdapter

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * The load result replaces the adapter's links and button types. A failed load only shows a
     * toast and leaves the list as it was.
     */
    override fun onMockupReady() {
        addDisposable(linkUtils.getLinks(DefaultLinksRequest(profileViewModel.partner.id, false), true)
            .subscribe({ contactResults ->
                customButtonAdapter.setLinks(contactResults.links, contactResults.buttonTypes)
            }, { throwable ->
                showLoadError(throwable)
            }))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_partner_flow3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        setupButtons()
        // This must run after setupRecyclerView, since its result writes into the adapter created
        // there.
        onMockupReady()
    }

    // Finds a view of the inflated layout; throws if the layout is gone.
    private inline fun <reified T : View> bind(id: Int): T = view?.findViewById<View>(id) as T

    private fun setupRecyclerView() {
        customButtonAdapter = LinkButtonAdapter()

        bind<RecyclerView>(ViewIds.customButtonList).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        bind<RecyclerView>(ViewIds.customButtonList).adapter = customButtonAdapter
    }

    /**
     * The check walks the list's child views and reads each row's URL field and type spinner. It
     * returns true when there are no children. Errors are set on failing fields but not cleared on
     * passing ones.
     */
    private fun validateLinks(): Boolean {
        var valid = true
        val childCount = bind<RecyclerView>(ViewIds.customButtonList).childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val urlEditText = bind<RecyclerView>(ViewIds.customButtonList).getChildAt(i).findViewById<TextInputEditText>(ViewIds.customButtonUrlInput)
                if (urlEditText.text.toString().isBlank()) {
                    urlEditText.error = getString(R.string.contact_partner_custom_button_url_error)
                    valid = false
                }
                val spinner = bind<RecyclerView>(ViewIds.customButtonList).getChildAt(i).findViewById<AppCompatSpinner>(ViewIds.customButtonTypeSpinner)
                // A custom title is required only when the adapter says so for the spinner's
                // selected position.
                if (customButtonAdapter.isTitleRequired(spinner.selectedItemPosition)) {
                    val customTitleEditText = bind<RecyclerView>(ViewIds.customButtonList).getChildAt(i).findViewById<TextInputEditText>(ViewIds.customButtonTitleInput)
                    if (customTitleEditText.text.toString().isBlank()) {
                        customTitleEditText.error = getString(R.string.contact_partner_custom_button_custom_title_error)
                        valid = false
                    }
                }
            }
        }

        return valid
    }

    private fun showLoadError(throwable: Throwable) {
        throwable.printStackTrace()
        logUtils.logError(throwable)
        activity?.showLongToastText(resources.getString(R.string.contact_partner_error_requesting_link_types))
    }

    private fun showUpdateError(throwable: Throwable) {
        throwable.printStackTrace()
        logUtils.logError(throwable)
        activity?.showLongToastText(resources.getString(R.string.contact_partner_error_updating_links))
    }

    private fun setupButtons() {
        bind<Button>(ViewIds.addCustomButton).setOnClickListener {
            (activity as SNAppCompatActivity).hideKeyboard()
            customButtonAdapter.addEmptyButton()
            // itemCount already includes the new empty row, so itemCount - 1 scrolls to it. The
            // cast requires the host to be an SNAppCompatActivity.
            bind<RecyclerView>(ViewIds.customButtonList).smoothScrollToPosition(customButtonAdapter.itemCount - 1)
        }

        bind<Button>(ViewIds.saveLinksButton).setOnClickListener {
            if (validateLinks()) {
                val links = customButtonAdapter.getLinks()
                val removedLinks = customButtonAdapter.removedLinks

                // The view model gets the links before any request runs, so it holds them even if
                // the save then fails.
                profileViewModel.partners = links

                if (links.isEmpty() && removedLinks.isEmpty()) {
                    profileViewModel.moveToNext()
                    return@setOnClickListener
                }

                // The list starts with an already completed part so that concat always has a
                // source. Deletes are added before creates, and concat runs them in that order.
                val parts = mutableListOf(Completable.complete())
                if (removedLinks.isNotEmpty()) {
                    // The delete result is converted to a Single and then to a Completable so it
                    // can join the sequence.
                    parts += linkUtils.deleteLinksByIds(profileViewModel.partner.id, removedLinks)
                        .toSingle()
                        .ignoreElement()
                }
                if (links.isNotEmpty()) {
                    parts += linkUtils.createLinksForContact(links, profileViewModel.partner).ignoreElement()
                }

                // After every part completes, toSingle emits true, which lets flatMap reload the
                // links. An empty reload falls back to a new ContactResult. The reloaded value is
                // not used: success only advances the flow, and any failure in a delete, create or
                // reload shows the update error.
                addDisposable(Completable.concat(parts)
                    .toSingle { true }
                    .flatMap { linkUtils.getLinks(DefaultLinksRequest(profileViewModel.partner.id, false), false).toSingle(ContactResult()) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        profileViewModel.moveToNext()
                    }, { throwable ->
                        showUpdateError(throwable)
                    }))
            }
        }
    }
}
