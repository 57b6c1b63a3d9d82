/*
 * Parses three canned GraphQL answers with the generated query parsers and turns one node of each
 * into a Contact model. Every JSON object carries __typename, which the parsers read to pick
 * fragments and inline types. The partner answer nests a connection inside a ServicerProfile, and
 * the external answer wraps each contact in a SearchNode item. The `!!` chains fail the test at
 * once if a level of the parsed tree is missing.
 */
package app.contacts2

import app.contacts3.Contact
import app.contacts3.ContactType
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import unnamed.ExternalContactsQuery
import unnamed.GetPartnerContactsQuery
import unnamed.GetServicerContactsQuery

/** Contact pages read from GraphQL answers through the operations' parsers and Contact's companions. */
class ContactPagesTest {

    @Test
    fun pagesAreReadIntoContacts() {
        // The page size 20 and empty cursor only build the operation; the answer comes from the
        // buffer, so no request is sent.
        val servicers = GetServicerContactsQuery(20, "").parse(Buffer().writeUtf8(
            """{"data":{"contacts":{"__typename":"ServicerConnection","totalCount":1,
               "pageInfo":{"__typename":"PageInfo","endCursor":"c1","hasNextPage":false},
               "nodes":[{"__typename":"ServicerProfile","id":"7","guid":"s1","name":"Ann Lee","last_name":"Lee",
               "title":"Loan officer","email":"ann@lend.test","unformatted_phone":"5550100","profile_img_url":null,
               "effective_company_name":"Lend Co"}]}}}""")).data!!.contacts!!
        assertEquals("c1", servicers.pageInfo.endCursor)
        // The assertion below expects firstName to be the first word of name (Ann from Ann Lee)
        // and phone to read unformatted_phone, the only phone field in this node.
        val servicer = Contact.Servicer.from(servicers.nodes!![0])
        assertEquals(listOf("s1", "Ann", "Lend Co", "5550100"), listOf(servicer.id.guid, servicer.firstName, servicer.company, servicer.phone))

        val partners = GetPartnerContactsQuery(20, "").parse(Buffer().writeUtf8(
            """{"data":{"contacts":{"__typename":"ServicerProfile","contacts":{"__typename":"PartnerConnection","totalCount":2,
               "pageInfo":{"__typename":"PageInfo","endCursor":null,"hasNextPage":false},
               "nodes":[{"__typename":"Partner","id":"3","guid":"p1","name":"Bo Ray","last_name":"Ray","phone":"(555) 0101",
               "unformatted_phone":"5550101","email":"bo@realty.test","email_milestone_progress":true}, null]}}}}""")).data!!.contacts!!.contacts!!
        // The partner node is read through its partner fragment. The expected phone is the
        // unformatted 5550101, not (555) 0101, and contactId().partnerId() gives the numeric id 3,
        // not the guid p1.
        val partner = Contact.ContactDetails.fromPartner(partners.nodes!![0]!!.fragments.partner)
        assertEquals(listOf("Bo", "Ray", "5550101", "3"), listOf(partner.firstName, partner.lastName, partner.phone, partner.contactId().partnerId()))
        // The node's only flag is email_milestone_progress, and the expected pair (false, true)
        // pins how it lands in the two options.
        assertEquals(listOf(false, true), listOf(partner.option1, partner.option2))
        // A null entry in nodes stays null in the parsed list, so callers must handle nullable
        // nodes.
        assertNull(partners.nodes!![1])

        val external = ExternalContactsQuery().parse(Buffer().writeUtf8(
            """{"data":{"contacts":{"__typename":"SearchConnection","totalCount":2,
               "pageInfo":{"__typename":"PageInfo","endCursor":"e2","hasNextPage":true},
               "nodes":[{"__typename":"SearchNode","item":{"__typename":"Contact","id":"9","guid":"x1","name":"Cy Po",
               "last_name":"Po","email":null,"phone":"5550102","title":null}},
               {"__typename":"SearchNode","item":{"__typename":"Company"}}]}}}""")).data!!.contacts!!
        // asContact is set only when the item's __typename is Contact; the Company node below
        // gives null. The null email and title are accepted, and phone lands in phoneCell.
        val user = Contact.ExternalUser.fromAsContact(external.nodes!![0]!!.item!!.asContact!!)
        assertEquals(listOf(ContactType.EXTERNAL, "Cy", "5550102"), listOf(user.id.type, user.firstName, user.phoneCell))
        assertNull(external.nodes!![1]!!.item!!.asContact)
        assertFalse(servicers.pageInfo.hasNextPage)
    }
}
