/*
 * Builds the home dashboard's contact cards and the action list behind a ListCard, and routes taps
 * on them to other screens. renderProfile inflates one card per shown contact through
 * buildProfileCard. populateItems and renderLinks both write into the shared items list:
 * populateItems empties it and adds share and pricing rows, while renderLinks swaps in only the
 * link rows and then shows the list. Every click handler first checks clickBlocked, which the
 * drawer listener from bindSideMenu sets while the side menu is open. Share and link taps cast the
 * context to HomeActivity, so those rows need that activity as their context.
 */
package app.contact

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import app.contacts3.ActionRow
import app.contacts3.ContactInfo
import app.contacts3.ContactLink
import app.contacts3.ContactResult
import app.contacts3.Profile
import app.core.UserPermissions
import app.di2.CustomResources
import app.documents.PicassoUtils
import prefs.Preferences
import app.ui.ViewIds
import app.util.NexusStrings
import app.util.ViewUtils
import app.util.setDefaultElevation
import app.util.setGone
import app.util.setVisible
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.contacts.controllers.ProfileActivity
import com.ralmetia.contacts.views.ListCard
import com.ralmetia.core.data.PrefKey
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.VOABouncerActivity
import com.ralmetia.pricing.controllers.OBActivity
import com.ralmetia.snui.widget.SNUIAvatar
import io.reactivex.Single
import java.util.Locale

