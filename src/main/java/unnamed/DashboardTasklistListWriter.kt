/*
 * Writes each DashboardTasklist as an object through its own marshaller, keeping list order; a
 * null list writes no items.
 */
package unnamed

import com.apollographql.apollo.api.internal.ResponseWriter

internal object DashboardTasklistListWriter : (List<BorrowerDashboardTasksQuery.DashboardTasklist>?, ResponseWriter.ListItemWriter) -> Unit {
  override fun invoke(list: List<BorrowerDashboardTasksQuery.DashboardTasklist>?, listItemWriter: ResponseWriter.ListItemWriter) {
    if (list != null) {
      for (item in list) {
        listItemWriter.writeObject(item.marshaller())
      }
    }
  }
}
