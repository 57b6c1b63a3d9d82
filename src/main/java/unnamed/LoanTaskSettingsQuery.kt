/*
 * Fetches the loan task settings a servicer owns and turns the JSON reply into typed objects. The
 * servicerGuid given at construction is the only variable, and the ownerId argument in Data's
 * FIELDS refers to it by that name. A reply flows from parse through SimpleOperationResponseParser
 * into responseFieldMapper, which builds Data, which builds one LoanTaskSetting per list element.
 * Each marshaller walks the same FIELDS arrays back out, so reading and writing share one field
 * order.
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
 * Query of the servicer's loan task settings: per setting its group, title, chosen value and the values offered.
 */
class LoanTaskSettingsQuery(val servicerGuid: String) : Query<LoanTaskSettingsQuery.Data, LoanTaskSettingsQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * Each parsed reply is built by Data's companion invoke operator, so Data's FIELDS decide which
   * keys are read.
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
   * Excluded from Java serialization; it is built in the constructor and reads servicerGuid, a
   * val, so every request from one instance sends the same single variable.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("servicerGuid", servicerGuid)
    }

    // servicerGuid is written through writeCustom as FieldDataType.ID, so the scalar adapters
    // passed to composeRequestBody decide how it is encoded.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      it.writeCustom("servicerGuid", FieldDataType.ID, servicerGuid)
    }
  }

  /**
   * loanTaskSettings is null when the server sends null for the list, which its FIELDS entry
   * allows.
   */
  data class Data(val loanTaskSettings: List<LoanTaskSetting>?) : Operation.Data {
    /**
     * A null list is written as null; otherwise each setting writes itself as a nested object, in
     * list order.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(FIELDS[0], loanTaskSettings) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      /**
       * The ownerId argument refers to the servicerGuid variable, mirroring the document; if one
       * changes without the other, argument-based lookups stop matching what was asked for.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("loanTaskSettings", "loanTaskSettings", mapOf<String, Any>("ownerId" to mapOf<String, Any>("kind" to "Variable", "variableName" to "servicerGuid")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // The list may be null, but each element is forced non-null, so a single null entry throws
        // NullPointerException and no Data is built.
        val loanTaskSettings = readList<LoanTaskSetting>(FIELDS[0]) { reader ->
          reader.readObject<LoanTaskSetting> { reader ->
            LoanTaskSetting(reader)
          }
        }?.map { it!! }
        Data(loanTaskSettings)
      }
    }
  }

  data class LoanTaskSetting(val __typename: String, val setting: String, val groupTitle: String, val title: String, val value: String, val options: List<String>) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], setting)
      writer.writeString(FIELDS[2], groupTitle)
      writer.writeString(FIELDS[3], title)
      writer.writeString(FIELDS[4], value)
      writer.writeList(FIELDS[5], options) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeString(it) }
      }
    }

    companion object {
      /**
       * invoke reads and marshaller writes in this index order; all six fields are declared
       * non-null, which matches the !! on each read.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("setting", "setting", null, false, null),
        ResponseField.forString("groupTitle", "groupTitle", null, false, null),
        ResponseField.forString("title", "title", null, false, null),
        ResponseField.forString("value", "value", null, false, null),
        ResponseField.forList("options", "options", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): LoanTaskSetting = reader.run {
        // A missing or null string throws NullPointerException here, so no setting is built with
        // gaps.
        val __typename = readString(FIELDS[0])!!
        val setting = readString(FIELDS[1])!!
        val groupTitle = readString(FIELDS[2])!!
        val title = readString(FIELDS[3])!!
        val value = readString(FIELDS[4])!!
        // Both the list and every option in it must be present; for example ["A", null] fails on
        // the second element.
        val options = readList<String>(FIELDS[5]) { reader ->
          reader.readString()
        }!!.map { it!! }
        LoanTaskSetting(__typename, setting, groupTitle, title, value, options)
      }
    }
  }

  companion object {
    /**
     * Inside the raw string, ${'$'} gives a literal dollar sign for the GraphQL variable;
     * trimIndent and then minify run once, when the companion loads.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query LoanTaskSettings(${'$'}servicerGuid: ID!) {
        loanTaskSettings(ownerId: ${'$'}servicerGuid) {
          __typename
          setting
          groupTitle
          title
          value
          options
        }
      }
      """.trimIndent())

    /**
     * Must match the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "LoanTaskSettings"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "4148d8f5fcda0fca4e8060cfffab7517830c400502988cb6e841ce0d9bece7b7"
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
