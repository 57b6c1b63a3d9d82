/*
 * Describes a GraphQL query without variables and maps its JSON response onto immutable values:
 * Data holds an optional BannerSection, which holds an optional list of Banner. Apollo calls
 * responseFieldMapper, whose reader starts at Data.invoke and descends through
 * BannerSection.invoke into Banner.invoke. Each marshaller walks the same tree the other way
 * through a ResponseWriter. Each nested type indexes its own FIELDS array by position from both
 * its reader and its writer, so reordering an array shifts every index that uses it. Request
 * bodies and parsing are handed to Apollo's shared helpers.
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

/**
 * Query of the banner section: each banner's title, subtitle, icon and link.
 */
class BannerItemsQuery : Query<BannerItemsQuery.Data, BannerItemsQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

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

  data class Data(val bannerSection: BannerSection?) : Operation.Data {
    // Writes bannerSection under the response name "bannerSection"; a null section is written as a
    // null object.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], bannerSection?.marshaller())
    }

    companion object {
      /**
       * The single entry is nullable (fourth argument true), matching the nullable bannerSection
       * property, so a JSON null here reads back as a null section instead of failing.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("bannerSection", "bannerSection", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val bannerSection = readObject<BannerSection>(FIELDS[0]) { reader ->
          BannerSection(reader)
        }
        Data(bannerSection)
      }
    }
  }

  data class BannerSection(val __typename: String, val banners: List<Banner>?) {
    /**
     * Writes __typename first and then the list; a null banners list is written as null, and each
     * banner writes itself through its own marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeList(FIELDS[1], banners) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      /**
       * __typename is declared non-optional and banners optional; FIELDS[0] and FIELDS[1] are the
       * positions the reader and writer below rely on.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("banners", "banners", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): BannerSection = reader.run {
        // The !! turns a null __typename into a NullPointerException instead of a BannerSection
        // with no type.
        val __typename = readString(FIELDS[0])!!
        // Each list element is read as an object, and the trailing map with !! keeps List<Banner>
        // free of nulls. A single null entry in the JSON array therefore makes the whole read
        // fail, while a null array leaves banners null. Example: [{...}, null] throws; null gives
        // BannerSection(typename, null).
        val banners = readList<Banner>(FIELDS[1]) { reader ->
          reader.readObject<Banner> { reader ->
            Banner(reader)
          }
        }?.map { it!! }
        BannerSection(__typename, banners)
      }
    }
  }

  data class Banner(val __typename: String, val title: String?, val subtitle: String?, val icon: String?, val link: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], title)
      writer.writeString(FIELDS[2], subtitle)
      writer.writeString(FIELDS[3], icon)
      writer.writeString(FIELDS[4], link)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("subtitle", "subtitle", null, true, null),
        ResponseField.forString("icon", "icon", null, true, null),
        ResponseField.forString("link", "link", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Banner = reader.run {
        // As in BannerSection, a null __typename fails here with NullPointerException; the other
        // four reads pass nulls through unchanged.
        val __typename = readString(FIELDS[0])!!
        val title = readString(FIELDS[1])
        val subtitle = readString(FIELDS[2])
        val icon = readString(FIELDS[3])
        val link = readString(FIELDS[4])
        Banner(__typename, title, subtitle, icon, link)
      }
    }
  }

  companion object {
    /**
     * trimIndent strips the shared leading indent, and minify then collapses whitespace so the
     * text sent stays compact; the keys this document requests are the response names the FIELDS
     * arrays read.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query BannerItems {
        bannerSection {
          __typename
          banners {
            __typename
            title
            subtitle
            icon
            link
          }
        }
      }
      """.trimIndent())

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "BannerItems"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "0302864f2daae93d89c7b2f6c36d0b929d5a16384a0bb21d1ea9ab332da67029"
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a fresh okio Buffer so the BufferedSource overload does the actual parsing.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Sets autoPersistQueries to false and withQueryDocument to true, so the server always receives
   * the full document rather than only the OPERATION_ID hash.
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
