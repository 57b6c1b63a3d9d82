/*
 * Feeds hand-written JSON answers to three AUS operations' parse methods and checks the typed data
 * each yields: the run mutation's request guid, the status query's enum and error list, and the
 * summary query's nested source. Each answer is a fresh okio Buffer built by source, so every
 * parse reads its own copy from the start.
 */
package unnamed

import app.loan.model.JobStatus
import app.loan.model.UnderwriterSystem
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The AUS operations read their answers: run request guid, request state, stored summary. */
class AusOperationsTest {

    private fun source(json: String) = Buffer().writeUtf8(json)

    @Test
    fun runStatusAndSummaryAnswersAreRead() {
        val run = RunAusMutation("L1").parse(source(
            """{"data":{"aus":{"__typename":"Aus","result":{"__typename":"AusRequest","guid":"R1"}}}}"""))
        assertEquals("R1", run.data?.aus?.result?.guid)

        // The status value is spliced in raw, so callers pass it with its own quotes. An enum name
        // the type does not list, such as PAUSED, reads as UNKNOWN__ instead of failing.
        fun status(raw: String) = RequestStatusQuery("R1").parse(source(
            """{"data":{"request":{"__typename":"AusRequest","status":$raw,"errors":["late"]}}}""")).data?.request
        assertEquals(JobStatus.RUNNING, status("\"RUNNING\"")?.status)
        assertEquals(JobStatus.UNKNOWN__, status("\"PAUSED\"")?.status)
        assertEquals(listOf("late"), status("\"ERROR\"")?.errors)

        val summary = AusSummaryQuery("L1", UnderwriterSystem.DESKTOP_UNDERWRITER).parse(source(
            """{"data":{"result":{"__typename":"AusResult","success":null,"summary":{"__typename":"AusSummary",
               "detail":{"__typename":"AusDetail","source":{"__typename":"DuSummary","casefileId":"C9",
               "recommendation":"Approve/Eligible","submissionDate":null,"loan":null,"ratios":null}}}}}}"""))
        assertNull(summary.data?.result?.success)
        assertEquals("C9", summary.data?.result?.summary?.detail?.source?.casefileId)
    }
}
