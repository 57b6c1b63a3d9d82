/*
 * Wraps BorrowerDashboardItemsFragment.map as a function value, so a fragment reader can take a
 * ResponseReader and return the fragment.
 */
package unnamed

import com.apollographql.apollo.api.internal.ResponseReader
import app.loan2.BorrowerDashboardItemsFragment

internal object BorrowerDashboardItemsReader : (ResponseReader) -> BorrowerDashboardItemsFragment {
  override fun invoke(reader: ResponseReader): BorrowerDashboardItemsFragment {
    return BorrowerDashboardItemsFragment.map(reader)
  }
}
