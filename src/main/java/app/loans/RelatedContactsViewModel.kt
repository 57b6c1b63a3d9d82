/*
 * Holds the related-contact state of one loan as three LiveData streams, the sellers agent, the
 * buyers agent and the other partners, plus a loading flag. Each of the three operations sets
 * loading and runs GraphQL calls in a coroutine on the main dispatcher. It maps the response with
 * RelatedContactPartner mappers, then queries the partners added through the loan application and
 * appends them. The agent slots are written before the partner list is filtered, because that
 * filter drops entries equal to the current agent values. On failure, loading is cleared and the
 * error goes to handleError.
 */
package app.loans

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.contacts2.ContactsRepository
import app.contacts3.PagedContactsResult
import app.loan.RelatedContactPartner
import app.loan.model.AgentInput
import app.network2.awaitApolloResponse
import app.util.getString
import app.util.tryAsyncWithDefaults
import app.util.updateValue
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.loans.client.resources.R
import com.apollographql.apollo.api.Input
import kotlinx.coroutines.Dispatchers
import unnamed.PartnersForLoanQuery
import unnamed.PartnersThroughLoanQuery
import unnamed.UnlinkPartnerMutation
import unnamed.UpdatePartnerMutation

/**
 * Related Contacts
 *
 * Two contact roles are considered agents: sellers agent and buyers agent. All other contacts are considered partners.
 * Agent data accessed via separate livedata object from all other partners.
 * Partner input is used to link and unlink contacts from a loan
 *
 */
