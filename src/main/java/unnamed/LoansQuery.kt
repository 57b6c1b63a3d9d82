/*
 * Builds the GraphQL request that fetches one user's loans and loan applications, and turns the
 * JSON reply back into typed objects. A request goes out through composeRequestBody, which carries
 * QUERY_DOCUMENT and the appUserGuid variable. The reply comes back through parse, which hands
 * each JSON object to the matching companion invoke in turn: Data, then LoansForUser, then each
 * Loan or LoanApp. Every nested class reads and writes its fields by position in its own FIELDS
 * array, and its marshaller writes back the same shape that invoke read. Loan and LoanApp hold
 * only __typename themselves, and the fragment classes read the rest from the same JSON object.
 */
package unnamed

import app.loan.model.FieldDataType
import app.loan2.LoanAppFragment
import app.loan2.LoanFragment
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
 * The loans and loan applications of one app user (appUserGuid), each read through its fragment
 * (LoanFragment, LoanAppFragment). LoanMapper turns them into list items.
 */
class LoansQuery(val appUserGuid: String) : Query<LoansQuery.Data, LoansQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is both the parsed type and the wrapped type, so wrapping hands back the same value
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * Each parse of a reply starts here: the reader sits at the reply's data object, and Data.invoke
   * reads downward from it.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * The shorter overloads at the end call this one; the two flags decide whether the body carries
   * the full document text and whether it asks for a persisted query by OPERATION_ID.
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
   * The backing field is marked transient, so Java serialization of a LoansQuery skips it.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Data.FIELDS names the variable appUserGuid for the field argument, and its value is looked
    // up under this key, so the key must match the variable name in QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any?> = mapOf("appUserGuid" to appUserGuid)

    // Writes the variable into the request's variables object as the custom scalar
    // FieldDataType.ID, which matches the ID! type declared in QUERY_DOCUMENT.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      it.writeCustom("appUserGuid", FieldDataType.ID, appUserGuid)
    }
  }

  /**
   * loansForUser is null when the reply holds null there, because FIELDS declares it optional.
   */
  data class Data(val loansForUser: LoansForUser?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], loansForUser?.marshaller())
    }

    companion object {
      /**
       * The argument map ties the appUserGuid argument of loansForUser to the variable of that
       * name rather than to a fixed value.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loansForUser", "loansForUser",
          mapOf("appUserGuid" to mapOf("kind" to "Variable", "variableName" to "appUserGuid")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data =
        Data(reader.readObject<LoansForUser>(FIELDS[0]) { LoansForUser(it) })
    }
  }

  /**
   * Entries of loans and loanApps may be null, and those nulls stay in the lists at their
   * positions rather than being dropped.
   */
  data class LoansForUser(val __typename: String, val loans: List<Loan?>?, val loanApps: List<LoanApp?>?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // A null list is written as null, and a null entry is written as a null object, so a list
      // such as [loan, null] keeps both slots.
      writer.writeList(FIELDS[1], loans) { items, listWriter ->
        items?.forEach { listWriter.writeObject(it?.marshaller()) }
      }
      writer.writeList(FIELDS[2], loanApps) { items, listWriter ->
        items?.forEach { listWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      /**
       * invoke and marshaller refer to these fields only by index, so this order is binding: 0 is
       * __typename, 1 is loans, 2 is loanApps.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("loans", "loans", null, true, null),
        ResponseField.forList("loanApps", "loanApps", null, true, null)
      )

      /**
       * A missing or null __typename makes the !! throw NullPointerException, and that fails the
       * whole parse.
       */
      operator fun invoke(reader: ResponseReader): LoansForUser = LoansForUser(
        reader.readString(FIELDS[0])!!,
        reader.readList<Loan>(FIELDS[1]) { item -> item.readObject<Loan> { Loan(it) } },
        reader.readList<LoanApp>(FIELDS[2]) { item -> item.readObject<LoanApp> { LoanApp(it) } }
      )
    }
  }

  /** A loan of the user; its fields are those of LoanFragment, read from the same object. */
  data class Loan(val __typename: String, val fragments: Fragments) {
    /**
     * When loanFragment is null, only __typename is written for the loan.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.loanFragment?.let { writer.writeFragment(it.marshaller()) }
    }

    data class Fragments(val loanFragment: LoanFragment?)

    companion object {
      /**
       * The second entry is not a JSON key of its own; readFragment uses it to read the fragment
       * from the object that is already open.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", null)
      )

      /**
       * The loan's fields come from the same JSON object as its __typename, matching the
       * ...LoanFragment spread inside loans in QUERY_DOCUMENT.
       */
      operator fun invoke(reader: ResponseReader): Loan = Loan(
        reader.readString(FIELDS[0])!!,
        Fragments(reader.readFragment<LoanFragment>(FIELDS[1]) { LoanFragment(it) })
      )
    }
  }

  /** A loan application of the user; its fields are those of LoanAppFragment. */
  data class LoanApp(val __typename: String, val fragments: Fragments) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.loanAppFragment?.let { writer.writeFragment(it.marshaller()) }
    }

    data class Fragments(val loanAppFragment: LoanAppFragment?)

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", null)
      )

      /**
       * Works the same way as Loan.invoke, except that LoanAppFragment reads the fields selected
       * by the LoanAppFragment definition in QUERY_DOCUMENT.
       */
      operator fun invoke(reader: ResponseReader): LoanApp = LoanApp(
        reader.readString(FIELDS[0])!!,
        Fragments(reader.readFragment<LoanAppFragment>(FIELDS[1]) { LoanAppFragment(it) })
      )
    }
  }

  companion object {
    /**
     * The fragment definitions sit in this document because the spreads in loans and loanApps
     * refer to them. ${'$'} puts a literal dollar sign into the raw string, where a bare $ would
     * start a Kotlin template. A field added to a fragment here must also be read by its fragment
     * class.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""query LoansForUser(${'$'}appUserGuid: ID!) {
  loansForUser(appUserGuid: ${'$'}appUserGuid) {
    __typename
    loans {
      __typename
      ...LoanFragment
    }
    loanApps {
      __typename
      ...LoanAppFragment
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

    /**
     * The returned name must match the operation name written in QUERY_DOCUMENT, which is
     * LoansForUser rather than the class name.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "LoansForUser"
    }

    /**
     * Sent as the persisted-query id when composeRequestBody is called with autoPersistQueries
     * true; it belongs to the exact QUERY_DOCUMENT text above.
     */
    val OPERATION_ID: String = "9c71aab2dc0b4165fb15afcd47a8dbc10a24add692114afc64fec76fd489758d"
  }

  /**
   * Every other parse overload ends here, and the parser builds Data through responseFieldMapper.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes are written into a new Buffer so that the stream-based overload above can read them.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * ScalarTypeAdapters.DEFAULT holds no custom adapters registered by the caller.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Passing false and true makes the body carry the full document and not ask for a persisted
   * query.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
