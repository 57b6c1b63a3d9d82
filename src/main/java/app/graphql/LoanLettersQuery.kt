/*
 * Describes the GraphQL query for the letters of one loan, named by loanGuid, and maps its answer
 * to Kotlin objects. On the request side, the variables object supplies loanGuid to
 * composeRequestBody, along with QUERY_DOCUMENT and OPERATION_ID. On the response side, each parse
 * overload ends in SimpleOperationResponseParser, which calls responseFieldMapper. That mapper
 * builds Data, Data builds each LoanLetter, and each LoanLetter builds its Author, each reading
 * its own FIELDS by index. The marshallers write the same fields back in the same order. So the
 * document, every FIELDS array, every invoke and every marshaller must list the same fields.
 */
package app.graphql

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
 * Query of the letters of a loan: each letter's title, preview (subtitle), subject, link, dates and author's name.
 */
class LoanLettersQuery(val loanGuid: String) : Query<LoanLettersQuery.Data, LoanLettersQuery.Data, Operation.Variables> {
  /**
   * Returns the minified document built once in the companion, not the indented source text.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is used both as the raw and the wrapped data type, so it is passed on unchanged, null
   * included.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * The parser calls this for the root of the answer; Data.invoke then descends into the letters
   * and their authors.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * The two flags decide whether the body carries the query text, the persisted-query id
   * (OPERATION_ID) or both; the variables always come from the variables object.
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
   * Transient, so the variables object is left out when the query is Java-serialized.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // loanGuid is a non-null String, so this map always holds exactly that one entry.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("loanGuid", loanGuid)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // Written as the ID custom scalar to match the document's $loanGuid: ID! declaration, so the
      // ID adapter serializes it.
      it.writeCustom("loanGuid", FieldDataType.ID, loanGuid)
    }
  }

  /**
   * loanLetters is null when the server answers null for the list.
   */
  data class Data(val loanLetters: List<LoanLetter>?) : Operation.Data {
    /**
     * A null list is written as null; otherwise each letter is written as one object through its
     * own marshaller.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(FIELDS[0], loanLetters) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      /**
       * The argument map binds the field's loanGuid argument to the operation variable of the same
       * name; true marks the list as nullable.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("loanLetters", "loanLetters", mapOf<String, Any>("loanGuid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "loanGuid")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // The list itself may be null, but `it!!` throws if any single item in it is null.
        val loanLetters = readList<LoanLetter>(FIELDS[0]) { reader ->
          reader.readObject<LoanLetter> { reader ->
            LoanLetter(reader)
          }
        }?.map { it!! }
        Data(loanLetters)
      }
    }
  }

  /**
   * Only __typename and title are required; every other field may be null, matching the nullable
   * flags in FIELDS.
   */
  data class LoanLetter(val __typename: String, val guid: String?, val title: String, val subtitle: String?, val subject: String?, val url: String?, val createdAt: String?, val dueAt: String?, val author: Author?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // The cast holds because FIELDS[1] is built with forCustomType, and writeCustom accepts only
      // a CustomTypeField.
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, guid)
      writer.writeString(FIELDS[2], title)
      writer.writeString(FIELDS[3], subtitle)
      writer.writeString(FIELDS[4], subject)
      writer.writeString(FIELDS[5], url)
      writer.writeString(FIELDS[6], createdAt)
      writer.writeString(FIELDS[7], dueAt)
      // A null author is written as a null object.
      writer.writeObject(FIELDS[8], author?.marshaller())
    }

    companion object {
      /**
       * Indexes 0 to 8 are shared by invoke and marshaller, so inserting a field means renumbering
       * both.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, FieldDataType.ID, null),
        ResponseField.forString("title", "title", null, false, null),
        ResponseField.forString("subtitle", "subtitle", null, true, null),
        ResponseField.forString("subject", "subject", null, true, null),
        ResponseField.forString("url", "url", null, true, null),
        ResponseField.forString("createdAt", "createdAt", null, true, null),
        ResponseField.forString("dueAt", "dueAt", null, true, null),
        ResponseField.forObject("author", "author", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): LoanLetter = reader.run {
        // Throws if the answer lacks __typename; title, two lines down, is treated the same way.
        val __typename = readString(FIELDS[0])!!
        // guid arrives as the ID custom scalar and is read as a String through the scalar adapters
        // passed to parse.
        val guid = readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)
        val title = readString(FIELDS[2])!!
        val subtitle = readString(FIELDS[3])
        val subject = readString(FIELDS[4])
        val url = readString(FIELDS[5])
        val createdAt = readString(FIELDS[6])
        val dueAt = readString(FIELDS[7])
        // Yields null when author is null in the answer, so Author.invoke runs only for a present
        // object.
        val author = readObject<Author>(FIELDS[8]) { reader ->
          Author(reader)
        }
        LoanLetter(__typename, guid, title, subtitle, subject, url, createdAt, dueAt, author)
      }
    }
  }

  /**
   * The author of a letter; only the name is queried besides the type name.
   */
  data class Author(val __typename: String, val name: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], name)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Author = reader.run {
        // Throws if __typename is missing; name may be null.
        val __typename = readString(FIELDS[0])!!
        val name = readString(FIELDS[1])
        Author(__typename, name)
      }
    }
  }

  companion object {
    /**
     * Minified once when the class loads; the fields here must match the FIELDS arrays above field
     * for field.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query LoanLetters(${'$'}loanGuid: ID!) {
        loanLetters(loanGuid: ${'$'}loanGuid) {
          __typename
          guid
          title
          subtitle
          subject
          url
          createdAt
          dueAt
          author {
            __typename
            name
          }
        }
      }
      """.trimIndent())

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "LoanLetters"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "9d2ef84b7ae468d56131c8612c33ad4d12f73ccb9bae2c3b4c617f818ab45ef8"
  }

  /**
   * Reads the JSON answer from source and builds Data through responseFieldMapper, using the given
   * scalar adapters for ID.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer and delegates to the source-based overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Same as above, with the default scalar adapters.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Builds a plain request: no persisted-query id, with the full query text.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Same as the overload above, with the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
