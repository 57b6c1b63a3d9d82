package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.io.IOException
import app.loan.model.FieldDataType
import okio.ByteString
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource

/**
 * The loan details rows shown with a loan's progress, for a loan or loan app.
 * Every input defaults to absent, so a bare constructor call sends no variables.
 */
class LoanProgressQuery(
        val loanGuid: Input<String> = Input.absent(),
        val loanAppGuid: Input<String> = Input.absent()
) : Query<LoanProgressQuery.Data, LoanProgressQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Both flags are passed through unchanged; the composer decides whether the query text is
   * included and whether to ask for auto-persistence.
   */
  override fun composeRequestBody(
      autoPersist: Boolean,
      withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument,
      scalarTypeAdapters)

  override fun variables(): Operation.Variables = variables

  /**
   * Data is used as its own wrapped type, so no conversion happens.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Each call returns a new mapper; parsing goes straight to Data.map.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object: ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data.map(responseReader)
  }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Excluded from Java serialization; it is built in the constructor and reads the current
   * inputs each time.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Only defined inputs get an entry. Input.absent(), the default, leaves the key out entirely,
    // while a defined Input holding null sends an explicit null.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (loanGuid.defined) {
        result["loanGuid"] = loanGuid.value
      }
      if (loanAppGuid.defined) {
        result["loanAppGuid"] = loanAppGuid.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      return object : InputFieldMarshaller {
        @Throws(IOException::class)
        override fun marshal(writer: InputFieldWriter) {
          // Same presence rule as valueMap. Values are written through writeCustom as
          // FieldDataType.ID, so the scalar adapters in use decide how each one is encoded.
          if (loanGuid.defined) {
            writer.writeCustom("loanGuid", FieldDataType.ID, loanGuid.value)
          }
          if (loanAppGuid.defined) {
            writer.writeCustom("loanAppGuid", FieldDataType.ID, loanAppGuid.value)
          }
        }
      }
    }
  }

  class Data(
      val loanDetails: LoanDetailsLoanDocumentsQuery.LoanDetails
  ) : Operation.Data {
    /**
     * writer is nullable in the callback signature, hence the !!.
     */
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer!!.writeObject(fields[0], loanDetails.marshaller())
      }
    }

    /**
     * Equality rests entirely on loanDetails, which in turn compares __typename and the fragment.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (this.loanDetails != other.loanDetails) return false
      return true
    }

    override fun hashCode(): Int {
      return loanDetails.hashCode()
    }

    override fun toString(): String = "Data(loanDetails=$loanDetails)"

    companion object {
      /**
       * These arguments must mirror the loanDetails call in QUERY_DOCUMENT: variable references
       * resolved from variables() at read time. If either side changes alone, argument-based
       * lookups stop matching what the server was asked for.
       */
      private val fields: Array<ResponseField> = arrayOf(
          ResponseField.forObject("loanDetails", "loanDetails", mapOf(
  "loanGuid" to mapOf("kind" to "Variable", "variableName" to "loanGuid"),
  "loanAppGuid" to mapOf("kind" to "Variable", "variableName" to "loanAppGuid")
           ), false,  null)
      )

      fun map(reader: ResponseReader): Data {
        // loanDetails is non-null in the model; a null object in the response throws here rather
        // than producing Data.
        val loanDetails : LoanDetailsLoanDocumentsQuery.LoanDetails = reader.readObject(fields[0]) { reader ->
            LoanDetailsLoanDocumentsQuery.LoanDetails.map(reader) }!!
        return Data(
            loanDetails
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String =
        "2b0740610452067efd9b95d7f3862a61afa56f7682dba7dc91832a0a9f40253d"

    /**
     * Minified once when the companion loads. Inside the raw string, ${'$'} yields a literal
     * dollar sign for GraphQL variables, and trimMargin strips everything up to each leading bar.
     * The fragment definitions are those of LoanDetailsLoanDocumentsQuery, text for text, so the
     * rows are read by its LoanDetails type.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |query loanProgress(${'$'}loanGuid: ID, ${'$'}loanAppGuid: ID) {
        |  loanDetails(loanGuid: ${'$'}loanGuid, loanAppGuid: ${'$'}loanAppGuid) {
        |    __typename
        |    ...LoanDetailsFragment
        |  }
        |}
        """.trimMargin()
    ) + LoanDetailsLoanDocumentsQuery.QUERY_DOCUMENT.substring(
        LoanDetailsLoanDocumentsQuery.QUERY_DOCUMENT.indexOf(" fragment LoanDetailsFragment "))

    /**
     * Must match the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "loanProgress"
    }
  }

  /**
   * Queries are equal when all inputs are equal, including whether each is defined. Two instances
   * built with the same arguments therefore count as the same request.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LoanProgressQuery) return false
    if (this.loanGuid != other.loanGuid) return false
    if (this.loanAppGuid != other.loanAppGuid) return false
    return true
  }

  /**
   * Combines the input hashes with factor 31, consistent with equals.
   */
  override fun hashCode(): Int {
    var result = loanGuid.hashCode()
    result = 31 * result + loanAppGuid.hashCode()
    return result
  }

  override fun toString(): String =
      "LoanProgressQuery(loanGuid=${loanGuid}, loanAppGuid=${loanAppGuid})"

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
