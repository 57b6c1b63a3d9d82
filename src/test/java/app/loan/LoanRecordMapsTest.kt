/*
 * Round-trips parts of a loan through their own toMap and parsers, and checks how LoanDetails2
 * counts disclosure assignments. Each equality holds only if the writer and reader agree on every
 * key, including fields left at their defaults, such as the second Person's.
 */
package app.loan

import app.loans.LoanJsonMapper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ratelock.RateLock
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LoanRecordMapsTest {

    @Test
    fun partsOfALoanReadBackWhatTheyWrite() {
        val pair = LoanParticipant(
            "p1",
            LoanParticipant.Person("b1", "Ann Lee", "ann@x.io", "555", linkedId = "u1"),
            LoanParticipant.Person("b2", "Bo Lee"),
            additionalCount = 2)
        // JSONObject(map) wraps toMap's output, so parserForBorrowers must read exactly the keys
        // that toMap writes, down to additionalCount.
        assertEquals(pair, LoanParticipant.parserForBorrowers(JSONObject(pair.toMap())))
        val folder = Folder("f1", "Income", LoanId(LoanType.LOAN, "l1"), isRestricted = true)
        assertEquals(folder, Folder.mapper(JSONObject(folder.toMap())))
        // a cached loan application keeps its folders whole: a hidden folder stays hidden, with its category
        val hidden = Folder("f2", "Assets", loanAppId = LoanId(LoanType.LOAN_APP, "a1"), category = "assets", isHidden = true)
        val cached = LoanJsonMapper.deserialize(LoanJsonMapper.serialize(LoanApp(LoanId(LoanType.LOAN_APP, "a1"), pages = listOf(hidden))))
        assertEquals(listOf(hidden), cached.pages)
        val doc = Document(guid = "d1", id = "7", name = "W2", url = "https://x/d1", status = LoanDocStatus.REJECTED, reason = "blurry")
        assertEquals(doc, Document.parser(JSONObject(doc.toMap())))
        // Date equality compares milliseconds, so the lock's map form must keep the full instant,
        // and the enum state must survive as well.
        val lock = RateLock("r1", rate = 6.25, period = 30, expirationDate = Date(1_700_000_000_000), state = RateLock.LockState.LOCKED)
        assertEquals(lock, RateLock.jsonParser(JSONObject(lock.toMap())))
    }

    @Test
    fun detailsCountTheUsersOrTheOthersAssignments() {
        val done = Assignment(guid = "a1", status = "signed")
        val open = Assignment(guid = "a2", status = "pending")
        // The first assignment list holds one signed and two pending entries, and the second list
        // holds one pending entry.
        val packages = listOf(DisclosurePackage("d", "l", "Initial", "", "", listOf(done, open, open), listOf(open)))
        val details = LoanDetails2(null, null, packages, null, null)
        // With true the counts come from the three-entry list: 3 in total and 2 active, since the
        // signed one is not active. With false they come from the one-entry list, giving 1 and 1.
        assertEquals(3 to 2, details.totalCount(true) to details.activeCount(true))
        assertEquals(1 to 1, details.totalCount(false) to details.activeCount(false))
        // Null packages give a count of 0 rather than an exception.
        assertEquals(0, LoanDetails2(null, null, null, null, null).totalCount(true))
    }
}
