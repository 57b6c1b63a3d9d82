/*
 * Reads one element of the dashboardTasklist list as a nested object, passing its fields to
 * DashboardTasklistReader.
 */
package unnamed

import com.apollographql.apollo.api.internal.ResponseReader

internal object DashboardTasklistListItemReader : (ResponseReader.ListItemReader) -> BorrowerDashboardTasksQuery.DashboardTasklist {
  override fun invoke(reader: ResponseReader.ListItemReader): BorrowerDashboardTasksQuery.DashboardTasklist {
    return reader.readObject(DashboardTasklistReader)
  }
}
