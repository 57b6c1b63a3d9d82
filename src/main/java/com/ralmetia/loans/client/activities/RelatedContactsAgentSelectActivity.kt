package com.ralmetia.loans.client.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import app.base2.BaseActivity
import app.contact.ContactsTabProvider
import app.contacts3.ContactId
import app.di.AppComponent
import app.loans.RelatedContactsViewModel
import com.ralmetia.loans.client.res.R
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import prefs.Preferences
import javax.inject.Inject

/**
 * Picks the buyer's agent (AGENT_SELECT_TYPE 0) or seller's agent (1) of a loan: an existing
 * partner from the contact picker, or a new one invited through the share flow. The chosen
 * partner is linked to the loan (LOAN_GUID); the screen then closes with result 1221.
 */
class RelatedContactsAgentSelectActivity : BaseActivity() {

    @Inject
    lateinit var prefs: Preferences

    @Inject
    lateinit var contactsResolver: ContactsTabProvider

    private val viewModel: RelatedContactsViewModel by viewModels()

    private val isBuyerAgent: Boolean
        get() = intent.getIntExtra("AGENT_SELECT_TYPE", 0) == 0

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.related_contacts_agent_select)

        createNavigator()
            .setTitle(intent.getStringExtra("AGENT_SELECT_TITLE") ?: getString(R.string.related_contacts_page_title))
            .setBackFinishes()
            .apply()

        findViewById<TextView>(R.id.agent_select_existing).setOnClickListener {
            val picker = Intent(this, contactsResolver.getActivityClass()).putExtra("EXTRA_SELECT_CONTACT", true)
            startActivityForResult(picker, PICK_PARTNER)
        }
        findViewById<TextView>(R.id.agent_select_invite).setOnClickListener {
            val invite = Intent(this, UnifiedShareFlowActivity::class.java)
                .putExtra(UnifiedShareFlowActivity.FROM_RELATED_CONTACTS, true)
            startActivityForResult(invite, INVITE_PARTNER)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker answers RESULT_OK with the contact's id; the share flow answers 775 with the
        // new agent's guid. Anything else (a cancel) leaves the screen open.
        val partnerGuid = when {
            requestCode == PICK_PARTNER && resultCode == Activity.RESULT_OK ->
                data?.getParcelableExtra<ContactId>("EXTRA_SELECTED_CONTACT_ID")?.guid
            requestCode == INVITE_PARTNER && resultCode == 775 -> data?.getStringExtra("AGENT_GUID")
            else -> null
        }
        if (!partnerGuid.isNullOrEmpty()) linkAgent(partnerGuid)
    }

    private fun linkAgent(partnerGuid: String) {
        viewModel.updatePartner(intent.getStringExtra("LOAN_GUID"), partnerGuid, buyerAgent = isBuyerAgent) {
            setResult(1221)
            finish()
        }
    }

    companion object {
        private const val PICK_PARTNER = 1
        private const val INVITE_PARTNER = 2
    }
}
