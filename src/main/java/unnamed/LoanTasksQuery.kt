/*
 * Fetches a servicer's task page and maps the reply into typed objects: pending tasks, task groups
 * by event, both task counts and one page of resolved tasks, asked for with first fixed at 15.
 * servicerGuid and after become the variables, and an empty after is treated as no cursor. A reply
 * flows from parse through SimpleOperationResponseParser into Data, then ServicerProfile, then
 * TaskGroup and Task, then Action and its ActivityFeedQuery.FeedItem target. Each type's FIELDS
 * array fixes the order in which its invoke reads and its marshaller writes, and its arguments
 * must mirror QUERY_DOCUMENT.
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
import graphql.ActivityFeedQuery

/**
 * Query of the task page: pending tasks with their groups by event, and the first page of resolved tasks.
 */
class LoanTasksQuery(val servicerGuid: String, val after: String) : Query<LoanTasksQuery.Data, LoanTasksQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * Parsing enters at Data's invoke operator and descends through the nested types, each in the
   * order of its FIELDS array.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * The flags go straight to the composer; the overloads at the end of the class fix them to no
   * auto-persistence with the document included.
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
   * Excluded from Java serialization; it is built in the constructor from servicerGuid and after,
   * both vals, so an instance always sends the same variables.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("servicerGuid", servicerGuid)
      // An empty after means no cursor and is left out of the map entirely; for example after = ""
      // gives a map holding only servicerGuid.
      if (after.isNotEmpty()) put("after", after)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      it.writeCustom("servicerGuid", FieldDataType.ID, servicerGuid)
      // ifEmpty turns an empty after into null, so the marshaller writes the key with a null value
      // where valueMap leaves it out; servicerGuid goes through writeCustom as FieldDataType.ID
      // and the scalar adapters in use.
      it.writeString("after", after.ifEmpty { null })
    }
  }

  /**
   * servicerProfile is null when the server returns null for it, which its FIELDS entry allows.
   */
  data class Data(val servicerProfile: ServicerProfile?) : Operation.Data {
    /**
     * A null profile is written as null instead of as a nested object.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], servicerProfile?.marshaller())
    }

    companion object {
      /**
       * The guid argument refers to the servicerGuid variable, mirroring servicerProfile(guid:
       * ...) in the document.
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

  /**
   * Both counts are non-null and read as their own fields rather than taken from list sizes; each
   * of the three lists may be null.
   */
  data class ServicerProfile(val __typename: String, val guid: String, val pendingTaskCount: Int, val resolvedTaskCount: Int, val taskGroups: List<TaskGroup>?, val pendingTasks: List<Task>?, val resolvedTasks: List<Task>?) {
    /**
     * Writes in FIELDS order; a null list is written as null, and otherwise each element writes
     * itself as a nested object.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], guid)
      writer.writeInt(FIELDS[2], pendingTaskCount)
      writer.writeInt(FIELDS[3], resolvedTaskCount)
      writer.writeList(FIELDS[4], taskGroups) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
      writer.writeList(FIELDS[5], pendingTasks) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
      writer.writeList(FIELDS[6], resolvedTasks) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      /**
       * The resolvedTasks entry carries the document's arguments: after from the variable and
       * first fixed at 15. A change of page size must be made both here and in QUERY_DOCUMENT.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("guid", "guid", null, false, null),
        ResponseField.forInt("pendingTaskCount", "pendingTaskCount", null, false, null),
        ResponseField.forInt("resolvedTaskCount", "resolvedTaskCount", null, false, null),
        ResponseField.forList("taskGroups", "taskGroups", null, true, null),
        ResponseField.forList("pendingTasks", "pendingTasks", null, true, null),
        ResponseField.forList("resolvedTasks", "resolvedTasks", mapOf<String, Any>("after" to mapOf<String, Any>("kind" to "Variable", "variableName" to "after"), "first" to 15), true, null)
      )

      operator fun invoke(reader: ResponseReader): ServicerProfile = reader.run {
        val __typename = readString(FIELDS[0])!!
        val guid = readString(FIELDS[1])!!
        // A null count throws NullPointerException, so no profile is built.
        val pendingTaskCount = readInt(FIELDS[2])!!
        val resolvedTaskCount = readInt(FIELDS[3])!!
        // Each of the three lists may be null, but none of its elements may be: a null element
        // throws at it!!.
        val taskGroups = readList<TaskGroup>(FIELDS[4]) { reader ->
          reader.readObject<TaskGroup> { reader ->
            TaskGroup(reader)
          }
        }?.map { it!! }
        val pendingTasks = readList<Task>(FIELDS[5]) { reader ->
          reader.readObject<Task> { reader ->
            Task(reader)
          }
        }?.map { it!! }
        // Uses the same Task reader as pendingTasks, since both select identical fields.
        val resolvedTasks = readList<Task>(FIELDS[6]) { reader ->
          reader.readObject<Task> { reader ->
            Task(reader)
          }
        }?.map { it!! }
        ServicerProfile(__typename, guid, pendingTaskCount, resolvedTaskCount, taskGroups, pendingTasks, resolvedTasks)
      }
    }
  }

  /** One event group; MarkLoanTaskCompleteMutation reads its changed groups with it too. */
  data class TaskGroup(val __typename: String, val eventId: String, val eventTitle: String, val eventType: String, val count: Int) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], eventId)
      writer.writeString(FIELDS[2], eventTitle)
      writer.writeString(FIELDS[3], eventType)
      writer.writeInt(FIELDS[4], count)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("eventId", "eventId", null, false, null),
        ResponseField.forString("eventTitle", "eventTitle", null, false, null),
        ResponseField.forString("eventType", "eventType", null, false, null),
        ResponseField.forInt("count", "count", null, false, null)
      )

      /**
       * All five values are required; a missing string or count throws instead of giving a partial
       * group.
       */
      operator fun invoke(reader: ResponseReader): TaskGroup = reader.run {
        val __typename = readString(FIELDS[0])!!
        val eventId = readString(FIELDS[1])!!
        val eventTitle = readString(FIELDS[2])!!
        val eventType = readString(FIELDS[3])!!
        val count = readInt(FIELDS[4])!!
        TaskGroup(__typename, eventId, eventTitle, eventType, count)
      }
    }
  }

  /**
   * One loan task as the feed shows it; actions are what its card offers. Every task feed operation
   * (and ServicerProfileQuery) reads its tasks with it, as they all select the same task fields.
   */
  data class Task(val __typename: String, val guid: String, val taskType: String, val eventId: String, val eventTitle: String, val eventType: String, val title: String, val subtitle: String?, val icon: String?, val iconColor: String?, val createdAt: String?, val resolvedAt: String?, val loanId: String?, val loanType: String?, val borrowerName: String?, val cursor: String?, val actions: List<Action>?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], guid)
      writer.writeString(FIELDS[2], taskType)
      writer.writeString(FIELDS[3], eventId)
      writer.writeString(FIELDS[4], eventTitle)
      writer.writeString(FIELDS[5], eventType)
      writer.writeString(FIELDS[6], title)
      writer.writeString(FIELDS[7], subtitle)
      writer.writeString(FIELDS[8], icon)
      writer.writeString(FIELDS[9], iconColor)
      writer.writeString(FIELDS[10], createdAt)
      writer.writeString(FIELDS[11], resolvedAt)
      writer.writeString(FIELDS[12], loanId)
      writer.writeString(FIELDS[13], loanType)
      writer.writeString(FIELDS[14], borrowerName)
      writer.writeString(FIELDS[15], cursor)
      writer.writeList(FIELDS[16], actions) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      /**
       * Indices 0 to 6 are required strings, 7 to 15 nullable strings, and 16 the nullable actions
       * list; invoke and marshaller both rely on this order.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("guid", "guid", null, false, null),
        ResponseField.forString("taskType", "taskType", null, false, null),
        ResponseField.forString("eventId", "eventId", null, false, null),
        ResponseField.forString("eventTitle", "eventTitle", null, false, null),
        ResponseField.forString("eventType", "eventType", null, false, null),
        ResponseField.forString("title", "title", null, false, null),
        ResponseField.forString("subtitle", "subtitle", null, true, null),
        ResponseField.forString("icon", "icon", null, true, null),
        ResponseField.forString("iconColor", "iconColor", null, true, null),
        ResponseField.forString("createdAt", "createdAt", null, true, null),
        ResponseField.forString("resolvedAt", "resolvedAt", null, true, null),
        ResponseField.forString("loanId", "loanId", null, true, null),
        ResponseField.forString("loanType", "loanType", null, true, null),
        ResponseField.forString("borrowerName", "borrowerName", null, true, null),
        ResponseField.forString("cursor", "cursor", null, true, null),
        ResponseField.forList("actions", "actions", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Task = reader.run {
        // Fields 0 to 6 are read with !!, so a missing guid, title or event field throws; the
        // nullable fields that follow stay null when absent.
        val __typename = readString(FIELDS[0])!!
        val guid = readString(FIELDS[1])!!
        val taskType = readString(FIELDS[2])!!
        val eventId = readString(FIELDS[3])!!
        val eventTitle = readString(FIELDS[4])!!
        val eventType = readString(FIELDS[5])!!
        val title = readString(FIELDS[6])!!
        val subtitle = readString(FIELDS[7])
        val icon = readString(FIELDS[8])
        val iconColor = readString(FIELDS[9])
        val createdAt = readString(FIELDS[10])
        val resolvedAt = readString(FIELDS[11])
        val loanId = readString(FIELDS[12])
        val loanType = readString(FIELDS[13])
        val borrowerName = readString(FIELDS[14])
        val cursor = readString(FIELDS[15])
        // actions may be null, but a null element inside it throws.
        val actions = readList<Action>(FIELDS[16]) { reader ->
          reader.readObject<Action> { reader ->
            Action(reader)
          }
        }?.map { it!! }
        Task(__typename, guid, taskType, eventId, eventTitle, eventType, title, subtitle, icon, iconColor, createdAt, resolvedAt, loanId, loanType, borrowerName, cursor, actions)
      }
    }
  }

  /** An action of a task; target is the object it acts on, read as the kind it is (ActivityFeedQuery.FeedItem). */
  data class Action(val __typename: String, val actionType: String, val title: String, val targetType: String?, val targetId: String?, val target: ActivityFeedQuery.FeedItem? = null) {
    /**
     * target writes itself through its own marshaller, or is written as null when it is absent.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], actionType)
      writer.writeString(FIELDS[2], title)
      writer.writeString(FIELDS[3], targetType)
      writer.writeString(FIELDS[4], targetId)
      writer.writeObject(FIELDS[5], target?.marshaller())
    }

    companion object {
      /**
       * target is declared as a plain object; which of its fields are present is set by
       * TARGET_SELECTION in the document and by how FeedItem reads them.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("actionType", "actionType", null, false, null),
        ResponseField.forString("title", "title", null, false, null),
        ResponseField.forString("targetType", "targetType", null, true, null),
        ResponseField.forString("targetId", "targetId", null, true, null),
        ResponseField.forObject("target", "target", null, true, null)
      )

      /** The selection of an action's target in the task operations' documents. */
      const val TARGET_SELECTION = "target { __typename ... on DisclosureAssignment { __typename id loan { __typename id } } ... on AppUser { __typename guid name } ... on LoanDoc { __typename id guid name } ${ActivityFeedQuery.APPRAISAL_SELECTION} }"

      operator fun invoke(reader: ResponseReader): Action = reader.run {
        val __typename = readString(FIELDS[0])!!
        val actionType = readString(FIELDS[1])!!
        val title = readString(FIELDS[2])!!
        val targetType = readString(FIELDS[3])
        val targetId = readString(FIELDS[4])
        // A null target stays null; otherwise its reader is handed to ActivityFeedQuery.FeedItem,
        // which builds the object.
        val target = readObject<ActivityFeedQuery.FeedItem>(FIELDS[5]) { ActivityFeedQuery.FeedItem(it) }
        Action(__typename, actionType, title, targetType, targetId, target)
      }
    }
  }

  companion object {
    /**
     * Pending and resolved tasks repeat the same selection so that one Task reader fits both.
     * TARGET_SELECTION is a const and is inlined into this template, so building the string does
     * not depend on the order in which classes load.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query LoanTasks(${'$'}servicerGuid: ID!, ${'$'}after: String) {
        servicerProfile(guid: ${'$'}servicerGuid) {
          __typename
          guid
          pendingTaskCount
          resolvedTaskCount
          taskGroups {
            __typename
            eventId
            eventTitle
            eventType
            count
          }
          pendingTasks {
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
          resolvedTasks(after: ${'$'}after, first: 15) {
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
        }
      }
      """.trimIndent())

    /**
     * Must match the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "LoanTasks"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "97466157ff0fd1f6c09a4a5a6c6b74a1e7be8ceb3309c40189b17070435ee84c"
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The ByteString is written into an okio Buffer and handed to the source overload, so every
   * parse overload ends in SimpleOperationResponseParser.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Same as the three-flag version, with auto-persistence off and the query text included.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Also uses ScalarTypeAdapters.DEFAULT to encode servicerGuid.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
