/*
 * Maps one DU summary object of a GraphQL response to and from Kotlin values with Apollo's reader
 * and marshaller API. The companion's invoke reads each field by its descriptor in
 * RESPONSE_FIELDS, and marshaller writes the fields back in the same order. Loan and Ratios repeat
 * this pattern for their nested objects, each with its own descriptor array. Reading and writing
 * are tied by array index, so adding, removing or reordering a descriptor means changing both the
 * reader and the writer at that index.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

/**
 * The source of a DU findings summary: casefile, recommendation, submission date, the loan's type,
 * amount and note rate, and the LTV, housing-expense and debt-to-income ratios.
 */
data class DuSummarySource(
  val __typename: String,
  val casefileId: String?,
  val recommendation: String,
  val submissionDate: Date?,
  val loan: Loan?,
  val ratios: Ratios?
) {
  /**
   * Builds a marshaller that writes all six fields under the names in RESPONSE_FIELDS; nested
   * objects are written by their own marshallers, so a null loan or ratios passes null in place of
   * a marshaller.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeString(RESPONSE_FIELDS[1], casefileId)
    writer.writeString(RESPONSE_FIELDS[2], recommendation)
    // The cast holds only while index 3 is built with forCustomType; the Date goes through the
    // custom scalar handling for FieldDataType.ISO8601DATETIME.
    writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, submissionDate)
    writer.writeObject(RESPONSE_FIELDS[4], loan?.marshaller())
    writer.writeObject(RESPONSE_FIELDS[5], ratios?.marshaller())
  }

  companion object {
    /**
     * The fourth argument of each descriptor marks the field optional; __typename and
     * recommendation are the two marked non-optional, matching the two non-null properties.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("casefileId", "casefileId", null, true, null),
      ResponseField.forString("recommendation", "recommendation", null, false, null),
      ResponseField.forCustomType("submissionDate", "submissionDate", null, true,
          FieldDataType.ISO8601DATETIME, null),
      ResponseField.forObject("loan", "loan", null, true, null),
      ResponseField.forObject("ratios", "ratios", null, true, null)
    )

    /**
     * The !! on __typename and recommendation throws NullPointerException if the response carries
     * null for them, while the other four fields simply stay null; each nested lambda gets a
     * reader for that nested object and builds Loan or Ratios from it.
     */
    operator fun invoke(reader: ResponseReader): DuSummarySource = DuSummarySource(
      __typename = reader.readString(RESPONSE_FIELDS[0])!!,
      casefileId = reader.readString(RESPONSE_FIELDS[1]),
      recommendation = reader.readString(RESPONSE_FIELDS[2])!!,
      submissionDate = reader.readCustomType<Date>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
      loan = reader.readObject<Loan>(RESPONSE_FIELDS[4]) { reader -> Loan(reader) },
      ratios = reader.readObject<Ratios>(RESPONSE_FIELDS[5]) { reader -> Ratios(reader) }
    )
  }

  /**
   * Inside Loan its own private RESPONSE_FIELDS shadows the outer array, so indices here refer to
   * the four entries below.
   */
  data class Loan(
    val __typename: String,
    val typeCode: String?,
    val amount: Double?,
    val noteRate: Double?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], typeCode)
      writer.writeDouble(RESPONSE_FIELDS[2], amount)
      writer.writeDouble(RESPONSE_FIELDS[3], noteRate)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("typeCode", "typeCode", null, true, null),
        ResponseField.forDouble("amount", "amount", null, true, null),
        ResponseField.forDouble("noteRate", "noteRate", null, true, null)
      )

      /**
       * Only __typename is forced non-null; for example, a loan with no note rate in the response
       * gives noteRate = null rather than failing.
       */
      operator fun invoke(reader: ResponseReader): Loan = Loan(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        typeCode = reader.readString(RESPONSE_FIELDS[1]),
        amount = reader.readDouble(RESPONSE_FIELDS[2]),
        noteRate = reader.readDouble(RESPONSE_FIELDS[3])
      )
    }
  }

  /**
   * Follows the same pattern as Loan: __typename is required, and ltv, housingExpense and dti are
   * nullable Doubles read and written at indices 1 to 3.
   */
  data class Ratios(
    val __typename: String,
    val ltv: Double?,
    val housingExpense: Double?,
    val dti: Double?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeDouble(RESPONSE_FIELDS[1], ltv)
      writer.writeDouble(RESPONSE_FIELDS[2], housingExpense)
      writer.writeDouble(RESPONSE_FIELDS[3], dti)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forDouble("ltv", "ltv", null, true, null),
        ResponseField.forDouble("housingExpense", "housingExpense", null, true, null),
        ResponseField.forDouble("dti", "dti", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Ratios = Ratios(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        ltv = reader.readDouble(RESPONSE_FIELDS[1]),
        housingExpense = reader.readDouble(RESPONSE_FIELDS[2]),
        dti = reader.readDouble(RESPONSE_FIELDS[3])
      )
    }
  }
}
