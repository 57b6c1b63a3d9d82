/*
 * Defines the LoanApps GraphQL query, which takes one optional Boolean and reads the account's
 * connection. The connection holds two edge lists whose nodes carry LoanFragment and
 * LoanAppFragment data. canViewLoanApps is held as an Input, so the variables object can tell an
 * unset value from a set one. The same variable drives the @include directive in QUERY_DOCUMENT
 * and the matching condition on the loan_app_edges field. Parsing goes from parse to Data.invoke
 * and then down through Account, Connection, the edge types and the node types, each reading its
 * fields by index from its own FIELDS array; the marshallers write that tree back in the same
 * order.
 */
package unnamed

import app.loan2.LoanAppFragment
import app.loan2.LoanFragment
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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

/**
 * The signed-in account's loans and, when canViewLoanApps is true, its loan applications, each
 * node read through its fragment (LoanFragment, LoanAppFragment). LoanMapper turns the answer into
 * list items.
 */
class LoanAppsQuery(val canViewLoanApps: Input<Boolean> = Input.absent()) :
    Query<LoanAppsQuery.Data, LoanAppsQuery.Data, Operation.Variables> {
  /**
   * The returned text holds the operation and both fragment definitions, so the request carries
   * them together.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the object built once per instance. Because canViewLoanApps is a val, every call
   * reports the same values.
   */
  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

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
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (canViewLoanApps.defined) put("canViewLoanApps", canViewLoanApps.value)
    }

    // Uses the same defined check as valueMap, so both agree on which keys appear. A defined Input
    // holding null is passed to writeBoolean as null.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      if (canViewLoanApps.defined) it.writeBoolean("canViewLoanApps", canViewLoanApps.value)
    }
  }

  data class Data(val account: Account?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], account?.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("account", "account", null, true, null))

      /**
       * A null account in the response becomes Data(null); otherwise Account.invoke reads the
       * nested object.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(reader.readObject<Account>(FIELDS[0]) { Account(it) })
    }
  }

  data class Account(val __typename: String, val connection: Connection?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], connection?.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("connection", "connection", null, true, null)
      )

      /**
       * Reads __typename first and forces it non-null with !!, then the optional connection; a
       * missing __typename throws.
       */
      operator fun invoke(reader: ResponseReader): Account = Account(
        reader.readString(FIELDS[0])!!,
        reader.readObject<Connection>(FIELDS[1]) { Connection(it) }
      )
    }
  }

  /** loanAppEdges is null when the query asked without canViewLoanApps (the field is skipped). */
  data class Connection(
    val __typename: String,
    val loanEdges: List<LoanEdge?>?,
    val loanAppEdges: List<LoanAppEdge?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // Both lists keep null elements: a null edge is passed on as a null marshaller, not skipped.
      // A null list writes nothing inside the lambda.
      writer.writeList(FIELDS[1], loanEdges) { items, listWriter ->
        items?.forEach { listWriter.writeObject(it?.marshaller()) }
      }
      writer.writeList(FIELDS[2], loanAppEdges) { items, listWriter ->
        items?.forEach { listWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("loan_edges", "loan_edges", null, true, null),
        ResponseField.forList("loan_app_edges", "loan_app_edges", null, true,
          listOf(ResponseField.Condition.booleanCondition("canViewLoanApps", false)))
      )

      /**
       * Edges are read without !!, so a list such as [edge, null] is kept as it is, and a missing
       * list stays null.
       */
      operator fun invoke(reader: ResponseReader): Connection = Connection(
        reader.readString(FIELDS[0])!!,
        reader.readList<LoanEdge>(FIELDS[1]) { item -> item.readObject<LoanEdge> { LoanEdge(it) } },
        reader.readList<LoanAppEdge>(FIELDS[2]) { item -> item.readObject<LoanAppEdge> { LoanAppEdge(it) } }
      )
    }
  }

  data class LoanEdge(val __typename: String, val node: LoanNode?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], node?.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("node", "node", null, true, null)
      )

      /**
       * node is optional, so an edge whose node is null still parses, with node = null.
       */
      operator fun invoke(reader: ResponseReader): LoanEdge = LoanEdge(
        reader.readString(FIELDS[0])!!,
        reader.readObject<LoanNode>(FIELDS[1]) { LoanNode(it) }
      )
    }
  }

  /** A loan node; its fields are those of LoanFragment, read from the same object. */
  data class LoanNode(val __typename: String, val loanFragment: LoanFragment?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // The fragment's fields are written into the same object as __typename, not nested under a
      // key, and only when loanFragment is present.
      loanFragment?.let { writer.writeFragment(it.marshaller()) }
    }

    companion object {
      /**
       * The second entry is a fragment marker keyed on __typename with no conditions. invoke
       * passes it to readFragment, so LoanFragment reads its fields from the node object itself.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", null)
      )

      operator fun invoke(reader: ResponseReader): LoanNode = LoanNode(
        reader.readString(FIELDS[0])!!,
        reader.readFragment<LoanFragment>(FIELDS[1]) { LoanFragment(it) }
      )
    }
  }

  data class LoanAppEdge(val __typename: String, val node: LoanAppNode?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], node?.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("node", "node", null, true, null)
      )

      /**
       * Same shape as LoanEdge.invoke: required __typename, optional node.
       */
      operator fun invoke(reader: ResponseReader): LoanAppEdge = LoanAppEdge(
        reader.readString(FIELDS[0])!!,
        reader.readObject<LoanAppNode>(FIELDS[1]) { LoanAppNode(it) }
      )
    }
  }

  /** A loan-application node; its fields are those of LoanAppFragment, read from the same object. */
  data class LoanAppNode(val __typename: String, val loanAppFragment: LoanAppFragment?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // As in LoanNode, the application fragment is merged into this object and skipped when null.
      loanAppFragment?.let { writer.writeFragment(it.marshaller()) }
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", null)
      )

      /**
       * Same pattern as LoanNode.invoke, with LoanAppFragment reading the application fields from
       * the node object.
       */
      operator fun invoke(reader: ResponseReader): LoanAppNode = LoanAppNode(
        reader.readString(FIELDS[0])!!,
        reader.readFragment<LoanAppFragment>(FIELDS[1]) { LoanAppFragment(it) }
      )
    }
  }

  companion object {
    /**
     * Minified as written, without trimIndent. Inside the raw string, ${'$'} yields the literal
     * dollar sign of each GraphQL variable.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""query LoanApps(${'$'}canViewLoanApps: Boolean) {
  account {
    __typename
    connection {
      __typename
      loan_edges {
        __typename
        node {
          __typename
          ...LoanFragment
        }
      }
      loan_app_edges @include(if: ${'$'}canViewLoanApps) {
        __typename
        node {
          __typename
          ...LoanAppFragment
        }
      }
    }
  }
}
fragment LoanFragment on Loan {
  __typename
  id
  created_at
  loan_app_guid
  loan_guid
  loan_number
  loan_amount
  has_disclosure_packages
  disclosure_alert_count
  loan_property {
    __typename
    street
  }
}
fragment LoanAppFragment on LoanApp {
  __typename
  id
  guid
  created_at_index
  created_at
  embedded_url
  submitted
}""")

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "LoanApps"
    }

    val OPERATION_ID: String = "be4a00199aa00a702e4db3b33daad17eb904a3222b99726101625c57bd18c5ab"
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a Buffer and reuses the stream parser above.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Delegates to the three-argument overload with autoPersistQueries false and withQueryDocument
   * true, so the full text is sent. The no-argument form below adds the DEFAULT adapters.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
