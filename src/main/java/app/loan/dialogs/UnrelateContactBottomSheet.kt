/*
 * Shows a bottom sheet of contact actions for a related agent on a loan, with a button that
 * removes that agent through a caller-supplied callback. newInstance packs the loan id, contact
 * id, contact and buyer/seller flag into arguments, which the lazy properties read back on first
 * access. onCreateView builds the rows: an SMS row and a collapsible drawer of dialable mobile and
 * office numbers, an email row, and the remove and cancel buttons. The callback lives only in the
 * constructor property, so onCreate closes any sheet the system recreates.
 */
package app.loan.dialogs

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.di.AppComponent
import app.loan.RelatedContactPartner
import app.loans.RelatedContactsViewModel
import app.util.lazy
import app.util.NexusStrings
import app.util.ViewUtils
import app.util.setGone
import app.util.setVisible
import app.util.toggleVisibility
import com.ralmetia.loans.client.AppResources.R
import kotlin.math.roundToInt

class UnrelateContactBottomSheet(val unlinkCallback: (loanGuid: String, contactGuid: String, isBuyerAgent: Boolean) -> Unit = { _, _, _ -> }) : VoaBottomSheet() {

    // input values
    private val loanGuid: String by lazy { arguments?.getString("LOAN_GUID") ?: "" }
    // Each argument has a fallback for missing arguments or keys: empty strings for both ids, null
    // for the contact and false for the flag.
    private val contactGuid: String by lazy { arguments?.getString("CONTACT_GUID") ?: "" }
    private val contact: RelatedContactPartner? by lazy { arguments?.getParcelable<RelatedContactPartner>("CONTACT") }
    private val isBuyerAgent: Boolean by lazy { arguments?.getBoolean("IS_BUYER_AGENT", false) ?: false }

    // vm
    private val viewModel: RelatedContactsViewModel by viewModels()

    // view values
    private var phonesExpanded = false

    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    // Every dismissal is forwarded to the base class's notifyHostAndDismiss; the flag is ignored.
    override fun onDismissed(uninitialized: Boolean) {
        super.notifyHostAndDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.UnrelateBottomSheetTheme)
        // A sheet the system recreates (rotation, restored process) has lost its callback, so it
        // closes; the user opens it again from the row.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.unrelate_contact_bottom_sheet, container, false)

        // Vars
        val removeAgentButton = view.findViewById<LinearLayout>(R.id.remove_agent)
        val removeButtonText = view.findViewById<TextView>(R.id.remove_agent_text)
        val cancelButton = view.findViewById<Button>(R.id.cancel_button)

        val expandPhoneWrapper = view.findViewById<LinearLayout>(R.id.expand_phone_action)
        val callPhoneChevron = view.findViewById<ImageView>(R.id.call_phone_chevron)

        val phoneWrapper = view.findViewById<LinearLayout>(R.id.text_container)
        val emailWrapper = view.findViewById<LinearLayout>(R.id.email_container)
        val expandedPhoneWrapper = view.findViewById<LinearLayout>(R.id.expand_phone_container)
        // Starts the drawer empty, so only the phone rows added below appear in it.
        expandedPhoneWrapper.removeAllViews()

        // Counts rows added to the drawer, for example 1 for mobile only, 1 for office only and 2
        // for both; 0 hides the drawer toggle below.
        var phoneCount = 0

        // Text
        removeButtonText.text =
            if (isBuyerAgent) this.getString(R.string.related_contacts_remove_buyers_agent)
            else this.getString(R.string.related_contacts_remove_sellers_agent)

        // interactions
        // phone drawer
        // phone
        if (!contact?.phone.isNullOrEmpty()) {
            val phone = View.inflate(context, R.layout.phone_number_line, null)

            // Converts 12 dp to pixels for each side; at density 2.0 this is 24 px, and at 2.625
            // it is 31.5, rounded to 32 px.
            ViewUtils.setMarginStart(phone, (phone.resources.displayMetrics.density * 12).roundToInt())
            ViewUtils.setMarginEnd(phone, (12 * phone.resources.displayMetrics.density).roundToInt())

            val title = phone.findViewById<TextView>(R.id.phone_line_title)
            title.text = this.getString(R.string.basic_phone)
            val number = phone.findViewById<TextView>(R.id.phone_line_phone_number)
            // The dotted format is for display only; the tel: URI below uses the raw number.
            number.text = NexusStrings.formatPhoneWithDots(this.contact?.phone)
            phone.setOnClickListener {
                val intent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL opens the dialer prefilled without placing the call, and nothing
                // starts when the fragment has no context.
                intent.data = Uri.parse("tel:${this.contact?.phone}")
                this.context?.startActivity(intent)
            }
            expandedPhoneWrapper.addView(phone)
            phoneCount++

            phoneWrapper.setVisible()
            phoneWrapper.setOnClickListener {
                val intent = Intent(Intent.ACTION_SENDTO)
                // Uri.encode escapes the number for the smsto: URI, while the tel: URIs embed it
                // as is.
                intent.data = Uri.parse("smsto:${Uri.encode(this.contact?.phone)}")
                this.context?.startActivity(intent)
            }
        } else {
            phoneWrapper.setGone()
        }

