/*
 * Maps a verification order between an Apollo response and a Kotlin object. invoke reads each
 * field from the ResponseReader by its index in FIELDS, and marshaller writes them back in that
 * order. The report, when present, is an object holding a VOIEReportFragment read from that same
 * object, which in turn holds its employers. guid and loanDocGuid go through the ID custom type,
 * and the three timestamps go through the ISO8601DATETIME custom type as Date values.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

/**
 * fragment VOIEOrderFragment on VOIEOrderType: one income/employment verification order and its
 * report (GetVOIEOrdersQuery).
 */
data class VOIEOrderFragment(
  val __typename: String,
  val guid: String,
  val loanDocGuid: String?,
  val isRefreshing: Boolean,
  val orderType: String,
  val report: Report?,
  val reportApproved: Boolean,
  val reportReady: Boolean,
  val reportReadyAt: Date?,
  val reportRefreshedAt: Date?,
  val updatedAt: Date
) {
  /**
   * Writes in FIELDS order. A null report writes null for its key and skips the nested marshaller.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@VOIEOrderFragment.__typename)
    writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, this@VOIEOrderFragment.guid)
    writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, this@VOIEOrderFragment.loanDocGuid)
    writer.writeBoolean(FIELDS[3], this@VOIEOrderFragment.isRefreshing)
    writer.writeString(FIELDS[4], this@VOIEOrderFragment.orderType)
    writer.writeObject(FIELDS[5], this@VOIEOrderFragment.report?.marshaller())
    writer.writeBoolean(FIELDS[6], this@VOIEOrderFragment.reportApproved)
    writer.writeBoolean(FIELDS[7], this@VOIEOrderFragment.reportReady)
    // This cast works only because index 8 was built with forCustomType; changing that entry to
    // another kind makes it throw ClassCastException. The same holds for indexes 1, 2, 9 and 10.
    writer.writeCustom(FIELDS[8] as ResponseField.CustomTypeField, this@VOIEOrderFragment.reportReadyAt)
    writer.writeCustom(FIELDS[9] as ResponseField.CustomTypeField, this@VOIEOrderFragment.reportRefreshedAt)
    writer.writeCustom(FIELDS[10] as ResponseField.CustomTypeField, this@VOIEOrderFragment.updatedAt)
  }

  companion object {
    /**
     * loanDocGuid, report, reportReadyAt and reportRefreshedAt are marked optional. Every other
     * field is required and forced non-null in invoke.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
      ResponseField.forCustomType("loanDocGuid", "loanDocGuid", null, true, FieldDataType.ID, null),
      ResponseField.forBoolean("isRefreshing", "isRefreshing", null, false, null),
      ResponseField.forString("orderType", "orderType", null, false, null),
      ResponseField.forObject("report", "report", null, true, null),
      ResponseField.forBoolean("reportApproved", "reportApproved", null, false, null),
      ResponseField.forBoolean("reportReady", "reportReady", null, false, null),
      ResponseField.forCustomType("reportReadyAt", "reportReadyAt", null, true, FieldDataType.ISO8601DATETIME, null),
      ResponseField.forCustomType("reportRefreshedAt", "reportRefreshedAt", null, true, FieldDataType.ISO8601DATETIME, null),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, false, FieldDataType.ISO8601DATETIME, null)
    )

    /**
     * Each !! throws NullPointerException when the response lacks that value: __typename, guid,
     * isRefreshing, orderType, reportApproved, reportReady and updatedAt. reportReady and
     * reportReadyAt are read on their own, so one can be set while the other is null.
     */
    operator fun invoke(reader: ResponseReader): VOIEOrderFragment = VOIEOrderFragment(
      __typename = reader.readString(FIELDS[0])!!,
      guid = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!,
      loanDocGuid = reader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField),
      isRefreshing = reader.readBoolean(FIELDS[3])!!,
      orderType = reader.readString(FIELDS[4])!!,
      report = reader.readObject<Report>(FIELDS[5]) { Report(it) },
      reportApproved = reader.readBoolean(FIELDS[6])!!,
      reportReady = reader.readBoolean(FIELDS[7])!!,
      reportReadyAt = reader.readCustomType<Date>(FIELDS[8] as ResponseField.CustomTypeField),
      reportRefreshedAt = reader.readCustomType<Date>(FIELDS[9] as ResponseField.CustomTypeField),
      updatedAt = reader.readCustomType<Date>(FIELDS[10] as ResponseField.CustomTypeField)!!
    )
  }

  data class Report(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@Report.__typename)
      // The report fragment's fields are written into the report object itself, after __typename,
      // the same way Fragments reads them.
      this@Report.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments reads from this same reader, so the report fragment is parsed from the report
       * object's own fields.
       */
      operator fun invoke(reader: ResponseReader): Report = Report(
        __typename = reader.readString(FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val vOIEReportFragment: VOIEReportFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this@Fragments.vOIEReportFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * A null from readFragment throws here, so a present report without the report fragment
         * fails the whole order.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          vOIEReportFragment = reader.readFragment<VOIEReportFragment>(FIELDS[0]) { VOIEReportFragment(it) }!!
        )
      }
    }
  }
}
