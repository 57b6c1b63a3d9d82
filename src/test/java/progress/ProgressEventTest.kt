/*
 * Checks ProgressEvent.percent: 100 of 200 gives 50, 200 of 200 gives 100, and a total of -1 gives
 * 0.
 */
package progress

import org.junit.Assert.assertEquals
import org.junit.Test

class ProgressEventTest {

    @Test
    fun percentOfKnownTotalElseZero() {
        assertEquals(0, ProgressEvent("a", 0, 200).percent)
        assertEquals(50, ProgressEvent("a", 100, 200).percent)
        assertEquals(100, ProgressEvent("a", 200, 200).percent)
        assertEquals(0, ProgressEvent("a", 100, -1).percent)
    }
}
