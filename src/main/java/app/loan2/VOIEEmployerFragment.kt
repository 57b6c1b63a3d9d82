/*
 * Maps one employer entry between an Apollo response and a Kotlin object; invoke reads and
 * marshaller writes the four fields by their index in FIELDS.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment VOIEEmployerFragment on VOIEEmployerType: one employer found by a VOIE report.
 */
data class VOIEEmployerFragment(
  val __typename: String,
  val confidence: Int,
  val employerName: String?,
  val grossMonthlyIncome: Double
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@VOIEEmployerFragment.__typename)
    writer.writeInt(FIELDS[1], this@VOIEEmployerFragment.confidence)
    writer.writeString(FIELDS[2], this@VOIEEmployerFragment.employerName)
    writer.writeDouble(FIELDS[3], this@VOIEEmployerFragment.grossMonthlyIncome)
  }

  companion object {
    /**
     * invoke and marshaller both rely on this index order.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forInt("confidence", "confidence", null, false, null),
      ResponseField.forString("employerName", "employerName", null, true, null),
      ResponseField.forDouble("grossMonthlyIncome", "grossMonthlyIncome", null, false, null)
    )

    /**
     * confidence and grossMonthlyIncome are forced non-null, like __typename, so a null or missing
     * value for any of them throws NullPointerException. Only employerName may be absent.
     */
    operator fun invoke(reader: ResponseReader): VOIEEmployerFragment = VOIEEmployerFragment(
      __typename = reader.readString(FIELDS[0])!!,
      confidence = reader.readInt(FIELDS[1])!!,
      employerName = reader.readString(FIELDS[2]),
      grossMonthlyIncome = reader.readDouble(FIELDS[3])!!
    )
  }
}
