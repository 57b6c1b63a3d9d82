/*
 * Fetches the loan document definitions of one servicer profile by guid and maps the JSON reply
 * into a tree of immutable models. The only variable, servicerProfileGuid, goes out through the
 * variables object as a custom ID scalar. On the way back, parse hands the reply to
 * SimpleOperationResponseParser, which calls responseFieldMapper. Reading then descends Data,
 * Section, FieldsGroup, each Item and its Fragments, with each companion invoke reading its own
 * FIELDS. The marshallers walk the same tree to write the data back out, so each level's FIELDS
 * order must match both its reads and its writes.
 */
package unnamed

import app.loan.model.FieldDataType
import app.loan2.PaginatedServicerLoanDocDefinitionFragment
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
 * The document definitions (name and description of each document the servicer asks for) of a
 * servicer profile. The response keys are aliases: section is the servicer profile, fieldsGroup
 * its paginated document definitions, items their nodes.
 */
class DetailQuery(val servicerProfileGuid: String) : Query<DetailQuery.Data, DetailQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * Each call builds a new mapper; the parser passes it the root reader, and Data.invoke reads the
   * whole tree from there.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * Passes both flags straight to the composer, which adds the query text only when
   * withQueryDocument is true and the persisted-query id only when autoPersistQueries is true.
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
    // This map is what Variable arguments in FIELDS, such as the guid argument of Data.FIELDS[0],
    // resolve against.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      put("servicerProfileGuid", servicerProfileGuid)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // Written as the custom ID scalar, so the scalar adapters given to composeRequestBody decide
      // how the string is encoded.
      it.writeCustom("servicerProfileGuid", FieldDataType.ID, servicerProfileGuid)
    }
  }

  data class Data(val section: Section?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], section?.marshaller())
    }

    companion object {
      /**
       * The guid argument refers to the servicerProfileGuid variable and must mirror the argument
       * in QUERY_DOCUMENT; true marks the field as nullable.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("section", "servicer_profile", mapOf(
          "guid" to mapOf("kind" to "Variable", "variableName" to "servicerProfileGuid")
        ), true, null)
      )

      /**
       * A null section in the reply yields Data(null) rather than an error.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(reader.readObject<Section>(FIELDS[0]) { Section(it) })
    }
  }

  data class Section(val __typename: String, val fieldsGroup: FieldsGroup?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], fieldsGroup?.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("fieldsGroup", "loan_doc_definitions", null, true, null)
      )

      /**
       * __typename is required, so a null value throws at the !! instead of producing a Section;
       * fieldsGroup may be null.
       */
      operator fun invoke(reader: ResponseReader): Section = Section(
        reader.readString(FIELDS[0])!!,
        reader.readObject<FieldsGroup>(FIELDS[1]) { FieldsGroup(it) }
      )
    }
  }

  data class FieldsGroup(val __typename: String, val items: List<Item?>?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // When items is null the callback writes no elements; each null entry is written as a null
      // object.
      writer.writeList(FIELDS[1], items) { values, listWriter ->
        values?.forEach { listWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("items", "nodes", null, true, null)
      )

      /**
       * Each element is read as an object through Item; null entries and a null list are both kept
       * as null.
       */
      operator fun invoke(reader: ResponseReader): FieldsGroup = FieldsGroup(
        reader.readString(FIELDS[0])!!,
        reader.readList<Item>(FIELDS[1]) { item -> item.readObject<Item> { Item(it) } }
      )
    }
  }

  /** A document definition; its fields are those of the fragment, read from the same object. */
  data class Item(val __typename: String, val fragment: Fragments) {
    /**
     * The fragment writes onto this same writer, so its fields sit beside __typename in one object
     * rather than under a nested key.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragment.marshaller().marshal(writer)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Item = Item(
        reader.readString(FIELDS[0])!!,
        Fragments(reader)
      )
    }
  }

  data class Fragments(val docDefinition: PaginatedServicerLoanDocDefinitionFragment) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeFragment(docDefinition.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forFragment("__typename", "__typename", null)
      )

      operator fun invoke(reader: ResponseReader): Fragments = Fragments(
        reader.readFragment<PaginatedServicerLoanDocDefinitionFragment>(FIELDS[0]) {
          // The !! turns a null fragment into a NullPointerException, so every Item that is built
          // carries a docDefinition.
          PaginatedServicerLoanDocDefinitionFragment(it)
        }!!
      )
    }
  }

  companion object {
    /**
     * Minified once when the companion loads; ${'$'} inside the raw string yields the literal
     * dollar of the GraphQL variable, and the fragment definition travels in the same text as the
     * query.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""query Detail(${'$'}servicerProfileGuid: ID!) {
  section: servicer_profile(guid: ${'$'}servicerProfileGuid) {
    __typename
    fieldsGroup: loan_doc_definitions {
      __typename
      items: nodes {
        __typename
        ...PaginatedServicerLoanDocDefinitionFragment
      }
    }
  }
}
fragment PaginatedServicerLoanDocDefinitionFragment on ServicerLoanDocDefinition {
  __typename
  id
  name
  description
}""")

    val OPERATION_NAME: OperationName = object : OperationName {
      // Must equal the operation name declared in QUERY_DOCUMENT.
      override fun name(): String = "Detail"
    }

    val OPERATION_ID: String = "e328ab3f19759997c4fc3d6209775054acc472df249c2dd17e4dd1f589299326"
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a fresh okio Buffer and reuses the stream overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * The overloads without adapters fall back to ScalarTypeAdapters.DEFAULT.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Defaults to no auto-persisted query and includes the full query text.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
