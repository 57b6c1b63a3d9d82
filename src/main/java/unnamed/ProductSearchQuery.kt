/*
 * Defines a GraphQL query for the Apollo runtime that sends one search-parameters object and reads
 * back a nested pricing result. On the request side, variables() exposes the parameters,
 * VariablesMarshaller writes them, and composeRequestBody passes the operation to
 * OperationRequestBodyComposer. On the response side, parse delegates to
 * SimpleOperationResponseParser, which uses responseFieldMapper(); DataResponseParser builds Data,
 * Data reads Pricing, and Pricing reads Products. Each nested class pairs a RESPONSE_FIELDS array
 * with a reader and a marshaller that index it in the same order, so reordering one side without
 * the other misreads fields.
 */
package unnamed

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
import okio.ByteString
import app.loan.model.FieldDataType
import app.loan.model.PricingMortechProductSearchParams
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

data class ProductSearchQuery(
  val searchParams: PricingMortechProductSearchParams
)  : Query<ProductSearchQuery.Data, ProductSearchQuery.Data, Operation.Variables> {
  /**
   * Built once per query instance and excluded from Java serialization; both of its methods read
   * searchParams from the enclosing query, so the map and the written body carry the same value.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Returns a new map on each call with the single key searchParams, matching the $searchParams
    // variable declared in QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String,Any?>().apply {
      put("searchParams", this@ProductSearchQuery.searchParams)
    }

    override fun marshaller(): InputFieldMarshaller = VariablesMarshaller()
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Creates a new parser on each call; the parser holds no state.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = DataResponseParser()

  /**
   * Data serves as both the parsed data and the wrapped result type, so it is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    this,
    autoPersistQueries,
    withQueryDocument,
    scalarTypeAdapters
  )

  data class Data(
    val pricing: ProductSearchQuery.Pricing?
  ) : Operation.Data {
    // A null pricing passes a null marshaller, which matches the field being declared optional
    // below.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.pricing?.marshaller())
    }

    companion object {
      /**
       * The field is marked optional with no arguments, so readObject may yield null without
       * failing.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("pricing", "pricing",
                  null, true, null))

      operator fun invoke(responseReader: ResponseReader): Data = responseReader.run {
        val pricing: ProductSearchQuery.Pricing? = readObject<Pricing>(RESPONSE_FIELDS[0]) {
          reader -> Pricing(reader) }
        Data(
          pricing = pricing
        )
      }
    }
  }

  data class Pricing(
    val __typename: String,

    val products: ProductSearchQuery.Products
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Pricing.__typename)
      // products is non-null by type, so its marshaller is always written.
      writer.writeObject(RESPONSE_FIELDS[1], this@Pricing.products.marshaller())
    }

    companion object {
      /**
       * The argument map binds the products field's argument to the searchParams variable instead
       * of a literal, so the runtime substitutes the current variable value.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename",
                  "__typename", null, false, null), ResponseField.forObject("products", "products",
                  mapOf<String, Any>("mortechSearchParams" to mapOf("kind" to "Variable", "variableName" to "searchParams")), false, null))

      operator fun invoke(responseReader: ResponseReader): Pricing = responseReader.run {
        // Both fields are declared non-null, so a response missing either throws
        // NullPointerException here instead of building a partial Pricing.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val products = readObject<Products>(RESPONSE_FIELDS[1]) {
          reader -> Products(reader) }!!
        Pricing(
          __typename = __typename,
          products = products
        )
      }
    }
  }

  data class Products(
    val __typename: String,

    val mortechProductsJson: Any?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Products.__typename)
      // The cast holds because RESPONSE_FIELDS[1] is built with forCustomType; the value is
      // written through whatever adapter is registered for FieldDataType.JSON.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField,
          this@Products.mortechProductsJson)
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename",
                  "__typename", null, false, null), ResponseField.forCustomType("mortechProductsJson",
                  "mortechProductsJson", null, true, FieldDataType.JSON, null))

      /**
       * __typename is required and asserted with !!, while the JSON field is optional and stays
       * Any? as produced by the JSON scalar adapter.
       */
      operator fun invoke(responseReader: ResponseReader): Products = responseReader.run { Products(
            __typename = readString(RESPONSE_FIELDS[0])!!, mortechProductsJson =
          readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
          ) }
    }
  }

  // Writes the query variables into the request body
  inner class VariablesMarshaller : InputFieldMarshaller {
    /**
     * Writes searchParams as a nested object using its own marshaller; the key must match the
     * variable name in the query text.
     */
    override fun marshal(writer: InputFieldWriter) {
      writer.writeObject("searchParams", this@ProductSearchQuery.searchParams.marshaller())
    }
  }

  class DataResponseParser : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): ProductSearchQuery.Data = Data(responseReader)
  }

  companion object {
    const val OPERATION_ID: String =
        "54c72b019f3039a81fcd570bf616badd00a364c5cd7343a67dcb26a7cb3f1a67"

    /**
     * Minified once when the companion is initialised; the field names in this text must match
     * those in every RESPONSE_FIELDS array.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          "query productSearch(\$searchParams: PricingMortechProductSearchParams!) {\n  pricing {\n    __typename\n    products(mortechSearchParams: \$searchParams) {\n      __typename\n      mortechProductsJson\n    }\n  }\n}"
        )

    val OPERATION_NAME: OperationName = object : OperationName {

      override fun name(): String = "productSearch"
    }
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a new Buffer and reuses the BufferedSource overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Overloads without adapters fall back to ScalarTypeAdapters.DEFAULT.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * These overloads always send the full query document with automatic persisted queries turned
   * off, unlike the three-argument form, where the caller chooses both.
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
