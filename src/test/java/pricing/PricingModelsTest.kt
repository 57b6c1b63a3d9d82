/*
 * Reads one fixed quote with two products, one with two prices and one with none. The tests check
 * column keys, slot switching, chosen prices and text filtering, then three rate-lock answers.
 */
package pricing

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The pricing answers: quote reading, filtering, slots and chosen prices; the rate-lock answer. */
@RunWith(RobolectricTestRunner::class)
class PricingModelsTest {

    /**
     * JUnit makes a new test instance for each method, so the setOption calls below do not carry
     * over into the filter test.
     */
    private val quote = Quote.fromJson(JSONObject("""{"search_id":"s1","ineligible_count":2,
        "products":[{"id":"p1","name":"Conventional 30","lender":"Bank A",
                     "rates":[{"rate":"6.5","price":"100.25","lock_period":"30","lock_enabled":true},
                              {"rate":"6.25","price":"99.5","lock_period":"45"}]},
                    {"id":"p2","name":"FHA 30","lender":"Bank B","rates":[]}]}"""))

    @Test
    fun quoteReadsColumnsFromThePricesAndChoosesAPrice() {
        assertEquals("s1", quote.searchId)
        // The columns follow the prices' keys in order, and lock_enabled does not become a column.
        assertEquals(listOf("rate", "price", "lock_period"), quote.fields.map { it.key })
        assertEquals("price", quote.fieldKey(1))
        // setOption(slot, index) points a slot at a column. Slot 1 moves from price (index 1) to
        // lock_period (index 2), and index 9 has no column, so fieldKey gives null.
        quote.setOption(1, 2)
        assertEquals("lock_period", quote.fieldKey(1))
        quote.setOption(1, 9)
        assertNull(quote.fieldKey(1))

        val terms = quote.priceFor(0, 0)!!.loanTerms
        assertEquals(6.5, terms.rate!!, 0.0)
        // The JSON strings "6.5" and "30" are read as a number and an Int.
        assertEquals(30, terms.lockPeriod)
        assertEquals(true, terms.isLockEnabled)
        // A price without lock_enabled leaves isLockEnabled null, not false.
        assertNull(quote.priceFor(0, 1)!!.loanTerms.isLockEnabled)
        // Product p2 has no prices and product 5 does not exist, so both give null.
        assertNull(quote.priceFor(1, 0))
        assertNull(quote.priceFor(5, 0))
    }

    @Test
    fun filterMatchesNameOrLenderInAnyCase() {
        assertEquals(listOf("p2"), quote.filtered("fha").products.map { it.id })
        assertEquals(listOf("p1"), quote.filtered("bank a").products.map { it.id })
        // A blank query keeps every product.
        assertEquals(2, quote.filtered(" ").products.size)
    }

    @Test
    fun rateLockAnswerTellsLockedPendingOrRefused() {
        val locked = RateLockResponse.parser(JSONObject("""{"status":"LOCKED","lock_period":45}"""))
        // The status "LOCKED" in capitals still counts as locked.
        assertTrue(locked.isLocked)
        assertEquals(45, locked.lockPeriod)
        val pending = RateLockResponse.parser(JSONObject("""{"status":"pending","lock_period":null}"""))
        assertTrue(pending.isPending)
        assertNull(pending.lockPeriod)
        val refused = RateLockResponse.parser(JSONObject("""{"status":"error","title":"Closed","message":"Market closed"}"""))
        // Any other status is neither locked nor pending, and message carries the reason.
        assertFalse(refused.isLocked || refused.isPending)
        assertEquals("Market closed", refused.message)
    }
}
