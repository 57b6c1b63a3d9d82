/*
 * Builds the ActivityFeed GraphQL request for one feed id and maps the JSON answer back into typed
 * objects. The query text is in QUERY_DOCUMENT, and the id goes out through the variables object.
 * A response is read by passing this operation to SimpleOperationResponseParser, which calls
 * responseFieldMapper to build Data. Data holds one optional FeedItem, whose type-conditioned
 * fragments each give at most one typed view. Every nested type reads its fields through its
 * FIELDS array, in the same index order its marshaller writes them back.
 */
package graphql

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
 * Query of an activity-feed action's target by id: the feed item, read as the kind it is (a
 * disclosure assignment with its loan, an app user, a loan document, an appraisal with the first page
 * of its history); the kinds it is not stay null.
 */
class ActivityFeedQuery(val id: String) : Query<ActivityFeedQuery.Data, ActivityFeedQuery.Data, Operation.Variables> {
  /**
   * Returns the minified document, with APPRAISAL_SELECTION already spliced in when the companion
   * was initialised.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is its own wrapped form, so the parsed data is handed back unchanged, and null stays
   * null.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Hands out the one variables object built with this query, so every call sees the same id.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * The parser calls this with a reader set on the response's data object, and Data.invoke reads
   * feedItem from it.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * autoPersistQueries lets the body carry OPERATION_ID, and withQueryDocument decides whether the
   * full query text goes along. The overloads further down fix these to no persisting and the full
   * text.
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
    // Puts the id under the name that QUERY_DOCUMENT declares as $id, for code that reads the
    // variables as a plain map.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("id", id)
    }

    // Writes id as the ID custom scalar, so the scalar adapters in use decide its JSON form when
    // the request body is composed.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      it.writeCustom("id", FieldDataType.ID, id)
    }
  }

  /**
   * The root of the answer: feedItem is null when the server returns no item for the id.
   */
  data class Data(val feedItem: FeedItem?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], feedItem?.marshaller())
    }

    companion object {
      /**
       * Selects feedItem with its id argument bound to the $id variable, and the true marks the
       * field as nullable.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("feedItem", "feedItem", mapOf<String, Any>("id" to mapOf<String, Any>("kind" to "Variable", "variableName" to "id")), true, null)
      )

      /**
       * readObject gives null for a null or absent feedItem; otherwise it hands a nested reader to
       * FeedItem.invoke.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val feedItem = readObject<FeedItem>(FIELDS[0]) { reader ->
          FeedItem(reader)
        }
        Data(feedItem)
      }
    }
  }

  /** The item as one of its kinds: the one matching its __typename is set. */
  data class FeedItem(val __typename: String, val disclosureAssignment: DisclosureAssignment?, val appUser: AppUser?, val loanDoc: LoanDoc?,
                      val appraisal: Appraisal? = null) {
    /**
     * Writes __typename, then lets whichever fragment is set write its own fields into the same
     * object, because the fragments share the item's JSON object instead of nesting inside it.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      disclosureAssignment?.marshaller()?.marshal(writer)
      appUser?.marshaller()?.marshal(writer)
      loanDoc?.marshaller()?.marshal(writer)
      appraisal?.marshaller()?.marshal(writer)
    }

    companion object {
      /**
       * Index 0 is the plain __typename, and indexes 1 to 4 are fragment spreads whose type
       * conditions pick the kind; invoke reads them in this same order.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("DisclosureAssignment")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("AppUser")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDoc")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Appraisal"))))
      )

      /**
       * Each readFragment checks the item's __typename against its condition and builds the
       * fragment from the same object only on a match. For example,
       * {"__typename":"AppUser","guid":"g1","name":null} gives FeedItem("AppUser", null,
       * AppUser("AppUser", "g1", null), null, null).
       */
      operator fun invoke(reader: ResponseReader): FeedItem = reader.run {
        // __typename is declared non-null, so a response without it fails here at the !!.
        val __typename = readString(FIELDS[0])!!
        val disclosureAssignment = readFragment<DisclosureAssignment>(FIELDS[1]) { DisclosureAssignment(it) }
        val appUser = readFragment<AppUser>(FIELDS[2]) { AppUser(it) }
        val loanDoc = readFragment<LoanDoc>(FIELDS[3]) { LoanDoc(it) }
        val appraisal = readFragment<Appraisal>(FIELDS[4]) { Appraisal(it) }
        FeedItem(__typename, disclosureAssignment, appUser, loanDoc, appraisal)
      }
    }
  }

  data class DisclosureAssignment(val __typename: String, val id: String, val loan: Loan?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // id is the custom ID scalar, so it is written and read through FIELDS[1] cast to
      // CustomTypeField.
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeObject(FIELDS[2], loan?.marshaller())
    }

    companion object {
      /**
       * marshaller and invoke both address these fields by index, so adding a field means updating
       * both.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
        ResponseField.forObject("loan", "loan", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): DisclosureAssignment = reader.run {
        val __typename = readString(FIELDS[0])!!
        val id = readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
        // loan is optional: readObject returns null when it is missing or null.
        val loan = readObject<Loan>(FIELDS[2]) { reader ->
          Loan(reader)
        }
        DisclosureAssignment(__typename, id, loan)
      }
    }
  }

  /** The assignment's loan: [typename] is its kind ("Loan", "LoanApp", "RemoteLoan"). */
  data class Loan(val typename: String, val id: String) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null)
      )

      /**
       * Reads __typename into typename; both fields are required and fail at the !! when absent.
       */
      operator fun invoke(reader: ResponseReader): Loan = reader.run {
        val typename = readString(FIELDS[0])!!
        val id = readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
        Loan(typename, id)
      }
    }
  }

  /**
   * guid is required and name is optional, matching the false and true nullability flags in
   * FIELDS.
   */
  data class AppUser(val __typename: String, val guid: String, val name: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], guid)
      writer.writeString(FIELDS[2], name)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("guid", "guid", null, false, null),
        ResponseField.forString("name", "name", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): AppUser = reader.run {
        val __typename = readString(FIELDS[0])!!
        val guid = readString(FIELDS[1])!!
        // name has no !!, so a missing name stays null.
        val name = readString(FIELDS[2])
        AppUser(__typename, guid, name)
      }
    }
  }

  data class LoanDoc(val __typename: String, val id: String, val guid: String, val name: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeString(FIELDS[2], guid)
      writer.writeString(FIELDS[3], name)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
        ResponseField.forString("guid", "guid", null, false, null),
        ResponseField.forString("name", "name", null, true, null)
      )

      /**
       * Reads in FIELDS order; id is read as the custom ID scalar, while guid is read as a plain
       * string.
       */
      operator fun invoke(reader: ResponseReader): LoanDoc = reader.run {
        val __typename = readString(FIELDS[0])!!
        val id = readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
        val guid = readString(FIELDS[2])!!
        val name = readString(FIELDS[3])
        LoanDoc(__typename, id, guid, name)
      }
    }
  }

  /** An appraisal with the first page of its history events (the paging of AppraisalPagedEventsQuery). */
  data class Appraisal(val __typename: String, val guid: String, val events: unnamed.AppraisalPagedEventsQuery.Events) {
    /**
     * events is non-null, so its marshaller is always written.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], guid)
      writer.writeObject(FIELDS[2], events.marshaller())
    }

    companion object {
      /**
       * The first-to-20 argument mirrors events(first: 20) in APPRAISAL_SELECTION.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("guid", "guid", null, false, null),
        ResponseField.forObject("events", "events", mapOf<String, Any>("first" to 20), false, null)
      )

      operator fun invoke(reader: ResponseReader): Appraisal = reader.run {
        val __typename = readString(FIELDS[0])!!
        val guid = readString(FIELDS[1])!!
        // events is declared non-null, so a null events object in the response fails at the !!.
        // The nested reader is handed to the Events type of AppraisalPagedEventsQuery, so both
        // queries read one page shape.
        val events = readObject<unnamed.AppraisalPagedEventsQuery.Events>(FIELDS[2]) { unnamed.AppraisalPagedEventsQuery.Events(it) }!!
        Appraisal(__typename, guid, events)
      }
    }
  }

  companion object {
    /** The selection of an appraisal target: the first page of its history, as AppraisalPagedEventsQuery pages it. */
    const val APPRAISAL_SELECTION = "... on Appraisal { __typename guid events(first: 20) { __typename pageInfo { __typename endCursor hasNextPage } nodes { __typename id title date url hasPdf read } } }"

    /**
     * ${'$'} yields a literal $ in the raw string, so the document declares $id.
     * APPRAISAL_SELECTION is spliced in as text, and minify then collapses the whitespace.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query ActivityFeed(${'$'}id: ID!) {
        feedItem(id: ${'$'}id) {
          __typename
          ... on DisclosureAssignment {
            __typename
            id
            loan {
              __typename
              id
            }
          }
          ... on AppUser {
            __typename
            guid
            name
          }
          ... on LoanDoc {
            __typename
            id
            guid
            name
          }
          $APPRAISAL_SELECTION
        }
      }
    """.trimIndent())

    /**
     * Matches the operation name written after query in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ActivityFeed"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "db72d8165b217b60b92c66f35c99bcef08a5660425083191cba1ec0f8bcad66d"
  }

  /**
   * Passes this operation to the parser, so the data comes back as Data through
   * responseFieldMapper.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer and reuses the source overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT in place of adapters given by the caller.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the full document and never the persisted-query id.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Same as the overload above, with ScalarTypeAdapters.DEFAULT.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
