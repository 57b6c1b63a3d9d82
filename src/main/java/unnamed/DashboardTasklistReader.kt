/*
 * Wraps DashboardTasklist.invoke as a function value, so the list item reader can pass it to
 * readObject.
 */
package unnamed

import com.apollographql.apollo.api.internal.ResponseReader

internal object DashboardTasklistReader : (ResponseReader) -> BorrowerDashboardTasksQuery.DashboardTasklist {
  override fun invoke(reader: ResponseReader): BorrowerDashboardTasksQuery.DashboardTasklist {
    return BorrowerDashboardTasksQuery.DashboardTasklist.invoke(reader)
  }
}
