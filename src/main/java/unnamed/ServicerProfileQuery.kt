/*
 * Builds one GraphQL query that fetches a servicer profile by guid and turns the JSON answer back
 * into typed objects. The constructor's servicerGuid feeds the variables object, and both the
 * request body and the field arguments refer to it by the name servicerGuid. Parsing runs top
 * down: the response mapper hands the root reader to Data, Data hands it to ServicerProfile, and
 * ServicerProfile hands it to LoanTasksQuery.Task and Links. Each marshaller writes the same tree
 * back out through the same FIELDS indices. QUERY_DOCUMENT, the FIELDS arrays and the readers must
 * all describe one shape, so a field added to one has to be added to all three.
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
 * Query of the home screen: the servicer's pending task count, pricing vendors and the first three pending tasks.
 */
class ServicerProfileQuery(val servicerGuid: String) : Query<ServicerProfileQuery.Data, ServicerProfileQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Parsed data is returned as is, so the wrapped result and the parsed Data are the same object.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * The root reader goes to Data.invoke, which reads its nested objects in turn, so one call
   * yields the whole tree or fails on the first missing required field.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * The flags are passed through unchanged; the two shorter overloads at the end of the class fix
   * them instead.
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
    // A fresh map is built on each call; the key must match the $servicerGuid variable in
    // QUERY_DOCUMENT and the variableName in Data.FIELDS.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("servicerGuid", servicerGuid)
    }

    // The guid is written as the custom ID scalar, so whichever adapter is registered for
    // FieldDataType.ID serializes it.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      it.writeCustom("servicerGuid", FieldDataType.ID, servicerGuid)
    }
  }

  data class Data(val servicerProfile: ServicerProfile?) : Operation.Data {
    /**
     * When servicerProfile is null, null is written for the field instead of a nested object.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], servicerProfile?.marshaller())
    }

    companion object {
      /**
       * The argument map binds guid to the servicerGuid variable, so the runtime resolves the
       * argument from this operation's variables rather than from a literal.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("servicerProfile", "servicerProfile", mapOf<String, Any>("guid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "servicerGuid")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val servicerProfile = readObject<ServicerProfile>(FIELDS[0]) { reader ->
          ServicerProfile(reader)
        }
        Data(servicerProfile)
      }
    }
  }

  /** links.url is the servicer profile's public page. */
  data class ServicerProfile(val __typename: String, val guid: String, val pricingVendors: List<String>?, val pendingTaskCount: Int, val pendingTasks: List<LoanTasksQuery.Task>?, val links: Links? = null) {
    /**
     * Each write uses the same index as the matching read in invoke, so reordering FIELDS changes
     * both the writing and the reading side.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], guid)
      writer.writeList(FIELDS[2], pricingVendors) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeString(it) }
      }
      writer.writeInt(FIELDS[3], pendingTaskCount)
      writer.writeList(FIELDS[4], pendingTasks) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
      writer.writeObject(FIELDS[5], links?.marshaller())
    }

    companion object {
      /**
       * The order here is the contract for every FIELDS[n] below; the {"first": 3} argument
       * mirrors the literal pendingTasks(first: 3) in the document.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("guid", "guid", null, false, null),
        ResponseField.forList("pricingVendors", "pricingVendors", null, true, null),
        ResponseField.forInt("pendingTaskCount", "pendingTaskCount", null, false, null),
        ResponseField.forList("pendingTasks", "pendingTasks", mapOf<String, Any>("first" to 3), true, null),
        ResponseField.forObject("links", "links", null, true, null)
      )

      /**
       * The required fields use !!, so a response that lacks __typename, guid or pendingTaskCount
       * throws a NullPointerException instead of yielding a partial profile.
       */
      operator fun invoke(reader: ResponseReader): ServicerProfile = reader.run {
        val __typename = readString(FIELDS[0])!!
        val guid = readString(FIELDS[1])!!
        // A null list stays null, but a single null vendor inside a list makes it!! throw.
        val pricingVendors = readList<String>(FIELDS[2]) { reader ->
          reader.readString()
        }?.map { it!! }
        // The count is its own field, while the task list is requested with first: 3, so a count
        // of 12 can come with a list of only three tasks.
        val pendingTaskCount = readInt(FIELDS[3])!!
        // Each list item is parsed by LoanTasksQuery.Task's reader; a null item throws in the map
        // step, just as for pricingVendors.
        val pendingTasks = readList<LoanTasksQuery.Task>(FIELDS[4]) { reader ->
          reader.readObject<LoanTasksQuery.Task> { reader ->
            LoanTasksQuery.Task(reader)
          }
        }?.map { it!! }
        // links is optional; an absent object leaves it null, which is also the constructor
        // default.
        val links = readObject<Links>(FIELDS[5]) { reader -> Links(reader) }
        ServicerProfile(__typename, guid, pricingVendors, pendingTaskCount, pendingTasks, links)
      }
    }
  }

  data class Links(val __typename: String, val url: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], url)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("url", "url", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Links = Links(reader.readString(FIELDS[0])!!, reader.readString(FIELDS[1]))
    }
  }

  companion object {
    /**
     * The actions selection is inserted from LoanTasksQuery.Action.TARGET_SELECTION, so a change
     * to that constant changes this document text as well.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query ServicerProfile(${'$'}servicerGuid: ID!) {
        servicerProfile(guid: ${'$'}servicerGuid) {
          __typename
          guid
          pricingVendors
          pendingTaskCount
          pendingTasks(first: 3) {
            __typename
            guid
            taskType
            eventId
            eventTitle
            eventType
            title
            subtitle
            icon
            iconColor
            createdAt
            resolvedAt
            loanId
            loanType
            borrowerName
            cursor
            actions {
              __typename
              actionType
              title
              targetType
              targetId
              ${LoanTasksQuery.Action.TARGET_SELECTION}
            }
          }
          links {
            __typename
            url
          }
        }
      }
      """.trimIndent())

    /**
     * The name returned here is the same one that follows the query keyword in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ServicerProfile"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "54a043be067809e0ace0fe79c19a1429c436d10a0d0acc5cc34c83d3fbcbd8b2"
  }

  /**
   * Every other parse overload ends up here, where the library reads the JSON and maps data
   * through responseFieldMapper.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes are copied into an okio Buffer so that the BufferedSource overload can handle them.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * With no adapters given, ScalarTypeAdapters.DEFAULT is used, so any custom scalar needs an
   * adapter there to be read.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * autoPersistQueries is false and withQueryDocument is true, so the body carries the full
   * document text.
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
