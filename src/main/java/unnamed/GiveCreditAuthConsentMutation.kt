/*
 * Builds and parses a GraphQL mutation that sends a loan id and a list of borrower consent inputs,
 * then reads back a typename and a success flag. The constructor values feed the private variables
 * object, which exposes them as a map and writes them out when a request body is composed. Every
 * composeRequestBody overload delegates to OperationRequestBodyComposer. Responses pass through
 * SimpleOperationResponseParser, which calls responseFieldMapper to build Data, and Data then
 * reads the nested CreditAuthorizationConsent. Each FIELDS array is indexed by position in both
 * its reader and its marshaller, so the order of its entries must stay fixed.
 */
package unnamed

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import app.loan.model.BorrowerConsentInputType
import app.loan.model.FieldDataType
import okio.ByteString
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * Mutation that gives the borrowers' credit authorization consent for a loan.
 */
class GiveCreditAuthConsentMutation(val loanGuid: String, val creditBorrowerConsentInputType: List<BorrowerConsentInputType>) : Mutation<GiveCreditAuthConsentMutation.Data, GiveCreditAuthConsentMutation.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The operation's data type and its wrapped type are both Data, so the value is returned
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * The parser calls this mapper, and Data's companion invoke reads the single
   * creditAuthorizationConsent field.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * This overload takes both flags from the caller; the overloads at the end of the class fix them
   * to false and true, so those always send the full query text.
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
   * Marks the backing field transient, which keeps the anonymous variables object out of Java
   * serialization of the mutation.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      // These keys must match the $-variable names declared in QUERY_DOCUMENT.
      put("loanGuid" ,loanGuid )
      put("creditBorrowerConsentInputType" ,creditBorrowerConsentInputType )
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // The loan id goes through the custom-scalar path with FieldDataType.ID rather than as a
      // plain string.
      it.writeCustom("loanGuid" ,FieldDataType.ID ,loanGuid )
      // Each consent input writes itself with its own marshaller, in list order; an empty list
      // produces an empty array.
      it.writeList("creditBorrowerConsentInputType") { listItemWriter ->
        creditBorrowerConsentInputType.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }
  }

  data class Data(val creditAuthorizationConsent: CreditAuthorizationConsent?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], creditAuthorizationConsent?.marshaller())
    }

    companion object {
      /**
       * The arguments map binds the server argument borrowersConsents to the variable
       * creditBorrowerConsentInputType by name. The true flag marks the field as nullable, which
       * matches the nullable property.
       */
      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("creditAuthorizationConsent" ,"creditAuthorizationConsent" ,mapOf<String, Any>(
        "loanGuid" to mapOf<String, Any>(
          "kind" to "Variable" ,
          "variableName" to "loanGuid" ),
        "borrowersConsents" to mapOf<String, Any>(
          "kind" to "Variable" ,
          "variableName" to "creditBorrowerConsentInputType" )
      ) ,true ,null ))

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // When the response holds null for this field, the lambda is not needed and Data stores a
        // null consent.
        val creditAuthorizationConsent = readObject<CreditAuthorizationConsent>(FIELDS[0]) { reader ->
          CreditAuthorizationConsent(reader)
        }
        Data(creditAuthorizationConsent)
      }
    }
  }

  data class CreditAuthorizationConsent(val __typename: String, val success: Boolean) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeBoolean(FIELDS[1], success)
    }

    companion object {
      operator fun invoke(reader: ResponseReader): CreditAuthorizationConsent = reader.run {
        // The !! throws if the typename or success value is absent, because both are declared
        // non-optional in FIELDS.
        val __typename = readString(FIELDS[0])!!
        val success = readBoolean(FIELDS[1])!!
        CreditAuthorizationConsent(__typename, success)
      }

      /**
       * Index 0 is the typename and index 1 is success, for both the reader and the marshaller.
       */
      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename" ,"__typename" ,null ,false ,null), ResponseField.forBoolean("success" ,"success" ,null ,false ,null))
    }
  }

  companion object {
    /**
     * The text is minified once when the class loads, so the newlines and indentation used here do
     * not reach the request.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("mutation giveCreditAuthConsent(\$loanGuid: ID!, \$creditBorrowerConsentInputType: [BorrowerConsentInputType!]!) {" + "\n" +
            "  creditAuthorizationConsent(loanGuid: \$loanGuid, borrowersConsents: \$creditBorrowerConsentInputType) {" + "\n" +
            "    __typename" + "\n" +
            "    success" + "\n" +
            "  }" + "\n" + "}")

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "giveCreditAuthConsent"
    }

    val OPERATION_ID: String = "eaf656fbcf29433f1714f739f1accc9173021fff824eb5e4780a83e8e7be9c10"
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer and delegates to the BufferedSource overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses the default scalar adapters.
   */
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
