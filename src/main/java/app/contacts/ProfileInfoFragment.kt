/*
 * Shows a contact's details and lets the user act on them. All data comes from the
 * ContactDetailViewModel shared with the host activity. Each emission of contacts reruns
 * bindProfile, which rebuilds the name, info rows, licenses section and save row. Row listeners
 * capture that emission's profile and lead either to intents or to methods of the host, which must
 * be a ProfileActivity for those casts to succeed.
 */
package app.contacts

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import app.base2.BaseViewFragment
import app.contacts3.ActionRow
import app.contacts3.ActionRow.ActionType
import app.contacts3.ContactInfo
import app.contacts3.ContactLink
import app.contacts3.InfoRow
import app.databinding.ProfileInfoBinding
import app.di.AppComponent
import app.dialogs.ListItem
import app.documents.PicassoUtils
import app.util.setGone
import app.util.setVisible
import com.ralmetia.contacts.controllers.LicenseActivity
import com.ralmetia.contacts.controllers.ProfileActivity
import com.ralmetia.loans.client.AppResources.R
import java.util.Locale
import javax.inject.Inject

class ProfileInfoFragment : BaseViewFragment() {

    companion object {
        /**
         * Takes no arguments, because all data arrives through the activity-scoped view model.
         */
        fun newInstance(): ProfileInfoFragment {
            return ProfileInfoFragment()
        }
    }

    @Inject
    lateinit var picassoUtils: PicassoUtils

    private lateinit var binding: ProfileInfoBinding

