/*
 * Runs ActivityFeedQuery's parser on two one-item answers: a disclosure with a nested loan, and a
 * user. A helper wraps each item in the data envelope.
 */
package graphql

import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** A feed item is read as the kind its __typename names; the other kinds stay null. */
class ActivityFeedQueryTest {

    /**
     * Both !! assert that data and feedItem are present in the parsed answer.
     */
    private fun parse(item: String) =
        ActivityFeedQuery("x").parse(Buffer().writeUtf8("""{"data":{"feedItem":$item}}""")).data!!.feedItem!!

    @Test
    fun itemIsReadAsItsOwnKind() {
        val disclosure = parse("""{"__typename":"DisclosureAssignment","id":"7","loan":{"__typename":"LoanApp","id":"L9"}}""")
        assertEquals("7", disclosure.disclosureAssignment!!.id)
        // The nested loan keeps its own __typename as typename.
        assertEquals("LoanApp", disclosure.disclosureAssignment!!.loan!!.typename)
        assertEquals("L9", disclosure.disclosureAssignment!!.loan!!.id)
        assertNull(disclosure.appUser)

        val user = parse("""{"__typename":"AppUser","guid":"u1","name":null}""")
        assertEquals("u1", user.appUser!!.guid)
        // A null name parses to null instead of failing.
        assertNull(user.appUser!!.name)
        assertNull(user.disclosureAssignment)
        assertNull(user.loanDoc)
    }
}
