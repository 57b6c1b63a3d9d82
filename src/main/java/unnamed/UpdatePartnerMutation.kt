/*
 * Builds the UpdatePartner request, which sends one AgentInput object. Under the alias result, it
 * reads back the loan's seller's agent, buyer's agent and partners. The AgentInput goes out
 * through its own marshaller inside the variables object, and the answer flows from Data to Result
 * to PartnersForLoanQuery's Loan reader. As a plain class without its own equals, two instances
 * with equal input are still unequal.
 */
package unnamed

import com.apollographql.apollo.api.Mutation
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
import app.loan.model.AgentInput

/**
 * Mutation that links a partner to a loan as its buyer's or seller's agent; answers the loan's partners as they now stand.
 */
class UpdatePartnerMutation(val partnerInput: AgentInput) : Mutation<UpdatePartnerMutation.Data, UpdatePartnerMutation.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the one instance built at construction, whose valueMap and marshaller read
   * partnerInput each time they run.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * Data(it) resolves to the companion's invoke operator, as the argument is a ResponseReader.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * Lets the caller choose the persisted-query and document-inclusion flags; the shorter overloads
   * below fix them to false and true.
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

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("partnerInput", partnerInput)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // The whole input object is written under one key, and which of its fields appear is decided
      // by AgentInput's marshaller.
      it.writeObject("partnerInput", partnerInput.marshaller())
    }
  }

  data class Data(val result: Result?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], result?.marshaller())
    }

    companion object {
      /**
       * The response name is the alias result and the server field is linkLoanPartner, matching
       * result: linkLoanPartner in the document. The reader looks the value up under result, so
       * the alias here and in the document must agree.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("result", "linkLoanPartner", mapOf<String, Any>("input" to mapOf<String, Any>("kind" to "Variable", "variableName" to "partnerInput")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // A null result in the answer gives Data(null), as the field is nullable.
        val result = readObject<Result>(FIELDS[0]) { reader ->
          Result(reader)
        }
        Data(result)
      }
    }
  }

  /**
   * The loan as the link leaves it; its partner types are those of PartnersForLoanQuery, which selects the same fields.
   */
  data class Result(val __typename: String, val loan: PartnersForLoanQuery.Loan?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // The loan, when present, writes itself through PartnersForLoanQuery's own marshaller.
      writer.writeObject(FIELDS[1], loan?.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("loan", "loan", null, true, null)
      )

      /**
       * Reads __typename first, then loan, in FIELDS order. A null __typename throws
       * NullPointerException at !!, while a null loan is kept.
       */
      operator fun invoke(reader: ResponseReader): Result = reader.run {
        val __typename = readString(FIELDS[0])!!
        val loan = readObject<PartnersForLoanQuery.Loan>(FIELDS[1]) { reader ->
          PartnersForLoanQuery.Loan(reader)
        }
        Result(__typename, loan)
      }
    }
  }

  companion object {
    /**
     * ${'$'} puts a literal dollar sign into the raw string, where a backslash escape would not
     * work. trimIndent strips the shared leading indentation before minification. The loan
     * selection must give PartnersForLoanQuery.Loan every field its reader expects.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      mutation UpdatePartner(${'$'}partnerInput: AgentInput!) {
        result: linkLoanPartner(input: ${'$'}partnerInput) {
          __typename
          loan {
            __typename
            sellersAgent {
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
            buyersAgent {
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
      }
      """.trimIndent())

    /**
     * The name UpdatePartner must equal the operation name in QUERY_DOCUMENT's mutation line,
     * since GraphQL picks the operation by that name.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdatePartner"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "7f4934983010e53e55c190d2287936d354ce9b70b613b82ae48f3c86a42516ce"
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer for the source-based path.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT, as does the ByteString overload below.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always includes the query text and never asks for automatic persisted queries.
   */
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
