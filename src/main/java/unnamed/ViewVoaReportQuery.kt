/*
 * Builds the ViewVoaReport query for one order guid and reads the answer into a tree. Data holds a
 * VoaOrder, whose fields arrive through the VoaOrderFields fragment. That fragment holds an
 * AccountReport with Accounts and their Transactions. The query text is the operation plus the
 * fragment definition, and OPERATION_ID is computed from that combined text. Each class reads and
 * writes its fields in the order of its FIELDS array, and lists and required fields are forced
 * non-null with !!, so a null there aborts parsing.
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
 * Query of one verification-of-assets order: whether its report is ready and approved, its type
 * and the report's accounts with their transactions.
 */
class ViewVoaReportQuery(val guid: String) : Query<ViewVoaReportQuery.Data, ViewVoaReportQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the single instance built at construction, whose valueMap and marshaller read guid
   * when they run.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * Data(it) resolves to the companion's invoke operator, since the argument is a ResponseReader.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * Lets the caller choose the persisted-query and document-inclusion flags; the shorter overloads
   * fix them to false and true.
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
      put("guid", guid)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // guid is written as the custom ID type named by FieldDataType.ID, matching the document's
      // ID! declaration.
      it.writeCustom("guid", FieldDataType.ID, guid)
    }
  }

  data class Data(val voaOrder: VoaOrder?) : Operation.Data {
    /**
     * Writes voaOrder as a nested object, or null when it is absent.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], voaOrder?.marshaller())
    }

    companion object {
      /**
       * The voaOrder field's guid argument is bound to the guid variable, as in QUERY_DOCUMENT.
       * Apollo's normalized cache keys the field by these arguments.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("voaOrder", "voaOrder", mapOf<String, Any>("guid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "guid")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // A null voaOrder in the answer gives Data(null), as the field is nullable.
        val voaOrder = readObject<VoaOrder>(FIELDS[0]) { reader ->
          VoaOrder(reader)
        }
        Data(voaOrder)
      }
    }
  }

  /**
   * Holds only __typename directly; everything else is reached through fragments.voaOrderFields.
   */
  data class VoaOrder(val __typename: String, val fragments: Fragments) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // The fragment writes its own fields, __typename among them again, into the same writer
      // rather than into a nested object.
      fragments.marshaller().marshal(writer)
    }

    companion object {
      /**
       * The second entry is a fragment marker, not a real field. It is what readFragment at index
       * 1 reads, and it reuses the __typename name.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", null)
      )

      operator fun invoke(reader: ResponseReader): VoaOrder = reader.run {
        val __typename = readString(FIELDS[0])!!
        // readFragment builds VoaOrderFields from the same JSON object. The !! makes a null
        // fragment result throw NullPointerException, so VoaOrder never holds an absent fragment.
        val voaOrderFields = readFragment<VoaOrderFields>(FIELDS[1]) { reader ->
          VoaOrderFields(reader)
        }!!
        VoaOrder(__typename, Fragments(voaOrderFields))
      }
    }

    data class Fragments(val voaOrderFields: VoaOrderFields) {
      /**
       * writeFragment merges the fragment's fields into the output of the enclosing object.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(voaOrderFields.marshaller())
      }
    }
  }

  /** The fields of a VOA order the report viewer needs (fragment VoaOrderFields). */
  data class VoaOrderFields(
    val __typename: String,
    val guid: String,
    val voaType: String?,
    val reportReady: Boolean,
    val reportApproved: Boolean,
    val accountReport: AccountReport?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], guid)
      writer.writeString(FIELDS[2], voaType)
      writer.writeBoolean(FIELDS[3], reportReady)
      writer.writeBoolean(FIELDS[4], reportApproved)
      writer.writeObject(FIELDS[5], accountReport?.marshaller())
    }

    companion object {
      /**
       * Index order here is the order of reads in invoke and of writes in marshaller, from 0
       * __typename through 5 accountReport.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("guid", "guid", null, false, null),
        ResponseField.forString("voaType", "voaType", null, true, null),
        ResponseField.forBoolean("reportReady", "reportReady", null, false, null),
        ResponseField.forBoolean("reportApproved", "reportApproved", null, false, null),
        ResponseField.forObject("accountReport", "accountReport", null, true, null)
      )

      /**
       * Appended to QUERY_DOCUMENT so that the ...VoaOrderFields spread there is defined in the
       * same document, as GraphQL requires. Every entry in the FIELDS arrays of the classes that
       * read this answer must be selected here, or the reader finds that field missing.
       */
      val FRAGMENT_DEFINITION: String = """
        fragment VoaOrderFields on VoaOrder {
          __typename
          guid
          voaType
          reportReady
          reportApproved
          accountReport {
            __typename
            accounts {
              __typename
              id
              number
              type
              institution
              name
              balance
              sixtyDayAverageBalance
              availableBalance
              nsfCount
              owner
              accountError
              transactions {
                __typename
                date
                amount
                description
              }
            }
          }
        }
        """.trimIndent()

      /**
       * Only voaType and accountReport may be null. A null __typename, guid, reportReady or
       * reportApproved throws NullPointerException at !!.
       */
      operator fun invoke(reader: ResponseReader): VoaOrderFields = reader.run {
        val __typename = readString(FIELDS[0])!!
        val guid = readString(FIELDS[1])!!
        val voaType = readString(FIELDS[2])
        val reportReady = readBoolean(FIELDS[3])!!
        val reportApproved = readBoolean(FIELDS[4])!!
        val accountReport = readObject<AccountReport>(FIELDS[5]) { reader ->
          AccountReport(reader)
        }
        VoaOrderFields(__typename, guid, voaType, reportReady, reportApproved, accountReport)
      }
    }
  }

  /**
   * accounts is a non-null list of non-null Account, and an empty list is kept as empty.
   */
  data class AccountReport(val __typename: String, val accounts: List<Account>) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // Each account is written as a nested object through its own marshaller, in list order.
      writer.writeList(FIELDS[1], accounts) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("accounts", "accounts", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): AccountReport = reader.run {
        val __typename = readString(FIELDS[0])!!
        // Both the list and each item are forced non-null. A null accounts throws at the first !!,
        // and a list like [a, null] throws inside map, so one bad item aborts the whole parse.
        val accounts = readList<Account>(FIELDS[1]) { reader ->
          reader.readObject<Account> { reader ->
            Account(reader)
          }
        }!!.map { it!! }
        AccountReport(__typename, accounts)
      }
    }
  }

  /**
   * Besides __typename, id and transactions are the only required values; the rest stay null when
   * the answer gives null.
   */
  data class Account(
    val __typename: String,
    val id: String,
    val number: String?,
    val type: String?,
    val institution: String?,
    val name: String?,
    val balance: Double?,
    val sixtyDayAverageBalance: Double?,
    val availableBalance: Double?,
    val nsfCount: Int?,
    val owner: String?,
    val accountError: String?,
    val transactions: List<Transaction>
  ) {
    /**
     * Writes all thirteen values in FIELDS order, from 0 __typename to 12 transactions. Moving a
     * value means moving its index in FIELDS and in invoke as well.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], id)
      writer.writeString(FIELDS[2], number)
      writer.writeString(FIELDS[3], type)
      writer.writeString(FIELDS[4], institution)
      writer.writeString(FIELDS[5], name)
      // The three balances are Doubles and are passed to the writer as they are, null values
      // included.
      writer.writeDouble(FIELDS[6], balance)
      writer.writeDouble(FIELDS[7], sixtyDayAverageBalance)
      writer.writeDouble(FIELDS[8], availableBalance)
      writer.writeInt(FIELDS[9], nsfCount)
      writer.writeString(FIELDS[10], owner)
      writer.writeString(FIELDS[11], accountError)
      writer.writeList(FIELDS[12], transactions) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("id", "id", null, false, null),
        ResponseField.forString("number", "number", null, true, null),
        ResponseField.forString("type", "type", null, true, null),
        ResponseField.forString("institution", "institution", null, true, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forDouble("balance", "balance", null, true, null),
        ResponseField.forDouble("sixtyDayAverageBalance", "sixtyDayAverageBalance", null, true, null),
        ResponseField.forDouble("availableBalance", "availableBalance", null, true, null),
        ResponseField.forInt("nsfCount", "nsfCount", null, true, null),
        ResponseField.forString("owner", "owner", null, true, null),
        ResponseField.forString("accountError", "accountError", null, true, null),
        ResponseField.forList("transactions", "transactions", null, false, null)
      )

      /**
       * Arguments are read positionally, FIELDS[0] through FIELDS[12], in the constructor's
       * parameter order. Only __typename, id and transactions use !!, and transactions, like
       * accounts, throws if the list or any item is null.
       */
      operator fun invoke(reader: ResponseReader): Account = reader.run {
        Account(
          readString(FIELDS[0])!!,
          readString(FIELDS[1])!!,
          readString(FIELDS[2]),
          readString(FIELDS[3]),
          readString(FIELDS[4]),
          readString(FIELDS[5]),
          readDouble(FIELDS[6]),
          readDouble(FIELDS[7]),
          readDouble(FIELDS[8]),
          readInt(FIELDS[9]),
          readString(FIELDS[10]),
          readString(FIELDS[11]),
          readList<Transaction>(FIELDS[12]) { reader ->
            reader.readObject<Transaction> { reader ->
              Transaction(reader)
            }
          }!!.map { it!! }
        )
      }
    }
  }

  /**
   * Only __typename is required. date stays a String as sent, with no date parsing here.
   */
  data class Transaction(val __typename: String, val date: String?, val amount: Double?, val description: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], date)
      writer.writeDouble(FIELDS[2], amount)
      writer.writeString(FIELDS[3], description)
    }

    companion object {
      /**
       * Uses the same order as the reads in invoke and the writes in marshaller: __typename, date,
       * amount, description.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("date", "date", null, true, null),
        ResponseField.forDouble("amount", "amount", null, true, null),
        ResponseField.forString("description", "description", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Transaction = reader.run {
        // A null __typename throws at !!, while the other three may be null.
        Transaction(readString(FIELDS[0])!!, readString(FIELDS[1]), readDouble(FIELDS[2]), readString(FIELDS[3]))
      }
    }
  }

  companion object {
    /**
     * ${'$'} puts a literal dollar into the raw string. The fragment text is joined after the
     * operation with a newline before minification, so OPERATION_ID covers the fragment too, and
     * editing FRAGMENT_DEFINITION changes both.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query ViewVoaReport(${'$'}guid: ID!) {
        voaOrder(guid: ${'$'}guid) {
          __typename
          ...VoaOrderFields
        }
      }
      """.trimIndent() + "\n" + VoaOrderFields.FRAGMENT_DEFINITION)

    /**
     * Its name must equal the operation name in QUERY_DOCUMENT. OPERATION_ID, below, must stay
     * after QUERY_DOCUMENT, since companion properties initialize in textual order and it reads
     * the document.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ViewVoaReport"
    }

    /** The SHA-256 of the document, as persisted queries name it. */
    val OPERATION_ID: String = ChannelMapper.operationIdOf(QUERY_DOCUMENT)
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