    /**
     * Scoped to the activity, so this fragment and its pager sibling observe the same contact
     * data.
     */
    val viewModel: ContactDetailViewModel by activityViewModels()

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProfileInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so updates stop once the view is destroyed, and each new
        // emission rebinds every section.
        viewModel.contacts.observe(viewLifecycleOwner) { bindProfile(it) }
    }

    private fun bindProfile(profile: ContactInfo) {
        bindName(profile)
        bindActions(profile)
        bindLicenses()
        bindSaveContact(profile)
    }

    private fun bindName(profile: ContactInfo) {
        // A blank prefix hides the label, divider and text together so no empty row is left, while
        // a non-blank one shows all three.
        if (!profile.prefix.isBlank()) {
            setVisible(binding.prefixLabel)
            setVisible(binding.prefixDivider)
            setVisible(binding.prefixText)
            binding.prefixText.setText(profile.prefix)
        } else {
            setGone(binding.prefixLabel)
            setGone(binding.prefixDivider)
            setGone(binding.prefixText)
        }
    }

    private fun bindSaveContact(profile: ContactInfo) {
        // The listener captures this emission's profile; a later emission replaces the whole list
        // with a new row.
        val listener = View.OnClickListener { insertContact(profile) }

        val actionRow = ActionRow(listener, getString(R.string.save_contact_info_to_phone), ActionType.EXPORT)
        binding.saveContactList.list = listOf(actionRow)
    }

    /**
     * Each value is added only when non-blank, together with its matching type extra, so no empty
     * fields are sent; the company value always goes in as the name.
     */
    private fun insertContact(profile: ContactInfo) {
        try {
            val intent = Intent(ContactsContract.Intents.Insert.ACTION)
            intent.type = ContactsContract.Contacts.CONTENT_TYPE
            intent.putExtra(ContactsContract.Intents.Insert.NAME, profile.company)
            if (!profile.email.isNullOrBlank()) {
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, profile.email)
            }
            if (!profile.email.isNullOrBlank()) {
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
            }
            if (!profile.nickname.isBlank()) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, profile.nickname)
            }
            if (!profile.nickname.isBlank()) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
            }
            if (!profile.middleName.isNullOrBlank()) {
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, profile.middleName)
            }
            if (!profile.middleName.isNullOrBlank()) {
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
            }
            if (!profile.homePhone.isBlank()) {
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL, profile.homePhone)
            }
            if (!profile.homePhone.isBlank()) {
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
            }
            if (!profile.birthday.isBlank()) {
                intent.putExtra(ContactsContract.Intents.Insert.DATA, profile.birthday)
            }
            // If no app handles the insert action, startActivity throws, and the catch shows a
            // short toast instead of crashing.
            startActivity(intent)
        } catch (ex: android.content.ActivityNotFoundException) {
            Toast.makeText(context, getString(R.string.no_contact_client_installed), Toast.LENGTH_SHORT).show()
        }
    }

    private fun bindActions(profile: ContactInfo) {
        // Each row goes to the top, so the shown order is cell, office, email, address, website.
        val rows = mutableListOf<InfoRow>()
        // The birthday value is shown under the website label and opens through the host's
        // openVerification. For example, with email null and every other value set, four rows
        // result, ordered cell, office, address, website.
        if (!profile.birthday.isBlank()) {
            rows.add(0, InfoRow(View.OnClickListener { openWebsite(profile) }, getString(R.string.website),
                    "sn_icon_earth", profile.birthday))
        }
        if (!profile.homePhone.isBlank()) {
            rows.add(0, InfoRow(View.OnClickListener { openMap(profile) }, getString(R.string.address),
                    "sn_icon_map", profile.homePhone))
        }
        // Email and middleName use isNullOrBlank, so the !! in their click handlers holds, since a
        // row exists only when the value was present.
        if (!profile.email.isNullOrBlank()) {
            rows.add(0, InfoRow(View.OnClickListener { sendEmail(profile) }, getString(R.string.email),
                    "sn_icon_mail", profile.email))
        }
        if (!profile.middleName.isNullOrBlank()) {
            rows.add(0, InfoRow(View.OnClickListener { callOffice(profile) }, getString(R.string.office),
                    "sn_icon_phone", profile.middleName))
        }
        if (!profile.nickname.isBlank()) {
            rows.add(0, InfoRow(View.OnClickListener { callCell(profile) }, getString(R.string.cell),
                    "sn_icon_mobile_phone2", profile.nickname))
        }
        binding.infoList.list = rows
    }

    private fun openWebsite(profile: ContactInfo) {
        (activity as ProfileActivity).openVerification(ContactLink(url = profile.birthday))
    }

    private fun openMap(profile: ContactInfo) {
        // Uri.encode escapes the value for the query, so 1 Main St becomes
        // geo:0,0?q=1%20Main%20St, which a map app then searches for.
        val uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s", Uri.encode(profile.homePhone))
        val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        startActivity(mapIntent)
    }

    /**
     * Hands the email to the host activity, and the cast throws if the host is not a
     * ProfileActivity.
     */
    private fun sendEmail(profile: ContactInfo) {
        (activity as ProfileActivity).emailContact(profile.email!!)
    }

    /**
     * Dialing is passed to the host using the value held in middleName.
     */
    private fun callOffice(profile: ContactInfo) {
        (activity as ProfileActivity).dialPhone(profile.middleName!!)
    }

    private fun callCell(profile: ContactInfo) {
        // The cell value opens a ListItem dialog on the host's fragment manager rather than
        // dialing directly.
        ListItem.show((activity as ProfileActivity).supportFragmentManager, profile.nickname!!)
    }

    private fun bindLicenses() {
        // The flag comes from the host's launch intent, and a missing activity or extra counts as
        // false.
        val isLicenseType = activity?.intent?.getBooleanExtra("SHOW_LICENSES", false) == true
        if (isLicenseType) {
            setVisible(binding.licensesTitle)
            setVisible(binding.licensesList)

            // The spacer is shown exactly when the licenses title and list are gone.
            setGone(binding.licensesSpacer)

            val listener: View.OnClickListener = View.OnClickListener { openLicenses() }
            val actionRow = ActionRow(listener, getString(R.string.view_licenses), ActionType.LICENSES)
            binding.licensesList.list = listOf(actionRow)
        } else {
            setGone(binding.licensesTitle)
            setGone(binding.licensesList)

            setVisible(binding.licensesSpacer)
        }
    }

    private fun openLicenses() {
        val intent = Intent(context, LicenseActivity::class.java)
        // Passes the view model's contactID under the key CONTACT_ID to the license screen.
        intent.putExtra("CONTACT_ID", viewModel.contactID)
        startActivity(intent)
    }
}
