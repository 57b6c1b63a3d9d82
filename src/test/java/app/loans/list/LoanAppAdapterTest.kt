/*
 * Drives LoanAppAdapter as a RecyclerView would. It sets the data, creates and binds one holder
 * per position, reads each row through LoanAppLineBinding, and taps a row. The click stream is
 * subscribed before any row exists, so every tap is collected. The test ends by setting null data
 * to check that the list empties.
 */
package app.loans.list

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import app.databinding.LoanAppLineBinding
import app.loan.LoanApp
import app.loan.LoanId
import app.loan.LoanType
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoanAppAdapterTest {

    @Test
    fun rowsShowStatusNameAndUnreadBadgeAndReportTheirLoanAppOnTap() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val unread = LoanApp(LoanId(LoanType.LOAN_APP, "a1"), borrowerName = "Ann Lee", statusKey = "In progress", unreadCount = 3)
        val read = LoanApp(LoanId(LoanType.LOAN_APP, "a2"), borrowerName = "Bo Ray", statusKey = "Submitted")
        val adapter = LoanAppAdapter(context)
        val clicked = mutableListOf<LoanApp>()
        // Each emitted LoanApp is appended, so the list records taps in the order they happen.
        adapter.clickStream.subscribe { clicked.add(it) }
        adapter.setLoanApps(listOf(unread, read))
        assertEquals(2, adapter.itemCount)

        val parent = FrameLayout(context)
        // No RecyclerView is involved: holders are created with view type 0 under a plain
        // FrameLayout and bound by hand.
        val rows = (0..1).map { position ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }
        }
        val first = LoanAppLineBinding.bind(rows[0].itemView)
        assertEquals("In progress", first.titleView.text.toString())
        assertEquals("Ann Lee", first.subtitleView.text.toString())
        // An unread count of 3 is shown as the text "3" with the badge visible. The second app has
        // no unread count given, and its badge is GONE.
        assertEquals("3", first.countView.text.toString())
        assertEquals(View.VISIBLE, first.countView.visibility)
        assertEquals(View.GONE, LoanAppLineBinding.bind(rows[1].itemView).countView.visibility)

        // Tapping the second row emits the LoanApp bound to that row, not the first one.
        rows[1].itemView.performClick()
        assertEquals(listOf(read), clicked)

        // Null data clears the adapter, giving zero rows.
        adapter.setLoanApps(null)
        assertEquals(0, adapter.itemCount)
    }
}
