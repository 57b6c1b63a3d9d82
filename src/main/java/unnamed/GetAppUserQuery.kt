/*
 * Builds and decodes one GraphQL request that fetches a single app_user by guid, together with
 * LoanAppUserFragment and the two fragments that it spreads. The guid reaches the request twice:
 * as a plain variable map, and through a marshaller that writes it as the ID custom type.
 * composeRequestBody hands the whole operation to OperationRequestBodyComposer. On the way back,
 * parse passes the bytes to SimpleOperationResponseParser, which calls responseFieldMapper to
 * build Data, then AppUser, then Fragments from the same reader. Each companion FIELDS array names
 * the response keys that the document must produce, and each marshaller writes them back in that
 * order.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import app.loan.model.FieldDataType
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * One app user (a borrower with the app) by guid, as a LoanAppUserFragment with their loans and applications.
 */
class GetAppUserQuery(
  val guid: String
) : Query<GetAppUserQuery.Data, GetAppUserQuery.Data, Operation.Variables> {

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // An absent Input leaves its variable out; a defined one is sent, null included.
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      // guid is a non-null String with no Input wrapper, so the map always holds exactly this one
      // entry.
      this["guid"] = this@GetAppUserQuery.guid
    }

    // Writes guid as the ID custom type rather than as a plain string, so the ScalarTypeAdapters
    // given to composeRequestBody decide its JSON form; the name must match $guid in
    // QUERY_DOCUMENT.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("guid", FieldDataType.ID, this@GetAppUserQuery.guid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun wrapData(data: Data?): Data? = data

  /**
   * The parser hands this the reader on the top-level data object; Data(it) resolves to
   * Data.invoke in the companion, not to the constructor.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Every other composeRequestBody overload ends up here; the flags and adapters pass straight to
   * OperationRequestBodyComposer along with this operation.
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
   * Defaults to sending the full query document without asking for automatic persisted queries;
   * the no-argument overload below also fills in ScalarTypeAdapters.DEFAULT.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
    composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
    SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an Okio Buffer so that the BufferedSource overload does the parsing; the
   * one-argument overloads add ScalarTypeAdapters.DEFAULT.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
    parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Equality uses only guid, so two queries for the same guid compare equal.
   */
  override fun equals(other: Any?): Boolean =
    this === other || (other is GetAppUserQuery && guid == other.guid)

  /**
   * A one-element list hashes to 31 + guid.hashCode(); for example, a guid whose hash is 5 gives
   * 36, the same for every query that equals compares equal.
   */
  override fun hashCode(): Int = listOf<Any?>(guid).hashCode()

  override fun toString(): String = "GetAppUserQuery(guid=$guid)"

  /**
   * Root of the result; appUser is null when the response carries app_user as null, because that
   * field is declared nullable.
   */
  data class Data(
    val appUser: AppUser?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], appUser?.marshaller())
    }

    companion object {
      /**
       * Response name and server field are both app_user; its guid argument refers to the $guid
       * variable by name, and true marks the field as nullable.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("app_user", "app_user", mapOf("guid" to mapOf("kind" to "Variable", "variableName" to "guid")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readObject<AppUser>(FIELDS[0]) { AppUser(it) }
      )
    }
  }

  data class AppUser(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename, then lets Fragments write the fragment's fields into the same writer, so
     * the output stays one flat object, as in the response.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forFragment("__typename", "__typename", null)
      )

      /**
       * __typename is required, so a missing value makes !! throw NullPointerException;
       * Fragments(reader) then reads the fragment from this same reader, not from a nested object.
       */
      operator fun invoke(reader: ResponseReader): AppUser = AppUser(
          reader.readString(FIELDS[0])!!,
          Fragments(reader)
      )
    }

    /** The named fragments spread on this object, read from the same response object. */
    data class Fragments(
      val loanAppUserFragment: app.loan2.LoanAppUserFragment
    ) {
      /**
       * writeFragment merges the fragment's own fields into the enclosing object instead of
       * nesting them.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(loanAppUserFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The !! turns a null fragment result into a NullPointerException, so every app_user read
         * here must yield a LoanAppUserFragment.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
            reader.readFragment<app.loan2.LoanAppUserFragment>(FIELDS[0]) { app.loan2.LoanAppUserFragment(it) }!!
        )
      }
    }
  }

  companion object {
    /**
     * trimMargin drops the leading | on each line and the minifier collapses whitespace; ${'$'}
     * yields a literal $ that would otherwise start a string template. LoanAppUserFragment spreads
     * the other two fragments, so all three must travel with the query.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query getAppUser(${'$'}guid: ID!) {
        |  app_user(guid: ${'$'}guid) {
        |    __typename
        |    ...LoanAppUserFragment
        |  }
        |}
        |fragment LoanAppUserFragment on AppUser {
        |  __typename
        |  id
        |  guid
        |  first_name
        |  last_name
        |  unformatted_phone
        |  allow_loan_app_access
        |  last_activity_at
        |  default_loan_guid
        |  user_loan_apps {
        |    __typename
        |    guid
        |    loan_id
        |    submitted
        |    submitted_at
        |    created_at
        |    created_at_index
        |    updated_at
        |    total_phases
        |    phases_complete
        |  }
        |  servicer_profile {
        |    __typename
        |    guid
        |  }
        |  loans {
        |    __typename
        |    guid
        |    created_at
        |    updated_at
        |    loan_milestones {
        |      __typename
        |      ...LoanMilestoneFragment
        |    }
        |    loan_property {
        |      __typename
        |      ...LoanPropertyFragment
        |    }
        |    loan_amount
        |    active
        |    loan_number
        |  }
        |  loan_borrower {
        |    __typename
        |    home_phone
        |    cell_phone
        |    work_phone
        |  }
        |  partner {
        |    __typename
        |    id
        |    guid
        |  }
        |  user {
        |    __typename
        |    email
        |  }
        |}
        |fragment LoanMilestoneFragment on LoanMilestone {
        |  __typename
        |  id
        |  completed_at
        |  isCurrentMilestone
        |  definition {
        |    __typename
        |    step
        |    name
        |    description
        |    client_message
        |    partner_message
        |    originator_message
        |  }
        |}
        |fragment LoanPropertyFragment on LoanProperty {
        |  __typename
        |  street
        |  city
        |  state
        |  zip
        |}
      """.trimMargin("|")
    )

    /** Sent in place of the document when queries are persisted; it goes with QUERY_DOCUMENT. */
    private const val OPERATION_ID: String = "8a21397fd1c72408e5248fd1ee7f9c850e3e503c655cfd731640b6483e642bc7"

    /**
     * Must match the operation name getAppUser in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getAppUser"
    }
  }
}
