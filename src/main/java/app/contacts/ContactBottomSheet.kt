package app.contacts

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import app.contacts2.ContactsRepository
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactInfo
import app.di.AppComponent
import app.loan.Loan
import app.loan.LoanId
import app.loan.LoanParticipant
import app.loan.dialogs.LoanViewModel
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject

/**
 * Shows one contact with its call, text message and e-mail actions. The sheet is built either
 * from the contact's fields (name, title, phone, e-mail), or from a [ContactId], in which case the
 * contact is loaded from [ContactsRepository] once the sheet is shown. An action whose field is
 * blank is hidden.
 */
class ContactBottomSheet : SNBottomSheet() {

    @Inject
    lateinit var contactsRepository: ContactsRepository

    private var name: String = ""
    private var title: String = ""
    private var phone: String = ""
    private var email: String = ""

    private var rootView: View? = null

    private val loanViewModel: LoanViewModel by viewModels()

    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: Bundle()
        name = args.getString(ARG_NAME).orEmpty()
        title = args.getString(ARG_TITLE).orEmpty()
        phone = args.getString(ARG_PHONE).orEmpty()
        email = args.getString(ARG_EMAIL).orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.contact_bottom_sheet, container, false)
        rootView = view
        view.findViewById<TextView>(R.id.contact_sheet_call).setOnClickListener { startAction(callIntent(phone)) }
        view.findViewById<TextView>(R.id.contact_sheet_message).setOnClickListener { startAction(messageIntent(phone)) }
        view.findViewById<TextView>(R.id.contact_sheet_email).setOnClickListener { startAction(emailIntent(email)) }
        bindContent(false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val loanId = arguments?.getParcelable<LoanId>(ARG_LOAN_ID)
        if (loanId != null) {
            loanViewModel.getLoanLiveData().observe(viewLifecycleOwner) { loan -> showBorrower(loan) }
            loanViewModel.loadLoan(loanId)
            return
        }
        val contactId = arguments?.getParcelable<ContactId>(ARG_CONTACT_ID) ?: return
        addDisposable(
            contactsRepository.getContact(contactId, false)
                .subscribe({ info -> showInfo(info) }, { dismissAllowingStateLoss() })
        )
    }

    override fun onDestroyView() {
        rootView = null
        super.onDestroyView()
    }

    /**
     * Shows the borrower the arguments pick from [loan]: the co-borrower of the pair at the
     * position, or else the borrower at the position among all of the loan's borrowers. No loan
     * or no such borrower closes the sheet.
     */
    private fun showBorrower(loan: Loan?) {
        val args = arguments ?: Bundle()
        val person = loan?.let { borrowerOf(it, args.getBoolean(ARG_CO_BORROWER), args.getInt(ARG_POSITION)) }
            ?: return dismissAllowingStateLoss()
        name = person.name
        title = ""
        phone = person.phone
        email = person.email
        bindContent(true)
    }

    private fun showInfo(info: ContactInfo) {
        name = info.displayName()
        title = info.title
        phone = phoneOf(info)
        email = info.email.orEmpty()
        bindContent(true)
    }

    override fun bindContent(refresh: Boolean) {
        val view = rootView ?: return
        view.findViewById<TextView>(R.id.contact_sheet_name).text = name
        view.findViewById<TextView>(R.id.contact_sheet_title).apply {
            text = title
            visibility = if (title.isBlank()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.contact_sheet_call).apply {
            text = getString(R.string.contact_sheet_call, phone)
            visibility = if (phone.isBlank()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.contact_sheet_message).visibility =
            if (phone.isBlank()) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.contact_sheet_email).apply {
            text = getString(R.string.contact_sheet_email, email)
            visibility = if (email.isBlank()) View.GONE else View.VISIBLE
        }
    }

    private fun startAction(intent: Intent) {
        try {
            startActivity(intent)
            dismiss()
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), R.string.contact_sheet_no_app, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private const val ARG_CONTACT_ID = "CONTACT_ID"
        private const val ARG_NAME = "NAME"
        private const val ARG_TITLE = "TITLE"
        private const val ARG_PHONE = "PHONE"
        private const val ARG_EMAIL = "EMAIL"
        private const val ARG_LOAN_ID = "LOAN_ID"
        private const val ARG_CO_BORROWER = "CO_BORROWER"
        private const val ARG_POSITION = "POSITION"

        /** A sheet for the contact of [contactId], loaded when the sheet is shown. */
        @JvmStatic
        fun newInstance(contactId: ContactId): ContactBottomSheet = ContactBottomSheet().apply {
            arguments = Bundle().apply { putParcelable(ARG_CONTACT_ID, contactId) }
        }

        /** A sheet for the given fields; blank ones hide their action. */
        @JvmStatic
        fun newInstance(name: String, phone: String, email: String, title: String = ""): ContactBottomSheet =
            ContactBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(ARG_NAME, name)
                    putString(ARG_TITLE, title)
                    putString(ARG_PHONE, phone)
                    putString(ARG_EMAIL, email)
                }
            }

        /** A sheet for a contact of the contact lists. */
        @JvmStatic
        fun newInstance(contact: Contact): ContactBottomSheet =
            newInstance(contact.displayName, contact.phone, contact.email)

        /** A sheet for a contact's full details. */
        @JvmStatic
        fun newInstance(info: ContactInfo): ContactBottomSheet =
            newInstance(info.displayName(), phoneOf(info), info.email.orEmpty(), info.title)

        /** A sheet that only calls or texts [phoneNumber]. */
        @JvmStatic
        fun forPhoneNumber(phoneNumber: String): ContactBottomSheet = newInstance("", phoneNumber, "")

        /** The number to call: the mobile phone, else the work phone, else the home phone. */
        @JvmStatic
        fun phoneOf(info: ContactInfo): String =
            listOf(info.mobilePhone, info.workPhone, info.homePhone).firstOrNull { it.isNotBlank() }.orEmpty()

        @JvmStatic
        fun callIntent(phone: String): Intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null))

        @JvmStatic
        fun messageIntent(phone: String): Intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phone, null))

        @JvmStatic
        fun emailIntent(email: String): Intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))

        /**
         * A sheet for a borrower of the loan of [loanId], loaded when the sheet is shown: with
         * [coBorrower], the co-borrower of the borrower pair at [position]; else the borrower at
         * [position] among all the loan's borrowers and co-borrowers (0: the main borrower).
         */
        @JvmStatic
        fun newInstance(loanId: LoanId, coBorrower: Boolean, position: Int): ContactBottomSheet =
            ContactBottomSheet().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_LOAN_ID, loanId)
                    putBoolean(ARG_CO_BORROWER, coBorrower)
                    putInt(ARG_POSITION, position)
                }
            }

        /** The person [newInstance] with a loan id names on [loan]; null when the loan has none there. */
        @JvmStatic
        fun borrowerOf(loan: Loan, coBorrower: Boolean, position: Int): LoanParticipant.Person? =
            if (coBorrower) loan.participants.getOrNull(position)?.secondaryContact
            else loan.allBorrowers.getOrNull(position)
    }
}
