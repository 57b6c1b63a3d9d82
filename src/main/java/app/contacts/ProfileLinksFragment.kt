/*
 * Lists a contact's web and social links in two sections, each with a title naming the contact.
 * The titles follow the shared view model's contacts data, while the lists follow its links
 * result, so the two update independently. A tap on any link calls the host ProfileActivity's
 * openVerification.
 */
package app.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.base2.BaseViewFragment
import app.contacts3.ActionRow
import app.contacts3.ActionRow.ActionType
import app.contacts3.ContactInfo
import app.contacts3.ContactLink
import app.contacts3.ContactResult
import app.contacts3.SocialLinkRow
import app.databinding.ProfileLinksBinding
import app.di.AppComponent
import app.documents.PicassoUtils
import app.util.setGone
import app.util.setVisible
import com.ralmetia.contacts.controllers.ProfileActivity
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject

class ProfileLinksFragment : BaseViewFragment() {

    companion object {
        fun newInstance(): ProfileLinksFragment {
            return ProfileLinksFragment()
        }
    }

    @Inject
    lateinit var picassoUtils: PicassoUtils

    private lateinit var binding: ProfileLinksBinding

    val viewModel: ContactDetailViewModel by activityViewModels()

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProfileLinksBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.contacts.observe(viewLifecycleOwner) { bindTitles(it) }
        // Links arrive separately from the profile, and each emission rebuilds both lists.
        viewModel.links.observe(viewLifecycleOwner) { bindLinks(it) }
    }

    private fun bindTitles(profile: ContactInfo) {
        // Both titles format the contact's fullName into string resources and are set even while
        // their sections are hidden.
        binding.webLinksTitle.text = getString(R.string.web_links, profile.fullName)
        binding.socialLinksTitle.text = getString(R.string.social_links_title, profile.fullName)
    }

    private fun bindLinks(result: ContactResult) {
        bindWebLinks(result.getWebLinks())
        bindSocialLinks(result.getSocialLinks())
    }

    private fun bindSocialLinks(links: List<ContactLink>) {
        // An empty list hides both the social title and list; otherwise every link becomes one
        // row.
        if (!links.isEmpty()) {
            setVisible(binding.socialLinksTitle)
            setVisible(binding.socialLinksList)
            val rows = links.map {
                // A blank link name falls back to the website label, and the numeric type picks
                // the icon through getIconName.
                SocialLinkRow(View.OnClickListener { _ -> openLink(it) },
                        if (!it.name.isBlank()) it.name!! else getString(R.string.website),
                        getIconName(it.type.toInt()), it.url)
            }
            binding.socialLinksList.list = rows
        } else {
            setGone(binding.socialLinksList)
            setGone(binding.socialLinksTitle)
        }
    }

    private fun openLink(contactLink: ContactLink) {
        (activity as ProfileActivity).openVerification(contactLink)
    }

    private fun bindWebLinks(links: List<ContactLink>) {
        // Unlike the social section, the links header stays visible in both branches, so only the
        // web title and list hide when there are no web links.
        if (!links.isEmpty()) {
            setVisible(binding.linksHeader)
            setVisible(binding.webLinksTitle)
            setVisible(binding.webLinksList)
            // Web rows use the link name as it stands and open through the same host method as
            // social rows.
            val rows = links.map {
                ActionRow(View.OnClickListener { _ -> openWebLink(it) }, it.name, ActionType.LINK)
            }
            binding.webLinksList.list = rows
        } else {
            setVisible(binding.linksHeader)
            setGone(binding.webLinksTitle)
            setGone(binding.webLinksList)
        }
    }

    private fun openWebLink(contactLink: ContactLink) {
        (activity as ProfileActivity).openVerification(contactLink)
    }

    private fun getIconName(type: Int): String {
        // Any type without a case, such as 7, gets the generic sn_icon_link.
        return when (type) {
            1 -> "sn_icon_facebook"
            2 -> "sn_icon_google_plus"
            3 -> "sn_icon_linkedin"
            4 -> "sn_icon_twitter"
            5 -> "sn_icon_yelp"
            6 -> "sn_icon_youtube"
            11 -> "sn_icon_trulia"
            12 -> "sn_icon_zillow"
            13 -> "sn_icon_pinterest"
            14 -> "sn_icon_instagram"
            else -> "sn_icon_link"
        }
    }
}
