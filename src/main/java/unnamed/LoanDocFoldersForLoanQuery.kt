/*
 * Builds a GraphQL query for the document folders of one loan, selected by an optional loan ID,
 * and turns the JSON reply into nested Kotlin value classes. When a request is composed, the query
 * object hands its variables, minified document, operation name and id to
 * OperationRequestBodyComposer. On the way back, SimpleOperationResponseParser calls
 * responseFieldMapper, which reads Data, then Loan, then each LoanDocFolder and its Fragments in
 * turn. Each nested class pairs a RESPONSE_FIELDS table with an invoke reader and a marshaller
 * writer that use the same indexes, so reading and writing stay symmetric. The details of each
 * folder come from the imported LoanDocFolderFragment type.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import app.loan2.LoanDocFolderFragment
import okio.ByteString
import app.loan.model.FieldDataType
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * loanID defaults to Input.absent(), so a query built with no argument leaves the variable out
 * rather than sending null. Two queries are equal exactly when their Input wrappers compare equal.
 */
class LoanDocFoldersForLoanQuery(
  val loanID: Input<String> = Input.absent()
) : Query<LoanDocFoldersForLoanQuery.Data, LoanDocFoldersForLoanQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // A fresh map is built on each call, and it is empty when loanID is absent. A defined Input
    // whose value is null still adds the key, with a null value.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // Only inputs that were explicitly set are sent.
      if (loanID.defined) {
        result["loanID"] = loanID.value
      }
      return result
    }

    // Writes the same variable as valueMap, but through the ID custom scalar so the configured
    // ScalarTypeAdapters serialize it. The defined check has to match valueMap for the two views
    // to agree.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (loanID.defined) {
        writer.writeCustom("loanID", FieldDataType.ID, loanID.value)
      }
    }
  }

  /**
   * The parser enters response reading here, passing the reader for the data object, which
   * Data.invoke consumes.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data.invoke(it)
  }

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Caller-chosen flags pass straight through. The no-flag overloads at the end of the class fix
   * autoPersistQueries to false and withQueryDocument to true.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    this, autoPersistQueries, withQueryDocument, scalarTypeAdapters
  )

  override fun variables(): Operation.Variables = variables

  override fun wrapData(data: Data?): Data? = data

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Fixed identifier for this operation, sent in place of the document text when queries are
   * persisted, so it has to stay in step with QUERY_DOCUMENT.
   */
  override fun operationId(): String =
      "9292c615c7bcee9736a445dbb01db1f788823fe835da130adf5e4e5362580d7a"

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LoanDocFoldersForLoanQuery) return false
    if (loanID != other.loanID) return false
    return true
  }

  override fun hashCode(): Int {
    return loanID.hashCode()
  }

  override fun toString(): String = "LoanDocFoldersForLoanQuery(loanID=$loanID)"

  companion object {
    /**
     * Minified once, when the class loads. Both fragment definitions are included because
     * LoanDocFragment is only reached through a spread inside LoanDocFolderFragment. The $loanID
     * variable feeds the guid argument of loan.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
    query loanDocFoldersForLoan(${'$'}loanID: ID) {
      loan(guid: ${'$'}loanID) {
        __typename
        loan_doc_folders {
          __typename
          ...LoanDocFolderFragment
        }
      }
    }
    fragment LoanDocFolderFragment on LoanDocFolder {
      __typename
      guid
      name
      status
      status_message
      borrower_complete_count
      borrower_marked_completed_at
      loan_docs {
        __typename
        ...LoanDocFragment
      }
    }
    fragment LoanDocFragment on LoanDoc {
      __typename
      id
      guid
      borrower_completed_at
      image_url
      name
      status
      notes
      can_view
    }
    """.trimIndent())

    /**
     * This name has to match the operation named in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "loanDocFoldersForLoan"
    }
  }

  /**
   * Root of the reply; loan is nullable because its response field is declared optional.
   */
  class Data(
    val loan: Loan?
  ) : Operation.Data {
    /**
     * When loan is null, the marshaller passed is null and the loan field is written as null.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], loan?.marshaller())
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (loan != other.loan) return false
      return true
    }

    override fun hashCode(): Int {
      return loan?.hashCode() ?: 0
    }

    override fun toString(): String = "Data(loan=$loan)"

    companion object {
      /**
       * The arguments map records that the guid argument of loan comes from the loanID variable.
       * The true marks the field as nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject(
              "loan",
              "loan",
              mapOf(("guid" to mapOf(("kind" to "Variable"), ("variableName" to "loanID")))),
              true,
              null
          )
      )

      operator fun invoke(reader: ResponseReader): Data = Data(
          loan = reader.readObject<Loan>(RESPONSE_FIELDS[0]) { reader ->
            Loan.invoke(reader)
          }
      )
    }
  }

  class Loan(
    val __typename: String,
    val loan_doc_folders: List<LoanDocFolder?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Both the list and its elements may be null: a null list writes a null field, and each null
      // element is written as a null object.
      writer.writeList(RESPONSE_FIELDS[1], loan_doc_folders) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Loan) return false
      if (__typename != other.__typename) return false
      if (loan_doc_folders != other.loan_doc_folders) return false
      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + (loan_doc_folders?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String ="Loan(__typename=$__typename, loan_doc_folders=$loan_doc_folders)"

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("loan_doc_folders", "loan_doc_folders", null, true, null)
      )

      /**
       * The !! raises a NullPointerException if __typename is missing, since that field is
       * declared non-null. Null list items stay null in loan_doc_folders.
       */
      operator fun invoke(reader: ResponseReader): Loan = Loan(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          loan_doc_folders = reader.readList<LoanDocFolder>(RESPONSE_FIELDS[1]) { reader ->
            reader.readObject<LoanDocFolder>() { reader ->
              LoanDocFolder.invoke(reader)
            }
          }
      )
    }
  }

  class LoanDocFolder(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * The folder's typename goes out first, then the fragment marshaller writes its fields into
     * the same writer, so folder and fragment fields share one flat object.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is LoanDocFolder) return false
      if (__typename != other.__typename) return false
      if (fragments != other.fragments) return false
      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun toString(): String ="Loan_doc_folder(__typename=$__typename, fragments=$fragments)"

    companion object {
      // The typename field is listed once for the folder and once for its fragment spread.
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments.invoke reads from this same reader, so the fragment fields come from the
       * folder's own JSON object and no nested object is entered.
       */
      operator fun invoke(reader: ResponseReader): LoanDocFolder = LoanDocFolder(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments.invoke(reader)
      )
    }

    /**
     * Holding the fragment data here makes folder equality and hashing cover every fragment field.
     */
    class Fragments(
      val loanDocFolderFragment: LoanDocFolderFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanDocFolderFragment.marshaller())
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fragments) return false
        if (loanDocFolderFragment != other.loanDocFolderFragment) return false
        return true
      }

      override fun hashCode(): Int {
        return loanDocFolderFragment.hashCode()
      }

      override fun toString(): String ="Fragments(loanDocFolderFragment=$loanDocFolderFragment)"

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The !! turns a null result from readFragment into a NullPointerException, so every
         * folder has to yield LoanDocFolderFragment data.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
            loanDocFolderFragment = reader.readFragment<LoanDocFolderFragment>(
                RESPONSE_FIELDS[0]) { reader ->
              LoanDocFolderFragment.invoke(reader)
            }!!
        )
      }
    }
  }

  /**
   * All four parse overloads end here. The ByteString forms copy their bytes into an okio Buffer,
   * and the forms without adapters use ScalarTypeAdapters.DEFAULT.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Uses the default adapters, so a custom adapter for the ID scalar is not applied through this
   * overload.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
