/*
 * Parses an incomplete-assignments answer. The assignments array is read in order with
 * status-based checks, and a missing array gives an empty list.
 */
package app.loan

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IncompleteAssignmentsResponseTest {

    @Test
    fun readsTheAssignmentsArrayAndNoneWhenAbsent() {
        val json = JSONObject("""{"assignments":[{"guid":"a1","title":"Sign","status":"pending"},{"guid":"a2","status":"signed"}]}""")
        val response = IncompleteAssignmentsResponse.parser(json)
        assertEquals(listOf("a1", "a2"), response.assignments.map { it.guid })
        // status pending counts as active, and signed counts as complete.
        assertTrue(response.assignments[0].isActive() && response.assignments[1].isComplete())
        assertTrue(IncompleteAssignmentsResponse.parser(JSONObject("{}")).assignments.isEmpty())
    }
}