class DashboardView(
    picassoUtils: PicassoUtils,
    private val userPermissions: UserPermissions,
    private val customResources: CustomResources,
    private val prefs: Preferences
) {
    /**
     * True while the side menu is partly or fully open. Every click handler returns early while it
     * is set.
     */
    var clickBlocked = false
    /**
     * Check awaited before a non-asset link opens, and its Boolean tells HomeActivity whether the
     * link is allowed. If it is left null, the link tap waits on Single.never and nothing opens.
     */
    var pendingCheck: Single<Boolean>? = null

    /**
     * Rows shown in the links ListCard, of types SHARE, PRICING and LINK. populateItems empties
     * the whole list, link rows included, so it has to run before renderLinks.
     */
    val items = mutableListOf<ActionRow>()

    /**
     * Kept so that a repeat bindSideMenu can remove the listener it added before.
     */
    private var sideMenuListener: DrawerLayout.DrawerListener? = null

    /**
     * Blocks the cards' clicks while the side menu is open or sliding, so a tap meant for the
     * menu opens no card; closing it lets clicks through again. A repeat call replaces the
     * listener it added before.
     */
    fun bindSideMenu(sideMenu: DrawerLayout) {
        sideMenuListener?.let { sideMenu.removeDrawerListener(it) }
        val listener = object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Any offset above zero blocks clicks, for example 0.3 while sliding open. Back at
                // 0 the block lifts, and onDrawerClosed clears it as well.
                clickBlocked = slideOffset > 0f
            }

            override fun onDrawerClosed(drawerView: View) {
                clickBlocked = false
            }
        }
        sideMenu.addDrawerListener(listener)
        sideMenuListener = listener
    }

    private fun buildProfileCard(profile: ContactInfo, isFirst: Boolean, context: Context): View {
        // Create from layout view.
        val inflater = context
        val profileView = View.inflate(inflater, R.layout.profile_card, null)

        // Only the first card gets a top margin.
        if (isFirst)
           // isFirst gives the top margin to a single card so that stacked cards don't double the
           // gap. Every card still gets left, right and bottom margins.
           ViewUtils.setMarginTop(profileView, profileView.resources.getDimension(R.dimen.element_spacing_small).toInt())

        ViewUtils.setMarginLeft(profileView, profileView.resources.getDimension(R.dimen.element_spacing_small).toInt())
        ViewUtils.setMarginRight(profileView, profileView.resources.getDimension(R.dimen.element_spacing_small).toInt())
        ViewUtils.setMarginBottom(profileView, profileView.resources.getDimension(R.dimen.element_spacing_small).toInt())

        // Set elevation.
        profileView.setDefaultElevation()

        // Format title.
        var title = NexusStrings.resolveResourceString(profile.title, context)
        val subTitle = profile.lastName.orEmpty()
        // Joins title and last name with a line break only when both are set. "T" and "L" give
        // "T\nL", an empty title gives just "L", and an empty last name gives just "T".
        if (subTitle.isNotEmpty() && title.isNotEmpty())
            title += "\n"

        if (subTitle.isNotEmpty())
            title += subTitle

        // Get controls.
        val img = profileView.findViewById<SNUIAvatar>(ViewIds.profileAvatar)
        val organization = profileView.findViewById<TextView>(ViewIds.profileCompany)
        val ln = profileView.findViewById<TextView>(ViewIds.profileTitle)

        // Set content.
        img.setImageUrlWithInitials(profile.note, profile.fullName to profile.organizationName)
        organization.text = profile.company
        ln.text = title

        // Handle clicks.
        profileView.setOnClickListener { onProfileClick(context, profile, it) }

        return profileView
    }

    private fun onProfileClick(context: Context, profile: ContactInfo, view: View) {
        // Ignored while the side menu is open, so the tap goes to the menu instead.
        if (clickBlocked) return

        val intent = Intent(context, ProfileActivity::class.java)
        // The profile's postalAddress is sent under the CONTACT_ID key. SHOW_LICENSES is true only
        // for a Profile whose showLicenses is set, and false for any other ContactInfo.
        intent.putExtra("CONTACT_ID", profile.postalAddress)
        intent.putExtra("SHOW_LICENSES", profile is Profile && profile.showLicenses)
        context.startActivity(intent)
    }


    private fun onShareClick(context: Context, profile: Profile, view: View) {
        if (clickBlocked) return

        // Throws ClassCastException unless the card was built with a HomeActivity context.
        val hc = context as HomeActivity // ensure home activity
        hc.shareProfile(profile)
    }

    private fun onPricingClick(context: Context, view: View) {
        if (clickBlocked) return

        val intent = Intent(context, OBActivity::class.java)
        context.startActivity(intent)
    }

    private fun onLinkClick(context: Context, link: ContactLink, view: View) {
        if (clickBlocked) return

        // Link 72 opens the verification of assets flow.
        if (link.id.isNotEmpty() && link.id.toInt() == 72) {
            val intent = Intent(context, VOABouncerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.putExtra("page_number", 123)
            intent.putExtra("key", "verification_of_assets")
            context.startActivity(intent)
        } else {
            (context as HomeActivity).
            addDisposable((pendingCheck ?: Single.never()).subscribe(
                {
                        // Each tap subscribes to pendingCheck again, and the Disposable is handed
                        // to HomeActivity. A true or false result passes straight to
                        // openQuickLink. An error is not rethrown: onLinkError still opens the
                        // link, with allowed set to false.
                        ok ->
                    onLinkResult(context, link, ok)
                }, {
                        error ->
                    onLinkError(context, link, error)
                }))
        }
    }

    private fun onLinkResult(context: Context, link: ContactLink, allowed: Boolean) {
        val hc = context as HomeActivity // ensure home activity
        hc.openQuickLink(link, allowed)
    }

    private fun onLinkError(context: Context, link: ContactLink, error: Throwable) {
        val hc = context as HomeActivity // ensure home activity
        hc.openQuickLink(link, false)
    }


    // Populate items.
    fun populateItems(profile: Profile, context: Context) {
        // Empties every row, link rows included, before share and pricing are rebuilt. renderLinks
        // must run afterwards to bring the links back.
        items.removeAll { true }

        // Check for primary user.
        if (profile.isPrimary) {
            // The share row appears only for the primary user, and its listener captures this
            // profile and context.
            val listener = View.OnClickListener { onShareClick(context, profile, it) }
            val rowText = customResources.getString("share_this_app_term")
            items.add(ActionRow(listener, rowText, ActionRow.ActionType.SHARE))
        } else {
            items.removeAll { it.type == ActionRow.ActionType.SHARE }
        }

        // Add pricing if we have a vendor.
        val vendor = prefs.getString(PrefKey.PRICING_VENDOR)
        // A stored PRICING_VENDOR adds a row whose text formats the vendor into pricing_by.
        // Without one there is no pricing row.
        if (vendor == null) {
            items.removeAll { it.type == ActionRow.ActionType.PRICING }
        } else {
            // Set it up.
            val listener = View.OnClickListener { onPricingClick(context, it) }
            val rowText = context.getString(R.string.pricing_by, vendor)
            items.add(ActionRow(listener, rowText, ActionRow.ActionType.PRICING))
        }
    }

    // Render profile content.
    fun renderProfile(profile: Profile, viewGroup: ViewGroup) {
        // Clear content.
        viewGroup.removeAllViews()

        // Check for display of parent first.
        val parent = profile.parentContact
        // Exactly one card gets the top margin: the parent when it comes first, otherwise the
        // profile itself.
        var isFirst = true
        if (parent != null && profile.showParentFirst) {
            // Add top spacing.
            val v1 = buildProfileCard(parent, true, viewGroup.context)
            viewGroup.addView(v1)
            isFirst = false
        }

        // Add body.
        val v2 = buildProfileCard(profile, isFirst, viewGroup.context)
        viewGroup.addView(v2)

        // Otherwise the parent follows the profile.
        if (parent != null && !profile.showParentFirst) {
            val v3 = buildProfileCard(parent, false, viewGroup.context)
            viewGroup.addView(v3)
        }

        // Add contacts.
        val contacts = profile.contacts
        for (contact in contacts) {
            val title = contact.title

            // A contact gets a card only if its title exactly equals the loan_officer_assistant
            // string and the user has show_loa_on_borrower_dashboard. All other contacts are left
            // out.
            if (title == viewGroup.context.resources.getString(R.string.loan_officer_assistant)) {
                val showLoa = userPermissions.hasPermission("show_loa_on_borrower_dashboard")
                if (showLoa) {
                    val v4 = buildProfileCard(contact, false, viewGroup.context)
                    viewGroup.addView(v4)
                }
            }
        }
    }

    // Render start application.
    fun renderGetStarted(viewGroup: ViewGroup, context: Context) {
        // Shows the section and fills in its message and button label from resources.
        viewGroup.setVisible()

        val info = viewGroup.findViewById<TextView>(ViewIds.getStartedMessage)
        info.text = context.getString(R.string.home_get_started)

        val button = viewGroup.findViewById<Button>(ViewIds.getStartedButton)
        button.text = customResources.getString("start_loan_app_screen_button")
    }

    // Render links.
    fun renderLinks(linkResponse: ContactResult, viewGroup: ViewGroup, context: Context) {
        // Get links to display, leaving out the Optimal Blue pricing link.
        val links = ArrayList<ContactLink>()
        linkResponse.links.forEach {
            // Exclusion is a case-insensitive substring test against optimal_blue_pricing_alt,
            // with both sides lowercased in the default locale.
            val name = it.name.lowercase(Locale.getDefault())
            val target = context.getString(R.string.optimal_blue_pricing_alt).lowercase(Locale.getDefault())
            if (!name.contains(target)) links.add(it)
        }

        // Replace list.
        items.removeAll { link -> link.type == ActionRow.ActionType.LINK }
        // Share and pricing rows stay. Only LINK rows are replaced, in the order the response
        // lists them.
        val rows = links.map { link ->
            val listener = View.OnClickListener {
                    view -> onLinkClick(context, link, view)
            }
            ActionRow(listener, link.name, ActionRow.ActionType.LINK) }
        items.addAll(rows)

        // Check for display.
        if (items.size > 0) {
            viewGroup.setVisible()
            val listCard = viewGroup.findViewById<ListCard>(ViewIds.linksCard)
            listCard.list = items
        } else {
            viewGroup.setGone()
        }
    }
}