        // work
        if (!contact?.unformattedOfficePhone.isNullOrEmpty()) {
            phoneCount++
            val phone = View.inflate(context, R.layout.phone_number_line, null)
            ViewUtils.setMarginStart(phone, (phone.resources.displayMetrics.density * 12).roundToInt())
            ViewUtils.setMarginEnd(phone, (12 * phone.resources.displayMetrics.density).roundToInt())

            val title = phone.findViewById<TextView>(R.id.phone_line_title)
            title.text = this.getString(R.string.phone_work)
            val number = phone.findViewById<TextView>(R.id.phone_line_phone_number)
            number.text = NexusStrings.formatPhoneWithDots(this.contact?.unformattedOfficePhone)
            phone.setOnClickListener {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${this.contact?.unformattedOfficePhone}")
                this.context?.startActivity(intent)
            }
            expandedPhoneWrapper.addView(phone)
        }

        // email
        if (!this.contact?.email.isNullOrEmpty()) {
            emailWrapper.setVisible()
            emailWrapper.setOnClickListener {
                try {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    // A bare mailto: target with the recipient in EXTRA_EMAIL as a one-element
                    // array narrows the handlers to email apps.
                    intent.data = Uri.parse("mailto:")
                    val splitPhone = arrayOf(contact?.email)
                    intent.putExtra(Intent.EXTRA_EMAIL, splitPhone)
                    // When no app handles ACTION_SENDTO, the ActivityNotFoundException is caught
                    // and a short toast is shown instead.
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this.context, getString(R.string.no_email_clients_installed_alt), Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            emailWrapper.setGone()
        }

        // phone drawer
        if (phoneCount > 0) {
            expandPhoneWrapper.setVisible()

            expandPhoneWrapper.setOnClickListener {
                // The return value of toggleVisibility is taken as the new state; the chevron
                // points up and the header turns primary-tinted while the drawer is expanded.
                phonesExpanded = expandedPhoneWrapper.toggleVisibility()
                callPhoneChevron.setImageDrawable(context?.getDrawable(
                    if (phonesExpanded) R.drawable.sn_icon_chevron_up_small
                    else R.drawable.sn_icon_chevron_down_small
                ))

                if (phonesExpanded) {
                    expandPhoneWrapper.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.sn_color_primary_5, null))
                } else {
                    expandPhoneWrapper.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.sn_color_white, null))
                }
            }
        } else {
            expandPhoneWrapper.setGone()
        }

        // buttons
        removeAgentButton.setOnClickListener {
            // Passes the argument values, which may be empty strings if they were missing, and
            // then closes the sheet; the removal itself is left to the callback.
            this.unlinkCallback(this.loanGuid, this.contactGuid, this.isBuyerAgent)
            dismiss()
        }

        cancelButton.setOnClickListener {
            dismiss()
        }

        return view
    }

    companion object Factory {
        fun newInstance(
            fragmentManager: FragmentManager?,
            loanGuid: String?,
            contactGuid: String?,
            contact: RelatedContactPartner?,
            isBuyerAgent: Boolean,
            unlinkCallback: (String, String, Boolean) -> Unit,
        ): UnrelateContactBottomSheet {
            // The callback goes into the constructor, while all the other inputs travel in the
            // arguments bundle.
            val bottomSheet = UnrelateContactBottomSheet(unlinkCallback)
            val bundle = Bundle()
            // Null ids are stored as null and read back as empty strings by the lazy properties.
            bundle.putString("LOAN_GUID", loanGuid)
            bundle.putString("CONTACT_GUID", contactGuid)
            bundle.putParcelable("CONTACT", contact)
            bundle.putBoolean("IS_BUYER_AGENT", isBuyerAgent)
            bottomSheet.arguments = bundle

            // With a null manager the sheet is built but never shown, and the caller still gets
            // the instance.
            if (fragmentManager != null) bottomSheet.show(fragmentManager, "UnrelateContactBottomSheet")

            return bottomSheet
        }
    }
}
