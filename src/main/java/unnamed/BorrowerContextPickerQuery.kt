/*
 * Defines a GraphQL query that fetches the context picker entries for one app user and maps the
 * JSON reply into typed Kotlin objects. Apollo's request composer takes the single variable, the
 * minified document and the operation id from the query object. On the way back, Data reads the
 * list, each ContextPicker reads its __typename, and Fragments fills whichever of five fragment
 * objects matches that type. The marshallers write the same tree back out in the same field order,
 * and every parse overload funnels into one parser, using default scalar adapters when none are
 * given.
 */
package unnamed

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import app.loan2.ContextGroupFragment
import app.loan2.PropertyCardFragment
import app.loan2.SmallButtonFragment
import app.loan2.SpacerFragment
import app.loan2.TitleFragment
import app.loan.model.FieldDataType
import okio.ByteString
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

data class BorrowerContextPickerQuery(
        val appUserGuid: String
) : Query<BorrowerContextPickerQuery.Data, BorrowerContextPickerQuery.Data, Operation.Variables> {

  @Transient private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any>()
      result["appUserGuid"] = appUserGuid
      return result
    }

    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // Written as a custom ID scalar, so the supplied scalar type adapters decide how the
        // string is encoded.
        writer.writeCustom("appUserGuid", FieldDataType.ID, appUserGuid)
      }
    }
  }

  /**
   * Fixed identifier for this query, passed to the body composer along with the document.
   */
  override fun operationId(): String = "38cc994ebb9a410ed2b8e0d3c78f6838e8d235d4c2060d08c687445a4f71a000"

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * Apollo hands the root response reader to this mapper, and Data.invoke builds the whole result
   * tree from it.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<BorrowerContextPickerQuery.Data> = ResponseFieldMapper.invoke {
      Data(it)
  }

  /**
   * The two flags decide whether the body carries the persisted-query information, the full
   * document text, or both.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Data is both the raw and the wrapped type, so it passes through unchanged.
   */
  override fun wrapData(data: BorrowerContextPickerQuery.Data?): BorrowerContextPickerQuery.Data? =
      data

  data class Data(
    val contextPicker: List<ContextPicker>
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      // Each list item writes itself through its own marshaller. A null list writes no items.
      return ResponseFieldMarshaller { writer ->
        writer.writeList<ContextPicker>(Data.responseFields[0], contextPicker, {  value, listItemWriter ->
    value?.forEach { listItemWriter.writeObject(it.marshaller()) }
  })
      }
    }

    companion object {
      /**
       * The argument map binds the field's appUserGuid argument to the query variable. The false
       * flag marks the list as non-optional.
       */
      private val responseFields: Array<ResponseField> = arrayOf(ResponseField.forList("contextPicker",
          "contextPicker", mapOf("appUserGuid" to mapOf("kind" to
          "Variable", "variableName" to "appUserGuid")), false, null))

      /**
       * Both the list and every item are forced non-null with !!. A reply such as [{...}, null] or
       * a missing contextPicker throws NullPointerException instead of producing partial data.
       */
      operator fun invoke(reader: ResponseReader): Data {
        return Data(
            contextPicker = reader.readList(responseFields[0]) {  listItemReader -> (listItemReader.readObject<ContextPicker>  { reader ->
    ContextPicker(reader)
  }
  )}!!.map { it!! }
        )
      }
    }
  }

  data class ContextPicker(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * __typename is written before the fragments, mirroring the order in which invoke reads them.
     */
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(responseFields[0], __typename)
        fragments.marshaller().marshal(writer)
      }
    }

    companion object {
      /**
       * Only index 0 is read or written in this class, and it declares __typename as a required
       * string.
       */
      private val responseFields: Array<ResponseField> = arrayOf(ResponseField
          .forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null))

      /**
       * A missing __typename throws here. Fragments is built from the same reader, so its fields
       * come from the same JSON object.
       */
      operator fun invoke(reader: ResponseReader): ContextPicker {
        return ContextPicker(
            __typename = reader.readString(responseFields[0])!!,
            fragments = (Fragments(reader))
        )
      }
    }

    /**
     * Each property is set only when the item's __typename matches that fragment's type. For
     * example, an item with __typename Spacer yields a non-null spacerFragment and four nulls.
     */
    data class Fragments(
      val propertyCardFragment: PropertyCardFragment?,
      val titleFragment: TitleFragment?,
      val smallButtonFragment: SmallButtonFragment?,
      val contextGroupFragment: ContextGroupFragment?,
      val spacerFragment: SpacerFragment?
    ) {
      /**
       * Absent fragments pass null to writeFragment. The call order matches the order of
       * responseFields.
       */
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeFragment(propertyCardFragment?.marshaller())
          writer.writeFragment(titleFragment?.marshaller())
          writer.writeFragment(smallButtonFragment?.marshaller())
          writer.writeFragment(contextGroupFragment?.marshaller())
          writer.writeFragment(spacerFragment?.marshaller())
        }
      }

      companion object {
        // Each fragment is only read when the object's type matches its condition.
        private val responseFields: Array<ResponseField> = arrayOf(ResponseField
            .forFragment("__typename", "__typename", listOf(
          ResponseField.Condition.typeCondition(arrayOf("PropertyCard")))), ResponseField.forFragment("__typename",
            "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Title")))), ResponseField.forFragment("__typename",
            "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("SmallButton")))), ResponseField.forFragment("__typename",
            "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("ContextGroup")))), ResponseField.forFragment("__typename",
            "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Spacer")))))

        /**
         * Indices 0 to 4 must stay aligned with the order of the type conditions in
         * responseFields. Swapping one would parse an object through the wrong fragment class.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
              propertyCardFragment = reader.readFragment(responseFields[0]) {
    PropertyCardFragment(it)
  },
              titleFragment = reader.readFragment(responseFields[1]) {
    TitleFragment(it)
  },
              smallButtonFragment = reader.readFragment(responseFields[2]) {
    SmallButtonFragment(it)
  },
              contextGroupFragment = reader.readFragment(responseFields[3]) {
    ContextGroupFragment(it)
  },
              spacerFragment = reader.readFragment(responseFields[4]) {
    SpacerFragment(it)
  }
          )
        }
      }
    }
  }

  companion object {
    /**
     * ${'$'} produces a literal dollar sign so Kotlin does not treat $appUserGuid as string
     * interpolation. trimMargin removes the leading bars before minify compacts the text.
     * ContextGroup rows may hold four of the other fragments, but not another ContextGroup.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
        |query borrowerContextPicker(${'$'}appUserGuid: ID!) {
        |  contextPicker(appUserGuid: ${'$'}appUserGuid) {
        |    __typename
        |    ...PropertyCardFragment
        |    ...TitleFragment
        |    ...SmallButtonFragment
        |    ...ContextGroupFragment
        |    ...SpacerFragment
        |  }
        |}
        |fragment PropertyCardFragment on PropertyCard {
        |  __typename
        |  title
        |  subtitle
        |  description
        |  alertCount
        |  accentColor
        |  guid
        |  guidType
        |}
        |fragment TitleFragment on Title {
        |  __typename
        |  title
        |  headingLevel
        |  count
        |  countColor
        |}
        |fragment SmallButtonFragment on SmallButton {
        |  __typename
        |  title
        |  icon
        |  action
        |  actionIcon
        |  wrapInCard
        |  style
        |  cardColor
        |}
        |fragment ContextGroupFragment on ContextGroup {
        |  __typename
        |  title
        |  rows {
        |    __typename
        |    ...PropertyCardFragment
        |    ...TitleFragment
        |    ...SmallButtonFragment
        |    ...SpacerFragment
        |  }
        |}
        |fragment SpacerFragment on Spacer {
        |  __typename
        |  space
        |}
        """.trimMargin())

    /**
     * Must match the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "borrowerContextPicker"
    }
  }

  /**
   * Reads the full response body with this operation's field mapper and the given adapters for
   * custom scalars such as ID.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into an okio Buffer so they go through the stream-based overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Falls back to the default scalar adapters.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Byte-string variant that also uses the default adapters.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the full document and never asks for a persisted query.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Same request body as the overload above, built with the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
