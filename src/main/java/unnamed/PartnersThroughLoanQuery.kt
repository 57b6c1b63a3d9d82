/*
 * Fetches the partner list of a loan application for one loan guid, returning the loanApplication
 * field under the alias loan. The call path matches PartnersForLoanQuery: variables carry
 * loanGuid, parse goes through SimpleOperationResponseParser to responseFieldMapper, then to Data
 * and Loan. List items are built as PartnersForLoanQuery.Partner, so both queries yield one
 * partner type and share its FIELDS.
 */
package unnamed

import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import app.loan.model.FieldDataType

/**
 * Query of the partners named in the loan application of a loan.
 */
class PartnersThroughLoanQuery(val loanGuid: String) : Query<PartnersThroughLoanQuery.Data, PartnersThroughLoanQuery.Data, Operation.Variables> {
  /**
   * Returns the minified document built once in the companion.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data passes through unchanged, since the data and wrapped types are the same.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * Root reader goes to Data.invoke, which reads the aliased "loan" key.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * Forwards both flags unchanged. The shorter overloads at the end fix them to no persisted-query
   * hash and the full document.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Marked transient, so Java serialization of the query skips this object.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("loanGuid", loanGuid)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // The name loanGuid must match both $loanGuid in QUERY_DOCUMENT and the variableName in
      // Data.FIELDS.
      it.writeCustom("loanGuid", FieldDataType.ID, loanGuid)
    }
  }

  /**
   * loan is null when the server answers null for the loan application, since FIELDS marks it
   * optional.
   */
  data class Data(val loan: Loan?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], loan?.marshaller())
    }

    companion object {
      /**
       * Response name "loan" differs from field name "loanApplication" because of the alias in the
       * document, so the reader looks up the key "loan". The argument here is named loanGuid,
       * whereas PartnersForLoanQuery names it guid.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loan", "loanApplication", mapOf<String, Any>("loanGuid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "loanGuid")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val loan = readObject<Loan>(FIELDS[0]) { reader ->
          Loan(reader)
        }
        Data(loan)
      }
    }
  }

  /** Its partners are read as PartnersForLoanQuery reads its own: the selection is the same. */
  data class Loan(val __typename: String, val partners: List<PartnersForLoanQuery.Partner>?) {
    /**
     * Writes __typename, then the list. Each partner uses PartnersForLoanQuery.Partner's own
     * marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeList(FIELDS[1], partners) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      /**
       * Index 0 is __typename and index 1 is partners. invoke and marshaller both rely on these
       * positions.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("partners", "partners", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Loan = reader.run {
        // The `!!` throws if __typename is missing or null.
        val __typename = readString(FIELDS[0])!!
        // A null list stays null and an empty list stays empty. A null element throws at `it!!`,
        // because the element type is non-null.
        val partners = readList<PartnersForLoanQuery.Partner>(FIELDS[1]) { reader ->
          reader.readObject<PartnersForLoanQuery.Partner> { reader ->
            PartnersForLoanQuery.Partner(reader)
          }
        }?.map { it!! }
        Loan(__typename, partners)
      }
    }
  }

  companion object {
    /**
     * The `loan:` alias must match the response name in Data.FIELDS. The partners selection must
     * match PartnersForLoanQuery.Partner.FIELDS, or the shared reader finds missing keys.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query PartnersThroughLoan(${'$'}loanGuid: ID!) {
        loan: loanApplication(loanGuid: ${'$'}loanGuid) {
          __typename
          partners {
            __typename
            id
            guid
            name
            email
            phone
            cell_phone
            office_phone
            photo_url
          }
        }
      }
      """.trimIndent())

    /**
     * Must equal the operation name "PartnersThroughLoan" in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "PartnersThroughLoan"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "8047e49e4f9b531987fac3a5446d2ad21e6d2aad88d0fc477374a8709e6f27d7"
  }

  /**
   * Parses the JSON through responseFieldMapper. Read failures surface as IOException.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a new okio Buffer and delegates to the source overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT in place of caller-supplied adapters.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Sends the full document and no persisted-query hash.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Same as the overload above, with the default adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
