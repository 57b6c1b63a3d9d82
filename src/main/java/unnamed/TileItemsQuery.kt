/*
 * Builds a variable-free GraphQL query for the tile section and maps its JSON to typed objects in
 * three levels: Data holds TileSection, which holds a list of Tile, and each Tile may hold a
 * Detail. Reading starts at the response mapper and descends through each level's invoke. Writing
 * goes back through marshaller() with the same FIELDS indices. Only the __typename fields are
 * required at each level; every other field may come back null, and a missing list or object stays
 * null. QUERY_DOCUMENT and the FIELDS arrays must list the same fields, since each reader looks up
 * values by the response names given there.
 */
package unnamed

import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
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
 * Query of the tile section: each tile's contact (id, name, email, phone, address) and its photo.
 */
class TileItemsQuery : Query<TileItemsQuery.Data, TileItemsQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * The query declares no variables, so the shared empty set is returned and no variables go into
   * the request body.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  /**
   * The root reader is turned into Data, which reads tileSection and everything under it.
   */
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
   * tileSection is optional; when the server returns null for it, Data holds null.
   */
  data class Data(val tileSection: TileSection?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], tileSection?.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("tileSection", "tileSection", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // readObject runs the lambda only for a present object, so a null tileSection skips
        // TileSection.invoke.
        val tileSection = readObject<TileSection>(FIELDS[0]) { reader ->
          TileSection(reader)
        }
        Data(tileSection)
      }
    }
  }

  data class TileSection(val __typename: String, val tiles: List<Tile>?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // A null tiles list is written as null, and otherwise each tile is written as a nested
      // object through its own marshaller.
      writer.writeList(FIELDS[1], tiles) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("tiles", "tiles", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): TileSection = reader.run {
        val __typename = readString(FIELDS[0])!!
        // A null list stays null; a null entry inside the list makes it!! throw, so a list with a
        // hole fails the whole parse.
        val tiles = readList<Tile>(FIELDS[1]) { reader ->
          reader.readObject<Tile> { reader ->
            Tile(reader)
          }
        }?.map { it!! }
        TileSection(__typename, tiles)
      }
    }
  }

  /**
   * Every contact field is nullable, so a tile with only __typename is valid.
   */
  data class Tile(val __typename: String, val id: String?, val name: String?, val email: String?, val phone: String?, val address: String?, val detail: Detail?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // FIELDS holds plain ResponseField values, so the cast is needed for writeCustom; it holds
      // only while index 1 is built with forCustomType.
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeString(FIELDS[2], name)
      writer.writeString(FIELDS[3], email)
      writer.writeString(FIELDS[4], phone)
      writer.writeString(FIELDS[5], address)
      writer.writeObject(FIELDS[6], detail?.marshaller())
    }

    companion object {
      /**
       * Index 1 is the only custom-scalar field here; the others are plain strings or an object,
       * and their order fixes every FIELDS[n] used in this class.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, true, FieldDataType.ID, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("phone", "phone", null, true, null),
        ResponseField.forString("address", "address", null, true, null),
        ResponseField.forObject("detail", "detail", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Tile = reader.run {
        val __typename = readString(FIELDS[0])!!
        // The id is read through the adapter for FieldDataType.ID and typed as String; a null id
        // stays null.
        val id = readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)
        val name = readString(FIELDS[2])
        val email = readString(FIELDS[3])
        val phone = readString(FIELDS[4])
        val address = readString(FIELDS[5])
        // detail is parsed only when present; otherwise the tile has no Detail.
        val detail = readObject<Detail>(FIELDS[6]) { reader ->
          Detail(reader)
        }
        Tile(__typename, id, name, email, phone, address, detail)
      }
    }
  }

  /**
   * Holds the photo field, which the document requests inside each tile's detail object.
   */
  data class Detail(val __typename: String, val photoUrl: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], photoUrl)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("photoUrl", "photoUrl", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Detail = reader.run {
        val __typename = readString(FIELDS[0])!!
        // photoUrl is optional and read without !!.
        val photoUrl = readString(FIELDS[1])
        Detail(__typename, photoUrl)
      }
    }
  }

  companion object {
    /**
     * The document has no variable definitions, which matches the empty variables returned above.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query TileItems {
        tileSection {
          __typename
          tiles {
            __typename
            id
            name
            email
            phone
            address
            detail {
              __typename
              photoUrl
            }
          }
        }
      }
      """.trimIndent())

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "TileItems"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "e2df37701815d5dc6f7a5a810dda14ce908545756fab4b14e069132e9293873e"
  }

  /**
   * The library parses the JSON and maps data through responseFieldMapper; the other overloads
   * delegate here.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The byte string is wrapped in an okio Buffer and parsed as a source.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * This overload falls back to ScalarTypeAdapters.DEFAULT, which then decides how the custom id
   * field is read.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * The full document is always sent and persisted-query mode is off.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Same fixed flags, with the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
