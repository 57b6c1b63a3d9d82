/*
 * Defines an Apollo GraphQL query that asks the server for the voieOrders of one loan, loan
 * application and borrower role, and turns the reply into typed Kotlin objects. The constructor
 * inputs reach the request through the variables marshaller, which leaves out either GUID when its
 * Input is undefined. Parsing runs Data → VoieOrder → Fragments → VOIEOrderFragment, with each
 * step passing along the same or a nested ResponseReader. The marshallers run that chain in
 * reverse to write the data back out. The shorter parse and composeRequestBody overloads fill in
 * defaults and then call the fullest overload.
 */
package unnamed

import app.loan.model.FieldDataType
import app.loan.model.PartyRole
import app.loan2.VOIEOrderFragment
import okio.ByteString
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * loanGuid and loanAppGuid are Input so "not sent" can differ from "sent as null". borrowerType is
 * a plain non-null value because the document declares it BorrowerTypeEnum!. As a data class, two
 * queries with equal inputs are equal.
 */
data class GetVOIEOrdersQuery(
  val loanGuid: Input<String>,
  val loanAppGuid: Input<String>,
  val borrowerType: PartyRole
) : Query<GetVOIEOrdersQuery.Data, GetVOIEOrdersQuery.Data, Operation.Variables> {
  /**
   * The value comes from a constant, so it is the same for every instance whatever the inputs are.
   */
  override fun operationId(): String {
    return OPERATION_ID
  }

  override fun queryDocument(): String {
    return QUERY_DOCUMENT
  }

  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return object : ResponseFieldMapper<Data> {
      override fun map(responseReader: ResponseReader): Data {
        return Data.invoke(responseReader)
      }
    }
  }

  /**
   * Apollo's composer uses autoPersistQueries to decide whether to attach the operation id as a
   * persisted-query hash. It uses withQueryDocument to decide whether to include QUERY_DOCUMENT.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
  }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller {
      return object : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
          // An undefined Input leaves the key out of the JSON entirely. A defined Input whose
          // value is null writes an explicit null.
          if (loanGuid.defined) {
            // writeCustom with FieldDataType.ID lets the scalar adapter registered for ID encode
            // the value.
            writer.writeCustom("loanGuid", FieldDataType.ID, loanGuid.value)
          }
          if (loanAppGuid.defined) {
            writer.writeCustom("loanAppGuid", FieldDataType.ID, loanAppGuid.value)
          }
            // borrowerType is always written, as its rawValue string.
            writer.writeString("borrowerType", borrowerType.rawValue)
        }
      }
    }

    // Keys and skip rules match marshal(), but borrowerType is stored as the PartyRole value
    // itself rather than its raw string.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (loanGuid.defined) {
        result["loanGuid"] = loanGuid.value
      }
      if (loanAppGuid.defined) {
        result["loanAppGuid"] = loanAppGuid.value
      }
        result["borrowerType"] = borrowerType
      return result
    }
  }

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun wrapData(data: Data?): Data? = data

  data class Data(
    val voieOrders: List<VoieOrder>
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          // Each order writes itself through its own marshaller. A null list produces no items.
          writer.writeList(RESPONSE_FIELDS[0], voieOrders) { value: List<VoieOrder>?, listItemWriter: ResponseWriter.ListItemWriter ->
            value?.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
          }
        }
      }
    }

    companion object {
      /**
       * The arguments refer to query variables by name. The server argument userLoanAppGuid is fed
       * from the variable loanAppGuid. The false marks the field as non-nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("voieOrders", "voieOrders", mapOf<String, Any>(
        "loanGuid" to mapOf<String, Any>(
        "kind" to "Variable",
        "variableName" to "loanGuid"
        ),
        "userLoanAppGuid" to mapOf<String, Any>(
        "kind" to "Variable",
        "variableName" to "loanAppGuid"
        ),
        "borrowerType" to mapOf<String, Any>(
        "kind" to "Variable",
        "variableName" to "borrowerType"
        )
        ), false, null)
      )

      /**
       * Both !! steps throw NullPointerException if the list, or any element in it, comes back
       * null.
       */
      operator fun invoke(reader: ResponseReader): Data {
        return Data(
          voieOrders = reader.readList<VoieOrder>(RESPONSE_FIELDS[0]) { listItemReader: ResponseReader.ListItemReader ->
            listItemReader.readObject<VoieOrder> { reader2: ResponseReader ->
              VoieOrder.invoke(reader2)
            }
            }!!.map { it!! }
        )
      }
    }
  }

  data class VoieOrder(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          // The typename and the fragment's fields go into the same writer, so they form one JSON
          // object rather than a nested one.
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          fragments.marshaller().marshal(writer)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments receives the same reader, not a child reader, because the fragment's fields sit
       * beside __typename in the same object.
       */
      operator fun invoke(reader: ResponseReader): VoieOrder {
        return VoieOrder(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments.invoke(reader)
        )
      }
    }

    data class Fragments(
      val vOIEOrderFragment: VOIEOrderFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return object : ResponseFieldMarshaller {
          override fun marshal(writer: ResponseWriter) {
            // writeFragment merges the fragment's fields into the object currently being written.
            writer.writeFragment(vOIEOrderFragment.marshaller())
          }
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The fragment field has no type conditions, so it is read for every order. The !! throws
         * if the fragment reader returns null.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
            vOIEOrderFragment = reader.readFragment<VOIEOrderFragment>(RESPONSE_FIELDS[0]) { reader2: ResponseReader -> VOIEOrderFragment.invoke(reader2) }!!
          )
        }
      }
    }
  }

  companion object {
    const val OPERATION_ID: String = "a3400a69d49cefcdb856ff77f693a703786ee3fce05eac6142544b8a8a175afe"

    /**
     * GraphQL requires every spread fragment to be defined in the same document, so all three
     * nested fragments are included. minify strips the whitespace before the text is sent.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query getVOIEOrders(\$loanGuid: ID, \$loanAppGuid: ID, \$borrowerType: BorrowerTypeEnum!) {\n" +
        "  voieOrders(loanGuid: \$loanGuid, userLoanAppGuid: \$loanAppGuid, borrowerType: \$borrowerType) {\n" +
        "    __typename\n" +
        "    ...VOIEOrderFragment\n" +
        "  }\n" +
        "}\n" +
        "fragment VOIEOrderFragment on VOIEOrderType {\n" +
        "  __typename\n" +
        "  guid\n" +
        "  loanDocGuid\n" +
        "  isRefreshing\n" +
        "  orderType\n" +
        "  report {\n" +
        "    __typename\n" +
        "    ...VOIEReportFragment\n" +
        "  }\n" +
        "  reportApproved\n" +
        "  reportReady\n" +
        "  reportReadyAt\n" +
        "  reportRefreshedAt\n" +
        "  updatedAt\n" +
        "}\n" +
        "fragment VOIEReportFragment on VOIEReportType {\n" +
        "  __typename\n" +
        "  reportId\n" +
        "  employers {\n" +
        "    __typename\n" +
        "    ...VOIEEmployerFragment\n" +
        "  }\n" +
        "}\n" +
        "fragment VOIEEmployerFragment on VOIEEmployerType {\n" +
        "  __typename\n" +
        "  confidence\n" +
        "  employerName\n" +
        "  grossMonthlyIncome\n" +
        "}")

    /**
     * This is the value Apollo reports as the operation name.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String {
        return "getVOIEOrders"
      }
    }
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The ByteString is copied into an okio Buffer so that the BufferedSource overload can parse it.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * ScalarTypeAdapters.DEFAULT covers only Apollo's built-in scalar mappings.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * This sends the full query text and no persisted-query hash.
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
