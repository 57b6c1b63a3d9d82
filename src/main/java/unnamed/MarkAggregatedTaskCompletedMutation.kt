/*
 * Sends a mutation that takes one eventId variable and reads back its completedEvents result, a
 * list of items that each hold an id. composeRequestBody writes QUERY_DOCUMENT and the variable
 * into the body. parse passes the reply through responseFieldMapper into Data, then
 * CompletedEvents, then each Item. Every class reads and writes by index into its own FIELDS
 * array, and its marshaller writes back the shape that invoke read. Unlike a list with nullable
 * entries, items here may be null as a whole but may not contain a null entry.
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

/**
 * Mutation that marks every pending task of one event completed; answers the ids of the tasks it completed.
 */
class MarkAggregatedTaskCompletedMutation(val eventId: String) : Mutation<MarkAggregatedTaskCompletedMutation.Data, MarkAggregatedTaskCompletedMutation.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * The same object is returned on every call; it reads eventId from the mutation each time it is
   * asked.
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

  /**
   * The backing field is marked transient, so Java serialization of the mutation skips it.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The key must match both the variable name in QUERY_DOCUMENT and the variableName in
    // Data.FIELDS, because the field argument is looked up under it.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("eventId", eventId)
    }

    // Writes eventId as the custom scalar FieldDataType.ID, matching the ID! declaration in the
    // document.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      it.writeCustom("eventId", FieldDataType.ID, eventId)
    }
  }

  /**
   * completedEvents is nullable because FIELDS marks it optional, so a null reply there gives
   * Data(null).
   */
  data class Data(val completedEvents: CompletedEvents?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], completedEvents?.marshaller())
    }

    companion object {
      /**
       * The argument map refers to the eventId variable by name instead of fixing a value.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("completedEvents", "completedEvents", mapOf<String, Any>("eventId" to mapOf<String, Any>("kind" to "Variable", "variableName" to "eventId")), true, null)
      )

      /**
       * reader.run lets readObject be called on the reader without repeating its name.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val completedEvents = readObject<CompletedEvents>(FIELDS[0]) { reader ->
          CompletedEvents(reader)
        }
        Data(completedEvents)
      }
    }
  }

  /**
   * items is null when the reply has null there; when it is present, every entry is a real Item.
   */
  data class CompletedEvents(val __typename: String, val items: List<Item>?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // A null items list is written as null; otherwise each Item writes itself as one object.
      writer.writeList(FIELDS[1], items) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      /**
       * invoke and marshaller use these fields only by index: 0 is __typename and 1 is items.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("items", "items", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): CompletedEvents = reader.run {
        val __typename = readString(FIELDS[0])!!
        // A null entry makes the it!! throw NullPointerException, so a reply with items [{...},
        // null] fails the parse, while a null or absent items gives null.
        val items = readList<Item>(FIELDS[1]) { reader ->
          reader.readObject<Item> { reader ->
            Item(reader)
          }
        }?.map { it!! }
        CompletedEvents(__typename, items)
      }
    }
  }

  /**
   * Both fields are required, so a reply without an id cannot produce an Item.
   */
  data class Item(val __typename: String, val id: String) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], id)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("id", "id", null, false, null)
      )

      /**
       * A null __typename or id throws NullPointerException through !!, and that fails the parse
       * of the whole reply.
       */
      operator fun invoke(reader: ResponseReader): Item = reader.run {
        val __typename = readString(FIELDS[0])!!
        val id = readString(FIELDS[1])!!
        Item(__typename, id)
      }
    }
  }

  companion object {
    /**
     * trimIndent strips the shared indentation before minify compacts the text. ${'$'} yields a
     * literal dollar sign in the raw string.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      mutation MarkAggregatedTaskCompleted(${'$'}eventId: ID!) {
        completedEvents(eventId: ${'$'}eventId) {
          __typename
          items {
            __typename
            id
          }
        }
      }
      """.trimIndent())

    val OPERATION_NAME: OperationName = object : OperationName {
      // Must match the operation name written in QUERY_DOCUMENT.
      override fun name(): String = "MarkAggregatedTaskCompleted"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "8854b7439011ee54cf958e570e12270aac7c0da3872032d5a3848c5723b22dab"
  }

  /**
   * Every parse overload ends here, and the parser builds Data through responseFieldMapper.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes are copied into a new Buffer so that the stream-based overload can read them.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * This has the same effect as calling the three-argument composeRequestBody with false and true,
   * so the body carries the full document and asks for no persisted query.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Same as the overload above, using ScalarTypeAdapters.DEFAULT.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
