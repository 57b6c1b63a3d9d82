/*
 * Asks the user whether a related contact is a partner, a buyer's agent or a seller's agent.
 * onCreate reads the contact, the existing agents and the loan GUID from the extras into fields.
 * The radio handlers and the submit step use those fields. Picking an agent role that is already
 * filled relabels that option with an asterisk and shows a warning. The checkmark submits:
 * choosing partner ends with RESULT_CANCELED, and any other choice goes through
 * RelatedContactsViewModel.updatePartner, which finishes the activity in its callback.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import app.base2.BaseActivity
import com.ralmetia.loans.client.res.R
import com.ralmetia.snui.widget.SNUIAvatar
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.di.AppComponent
import app.loan.RelatedContactPartner
import app.contacts.ContactBottomSheet
import ui.ViewIds
import app.util.setGone
import app.util.setVisible
import app.loans.RelatedContactsViewModel

class RelatedContactsOtherPartnerSelectActivity : BaseActivity() {

  /**
   * These four fields are set once in onCreate. Each is null when its extra is missing.
   */
  private var relatedContact: RelatedContactPartner? = null
  private var buyerAgent: RelatedContactPartner? = null
  private var sellerAgent: RelatedContactPartner? = null
  private var loanGuid: String? = null

  private val viewModel: RelatedContactsViewModel by viewModels()

  override fun inject(appComponent: AppComponent) {
    appComponent.inject(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    overridePendingTransition(R.anim.fadein, R.anim.fadeout)

    setContentView(R.layout.related_contacts_other_partner_select_fragment)

    relatedContact = intent.extras?.getParcelable("RELATED_CONTACT")
    buyerAgent = intent.extras?.getParcelable("BUYER_AGENT")
    sellerAgent = intent.extras?.getParcelable("SELLER_AGENT")
    loanGuid = intent.extras?.getString("LOAN_GUID")

    val navigator = createNavigator()

    navigator
      .setTitle(getString(R.string.related_contacts_other_partner_page_title))
      .setBackClickListener { onBackPressed() }
      .setCheckmarkClickListener { onNextClick(it) }
      .apply()

    // The contact views are looked up inside the contactLayout view, not across the whole
    // activity.
    val contactLayout = findViewById<View>(ViewIds.contactLayout)
    val contactLayoutContainer = contactLayout.findViewById<LinearLayout>(ViewIds.contactLayoutContainer)
    val contactName = contactLayout.findViewById<TextView>(ViewIds.contactName)
    val contactTitle = contactLayout.findViewById<TextView>(ViewIds.contactTitle)
    val profileImage = contactLayout.findViewById<SNUIAvatar>(ViewIds.profileImage)
    val chevron = contactLayout.findViewById<ImageView>(ViewIds.chevron)

    contactLayoutContainer.setOnClickListener { onContactInfoClick(it) }

    contactName.text = relatedContact?.fullName
    // The subtitle row is shown only when the contact has a subtitle; otherwise it is removed from
    // the layout.
    if (relatedContact?.subtitle != null) {
      contactTitle.setVisible()
      contactTitle.text = relatedContact?.subtitle
    }
    else {
      contactTitle.setGone()
    }
    // Missing name parts become empty strings, and the last name is passed before the first name.
    profileImage.setImageUrlWithInitials(
      relatedContact?.profileImgUrl ?: "",
      (relatedContact?.lastName ?: "") to (relatedContact?.firstName ?: "")
    )

    // The chevron drawable is set in code so that the row reads as tappable, since tapping it
    // opens the contact sheet.
    chevron.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.sn_icon_chevron_right_small))

    findViewById<TextView>(ViewIds.questionText).text =
      getString(R.string.related_contacts_other_partner_question, relatedContact?.fullName)

    findViewById<RadioButton>(ViewIds.radioButtonPartner).setOnClickListener { onPartnerOptionChecked(it) }
    findViewById<RadioButton>(ViewIds.radioButtonSeller).setOnClickListener { onSellerAgentChecked(it) }
    findViewById<RadioButton>(ViewIds.radioButtonBuyer).setOnClickListener { onBuyerAgentChecked(it) }
  }

  private fun onNextClick(view: View) {
    submitSelection()
  }

  private fun onContactInfoClick(view: View) {
    // Opens the contact bottom sheet for this contact as a PARTNER type. A missing GUID becomes an
    // empty string.
    ContactBottomSheet.newInstance(
      ContactId(
        ContactType.PARTNER,
        relatedContact?.guid ?: ""
      )
    ).show(supportFragmentManager, "ContactBottomSheet")
  }

  /**
   * Choosing partner resets both agent labels to their plain text and hides any warning from an
   * earlier choice.
   */
  private fun onPartnerOptionChecked(view: View) {
    findViewById<RadioButton>(ViewIds.radioButtonBuyer).text =
      getString(R.string.related_contacts_buyers_agent)

    findViewById<RadioButton>(ViewIds.radioButtonSeller).text =
      getString(R.string.related_contacts_sellers_agent)

    findViewById<TextView>(ViewIds.warningText).setGone()
  }

  /**
   * The buyer label is reset first, because a warning is only ever shown for the option currently
   * chosen.
   */
  private fun onSellerAgentChecked(view: View) {
    findViewById<RadioButton>(ViewIds.radioButtonBuyer).text =
      getString(R.string.related_contacts_buyers_agent)

    // An existing seller's agent with an id means the role is taken. The label gets an asterisk,
    // and the warning names that agent and the role.
    if (sellerAgent?.id != null) {
      findViewById<RadioButton>(ViewIds.radioButtonSeller).text =
        "${getString(R.string.related_contacts_sellers_agent)}*"
      findViewById<TextView>(ViewIds.warningText).apply {
        setVisible()
        text = getString(
          R.string.related_contacts_other_partner_warning,
          sellerAgent?.fullName,
          "Seller's Agent"
        )
      }
    }
    else {
      findViewById<TextView>(ViewIds.warningText).setGone()
      // removeSuffix strips a trailing asterisk left by an earlier selection and leaves text
      // without one unchanged.
      findViewById<RadioButton>(ViewIds.radioButtonSeller).text = findViewById<RadioButton>(ViewIds.radioButtonSeller).text.removeSuffix("*")
    }
  }

  private fun onBuyerAgentChecked(view: View) {
    findViewById<RadioButton>(ViewIds.radioButtonSeller).text =
      getString(R.string.related_contacts_sellers_agent)
    // This mirrors the seller branch for an existing buyer's agent.
    if (buyerAgent?.id != null) {
      findViewById<RadioButton>(ViewIds.radioButtonBuyer).text =
        "${getString(R.string.related_contacts_buyers_agent)}*"
      findViewById<TextView>(ViewIds.warningText).apply {
        setVisible()
        text = getString(
          R.string.related_contacts_other_partner_warning,
          buyerAgent?.fullName,
          "Buyer's Agent"
        )
      }
    }
    else {
      findViewById<TextView>(ViewIds.warningText).setGone()
    }
  }

  private fun submitSelection() {
    // Choosing partner changes nothing in the view model; the activity just returns
    // RESULT_CANCELED.
    if (findViewById<RadioButton>(ViewIds.radioButtonPartner).isChecked) {
      setResult(RESULT_CANCELED)
      finish()
      return
    }

    // The buyerAgent flag is true only when the buyer button is checked. Any other case, including
    // choosing seller, sends false.
    findViewById<RadioButton>(ViewIds.radioButtonBuyer).isChecked.let {
      viewModel.updatePartner(
        loanGuid, relatedContact?.guid, buyerAgent = it
      ) {
        // The result 1221 is set only once updatePartner invokes this callback, so the caller can
        // tell it apart from the cancelled partner choice.
        setResult(1221)
        finish()
      }
    }
  }

  override fun onError(e: Throwable?) {
    // A null error is ignored. A non-null one is printed and then sent to logUtils.
    if (e != null) {
      e.printStackTrace()
      // TODO: deal with crash?
      logUtils.logError(e)
    }
  }

}
