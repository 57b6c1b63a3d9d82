/*
 * Describes the borrowerDocs GraphQL query as an Apollo operation: it sends up to four optional
 * variables and reads back the portal's entry list. The variables object writes only inputs that
 * are defined, so an absent input leaves that variable out of the request. An answer is read top
 * down: responseFieldMapper builds Data, Data reads each Node, and each Node reads its Fragments
 * into a ValvoRioItemsFragment. Every parse overload ends in SimpleOperationResponseParser, and
 * every composeRequestBody overload ends in OperationRequestBodyComposer.
 */
package valvorio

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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import app.loan2.ValvoRioItemsFragment
import app.loan.model.FieldDataType as CustomType
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The borrower's document portal: its entries (folder cards, documents, banners) for the loan or loan app, a page from cursor on.
 */
data class BorrowerDocsQuery(val loanGuid: Input<String> = Input.absent(), val loanAppGuid: Input<String> = Input.absent(), val userGuid: Input<String> = Input.absent(), val cursor: Input<String> = Input.absent()) : Query<BorrowerDocsQuery.Data, BorrowerDocsQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Writes each defined input under its variable name. An absent input writes nothing, so the
    // request carries no key for it at all.
    override fun marshaller(): InputFieldMarshaller {
      return object : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
          if (this@BorrowerDocsQuery.loanGuid.defined) {
            // The three GUIDs go through the ID custom type, so the ScalarTypeAdapters in use
            // decide their encoding. The cursor is written as a plain string.
            writer.writeCustom("loanGuid", CustomType.ID, this@BorrowerDocsQuery.loanGuid.value)
          }
          if (this@BorrowerDocsQuery.loanAppGuid.defined) {
            writer.writeCustom("loanAppGuid", CustomType.ID, this@BorrowerDocsQuery.loanAppGuid.value)
          }
          if (this@BorrowerDocsQuery.userGuid.defined) {
            writer.writeCustom("userGuid", CustomType.ID, this@BorrowerDocsQuery.userGuid.value)
          }
          if (this@BorrowerDocsQuery.cursor.defined) {
            writer.writeString("cursor", this@BorrowerDocsQuery.cursor.value)
          }
        }
      }
    }

    // Must stay in step with the marshaller above: same keys, same defined checks. LinkedHashMap
    // keeps the order loanGuid, loanAppGuid, userGuid, cursor.
    override fun valueMap(): Map<String, Any?> {
      val map = LinkedHashMap<String, Any?>()
      if (this@BorrowerDocsQuery.loanGuid.defined) {
        map["loanGuid"] = this@BorrowerDocsQuery.loanGuid.value
      }
      if (this@BorrowerDocsQuery.loanAppGuid.defined) {
        map["loanAppGuid"] = this@BorrowerDocsQuery.loanAppGuid.value
      }
      if (this@BorrowerDocsQuery.userGuid.defined) {
        map["userGuid"] = this@BorrowerDocsQuery.userGuid.value
      }
      if (this@BorrowerDocsQuery.cursor.defined) {
        map["cursor"] = this@BorrowerDocsQuery.cursor.value
      }
      return map
    }
  }

  /**
   * The same constant for every instance, whatever the variables are.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Entry point of parsing; Data(reader) goes on to read the nodes, and each node reads its
   * fragments.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> Data(reader) }

  /**
   * Data is both the response type and the wrapped type, so it passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * nodes is null when the answer's documentPortal field is null.
   */
  data class Data(val nodes: List<Node>?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeList(RESPONSE_FIELDS[0], this@Data.nodes) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      /**
       * Reads the field documentPortal under the alias "nodes", with each argument bound to the
       * variable of the same name. The true marks the list as nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList("nodes", "documentPortal", mapOf("loanGuid" to mapOf("kind" to "Variable", "variableName" to "loanGuid"), "loanAppGuid" to mapOf("kind" to "Variable", "variableName" to "loanAppGuid"), "userGuid" to mapOf("kind" to "Variable", "variableName" to "userGuid"), "cursor" to mapOf("kind" to "Variable", "variableName" to "cursor")), true, null))

      /**
       * Reads every list item as a Node and drops null items. An answer of [A, null, B] gives [A,
       * B], and a null field gives Data(null).
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readList<Node>(RESPONSE_FIELDS[0]) { item -> item.readObject<Node> { Node(it) } }?.filterNotNull())
    }
  }

  data class Node(val __typename: String, val fragments: Fragments) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
      this@Node.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null))

      /**
       * The !! makes an answer without __typename fail with a NullPointerException. The fragments
       * are read from the same reader, at the same object.
       */
      operator fun invoke(reader: ResponseReader): Node = Node(reader.readString(RESPONSE_FIELDS[0])!!, Fragments(reader))
    }

    /**
     * item is null when the entry's __typename is none of the six types in the condition below.
     */
    data class Fragments(val item: ValvoRioItemsFragment?) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this@Fragments.item?.marshaller)
      }

      companion object {
        /**
         * The fragment is read only for these six concrete types. Any other entry gets a null
         * item, and toValvoRioItems then leaves it out.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("CardSlider", "DocumentCardButton", "HeroBanner", "SmallButton", "Spacer", "Title")))))

        /**
         * Hands the reader to ValvoRioItemsFragment.read, which picks the entry's own fragment.
         */
        operator fun invoke(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment<ValvoRioItemsFragment>(RESPONSE_FIELDS[0]) { ValvoRioItemsFragment.read(it) })
      }
    }
  }

  companion object {
    /**
     * Returned by operationId(). When auto-persisted queries are used, the request names the query
     * by this id.
     */
    const val OPERATION_ID: String = "cec91040c2b9d52ee8e00146522b40cfae02fce897b84439873d15b8403d21b9"

    private val OPERATION_NAME: OperationName = object : OperationName {
      // Matches the operation name declared in QUERY_DOCUMENT.
      override fun name(): String = "borrowerDocs"
    }

    /**
     * Minified once, when the class loads. It carries every fragment the query spreads. HeroBanner
     * asks for title under the alias bannerTitle, which the mappers read as bannerTitle, so the
     * parsing code must change with any field edit here.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query borrowerDocs(\$loanGuid: ID, \$loanAppGuid: ID, \$userGuid: ID, \$cursor: String) {\n  nodes: documentPortal(loanGuid: \$loanGuid, loanAppGuid: \$loanAppGuid, userGuid: \$userGuid, cursor: \$cursor) {\n    __typename\n    ...ValvoRioItemsFragment\n  }\n}\nfragment ValvoRioItemsFragment on DocumentPortalUnion {\n  __typename\n  ...SmallButtonFragment\n  ...TitleFragment\n  ...SpacerFragment\n  ...CardSliderFragment\n  ...HeroBannerFragment\n  ...DocumentCardButtonFragment\n}\nfragment SmallButtonFragment on SmallButton {\n  __typename\n  title\n  icon\n  action\n  actionIcon\n  wrapInCard\n  style\n  cardColor\n}\nfragment TitleFragment on Title {\n  __typename\n  title\n  headingLevel\n  count\n  countColor\n}\nfragment SpacerFragment on Spacer {\n  __typename\n  space\n}\nfragment CardSliderFragment on CardSlider {\n  __typename\n  title\n  items {\n    __typename\n    ...CardSliderItemsFragment\n  }\n}\nfragment CardSliderItemsFragment on CardSliderItemUnion {\n  __typename\n  ...DocumentFolderCardFragment\n}\nfragment DocumentFolderCardFragment on DocumentFolderCard {\n  __typename\n  title\n  subtitle\n  image\n  guid\n}\nfragment HeroBannerFragment on HeroBanner {\n  __typename\n  bannerTitle: title\n  subtitle\n  image\n  fullScreen\n  wrapInCard\n}\nfragment DocumentCardButtonFragment on DocumentCardButton {\n  __typename\n  guid\n  title\n  subtitle\n}")
  }

  /**
   * Reads the JSON answer through responseFieldMapper, turning each custom scalar with the given
   * adapters.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a Buffer and takes the source path above.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses the default adapters, so the ID values get default handling.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * The only overload that lets the caller choose auto-persisting and whether to include the
   * document.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Fixed choices: no auto-persisting, and the query document is included.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  /**
   * The same as the overload above, with the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
}