class RelatedContactsViewModel(
 app: Application) : com.ralmetia.core.controllers.SNBaseViewModel(app) {

    init {
        // Fills the @Inject fields from the application component while the view model is built,
        // before the property initializers below run.
        GlobalApplication.component.inject(this)
    }

    /**
     * Each Mutable field is private and written only inside this class. The paired public LiveData
     * gives observers a read-only view of the same object.
     */
    private val sellersAgentData = MutableLiveData<RelatedContactPartner>()
    val sellersAgent: LiveData<RelatedContactPartner> = sellersAgentData

    private val buyersAgentData = MutableLiveData<RelatedContactPartner>()
    val buyersAgent: LiveData<RelatedContactPartner> = buyersAgentData

    private val partnersData = MutableLiveData<List<RelatedContactPartner>>()
    val partners: LiveData<List<RelatedContactPartner>> = partnersData

    private val partnerResultData = MutableLiveData<PagedContactsResult>()
    @javax.inject.Inject lateinit var repository: ContactsRepository

    /**
     * Set true at the start of each operation and false when it finishes or fails. Unlike the
     * other streams, it is public and mutable.
     */
    val loading = MutableLiveData<Boolean>()


    /**
     * Updates a partner on a loan; agent and partner data are taken directly from the mutation response.
     * Invokes [callback] once the data has been updated.
     * Note: Does not refresh agent data from REST API.
     */
    fun updatePartner(loanGuid: String?, partnerGuid: String?, buyerAgent: Boolean, callback: () -> Unit) {
        // A null or blank id returns at once. In that case loading is never set and callback is
        // never invoked.
        if (loanGuid == null || loanGuid.isBlank() || partnerGuid == null || partnerGuid.isBlank()) return
        loading.updateValue(true)
        // The block runs in this view model's scope on the main dispatcher, and the Apollo calls
        // suspend rather than block. If the block throws before its last line, the onError lambda
        // runs instead, so callback is not reached.
        tryAsyncWithDefaults(
         scope = this, context = Dispatchers.Main,
         block = {

             val response = snServiceProvider.apolloClient.mutate(
              UpdatePartnerMutation(
               partnerInput = AgentInput(
                loanGuid = Input.optional(loanGuid),
                partnerGuid = Input.optional(partnerGuid),
                buyer_agent = buyerAgent
               )
              )
             ).awaitApolloResponse()

             //Agents
             sellersAgentData.updateValue(when {
               // buyerAgent selects which agent slot (the one just updated) is read from the
               // response. The other slot is reset to an empty RelatedContactPartner.
               buyerAgent -> RelatedContactPartner()
               else ->
                   RelatedContactPartner.getUpdatedSellersAgentMapper()(response.data?.result?.loan?.sellersAgent)
                    .setSubtitle(getString(R.string.related_contacts_sellers_agent))})

             buyersAgentData.updateValue(when {
                 // With buyerAgent false, the buyers slot becomes an empty RelatedContactPartner
                 // even when the response still carries a buyers agent.
                 buyerAgent.not() -> RelatedContactPartner()
              else ->
                  RelatedContactPartner.getUpdatedBuyersAgentMapper()(response.data?.result?.loan?.buyersAgent)
                  .setSubtitle(getString(R.string.related_contacts_buyers_agent))
             })

             //Partners
             val partners = response.data?.result?.loan?.partners?.map { d -> RelatedContactPartner.getUpdatedPartnerMapper()(d) }?.toMutableList() ?: mutableListOf()

             val loanResponse = snServiceProvider.apolloClient.query(
              PartnersThroughLoanQuery(
               loanGuid
              )
             ).awaitApolloResponse()

             val list = loanResponse.data?.loan?.partners?.map {
                 // Only loan-application partners get the "added in loan app" subtitle. Partners
                 // from the mutation response keep whatever their mapper sets.
                 d -> RelatedContactPartner.getLoanApplicationPartnerMapper()(d).setSubtitle(getString(R.string.related_contacts_subtitle_added_in_loan_app))
             }?.toMutableList() ?: mutableListOf()

             partners.addAll(list)

             when (partners.contains(sellersAgentData.value)) {
                 // contains and remove compare by equals, and remove drops only the first match.
                 // So a partner equal to the sellers agent that came from both sources stays in
                 // the list once. An emptied agent slot removes a partner only if one equals an
                 // empty RelatedContactPartner.
                 true -> partners.remove(sellersAgentData.value)
                 else -> false
             }

             when (partners.contains(buyersAgentData.value)) {
                 true -> partners.remove(buyersAgentData.value)
                 else -> false
             }

             partnersData.updateValue(partners)
             loading.updateValue(false)
             callback()
         },
         onError = {
             loading.updateValue(false)
             handleError(it)})
    }

    /**
     * Remove a related contact partner link from a loan
     * Note: Does not refresh agent data from REST API.
     */
    fun unlinkPartner(loanGuid: String, partnerGuid: String, buyerAgent: Boolean) {
        // Unlike updatePartner, this has no blank-id guard and no completion callback. Observers
        // learn that it has finished through loading and partners.
        loading.updateValue(true)
        tryAsyncWithDefaults(
         scope = this, context = Dispatchers.Main,
         block = {

             val response = snServiceProvider.apolloClient.mutate(
              UnlinkPartnerMutation(
               partnerInput = AgentInput(
                loanGuid = Input.optional(loanGuid),
                partnerGuid = Input.optional(partnerGuid),
                buyer_agent = buyerAgent
               )
              )
             ).awaitApolloResponse()

             //Agents
             sellersAgentData.updateValue(when {
                 // Only the slot that buyerAgent does not name is read from the response; the
                 // unlinked agent's slot is emptied.
                 buyerAgent.not() -> RelatedContactPartner()
                 else ->
                     RelatedContactPartner.getUnlinkedSellersAgentMapper()(response.data?.result?.loan?.sellersAgent)
                         .setSubtitle(getString(R.string.related_contacts_subtitle_sellers_agent))})

             buyersAgentData.updateValue(when {
                 buyerAgent -> RelatedContactPartner()
                 else ->
                     RelatedContactPartner.getUnlinkedBuyersAgentMapper()(response.data?.result?.loan?.buyersAgent)
                         .setSubtitle(getString(R.string.related_contacts_subtitle_buyers_agent))
             })

             //Partners
             val partnerList =
              response.data?.result?.loan?.partners?.map { d -> RelatedContactPartner.getUnlinkedPartnerMapper()(d) }?.toMutableList() ?: mutableListOf()
             val loanResponse = snServiceProvider.apolloClient.query(
              PartnersThroughLoanQuery(loanGuid)
             ).awaitApolloResponse()
             val list = loanResponse.data?.loan?.partners?.map {
                 d -> RelatedContactPartner.getLoanApplicationPartnerMapper()(d)
                 .setSubtitle(getString(R.string.related_contacts_subtitle_added_in_loan_app))
             }?.toMutableList() ?: mutableListOf()
             partnerList.addAll(list)

             when (partnerList.contains(sellersAgentData.value)) {
                 // The same agent filter as in updatePartner, run against the slots written just
                 // above. The slot of the unlinked agent now holds an empty placeholder.
                 true -> partnerList.remove(sellersAgentData.value)
                 else -> false
             }

             when (partnerList.contains(buyersAgentData.value)) {
                 true -> partnerList.remove(buyersAgentData.value)
                 else -> false
             }

             partnersData.updateValue(partnerList)
             loading.updateValue(false)
         },
         onError = {
             loading.updateValue(false)
             handleError(it)

         }
        )
    }


    /**
     * Query loan to get all available partners. Set Seller and Buyer agents explicitly
     */
    fun getAssociatedPartners(loanGuid: String) {
        loading.updateValue(true)
        tryAsyncWithDefaults(
         scope = this, context = Dispatchers.Main,
         block = {

            //Seller and buyer agent
            snServiceProvider.apolloClient.query(
             PartnersForLoanQuery(
              loanGuid
             )
            ).awaitApolloResponse()
                .let {
                    // Both agents are read here, while update and unlink empty one slot. The
                    // mapper receives null when the response lacks the loan or the agent.
                    sellersAgentData.updateValue(
                     RelatedContactPartner.getSellersAgentMapper()(it.data?.loan?.sellersAgent)
                         .setSubtitle(getString(R.string.related_contacts_subtitle_sellers_agent))
                    )
                    buyersAgentData.updateValue(
                     RelatedContactPartner.getBuyersAgentMapper()(it.data?.loan?.buyersAgent)
                         .setSubtitle(getString(R.string.related_contacts_subtitle_buyers_agent))
                    )

                    // Partners from this query are mapped without a subtitle. A null loan or null
                    // partners field yields an empty list.
                    val partnerList = it.data?.loan?.partners
                        ?.map { d -> RelatedContactPartner.getPartnerMapper()(d) } ?.toMutableList() ?: mutableListOf()

                    // This second query starts only after the first response has been handled, so
                    // the two requests run one after the other.
                    val loanResponse = snServiceProvider.apolloClient.query(
                     PartnersThroughLoanQuery(loanGuid)
                    ).awaitApolloResponse()

                    // Return list of all partners added in loan application
                    val list = loanResponse.data?.loan?.partners?.map { d -> RelatedContactPartner.getLoanApplicationPartnerMapper()(d)
                       .setSubtitle(getString(R.string.related_contacts_subtitle_added_in_loan_app)) }?.toMutableList() ?: mutableListOf()
                    // The first query's partners come first, then the loan-application ones. For
                    // example, 2 plus 3 gives a 5-entry list before the agent filter.
                    partnerList.addAll(list)

                    // Check if Buyer or Seller Agent exists within the partners list
                    when (partnerList.contains(sellersAgentData.value)) {
                        true -> partnerList.remove(sellersAgentData.value)
                        else -> false
                    }
                    when (partnerList.contains(buyersAgentData.value)) {
                        true -> partnerList.remove(buyersAgentData.value)
                        else -> false
                    }

                    // Partners are published only after both queries finish, so observers never
                    // see the list without its loan-application entries.
                    partnersData.updateValue(partnerList)
                    loading.updateValue(false)
                }
        },
         onError = {
             loading.updateValue(false)
             handleError(it)
         }
        )
    }
}
