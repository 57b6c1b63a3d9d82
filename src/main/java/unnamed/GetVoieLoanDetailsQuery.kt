/*
 * Describes one GraphQL query for the Apollo client that fetches a loan by its guid and returns
 * the contact fields of its borrower and co-borrower. A caller builds the query with a loan guid,
 * and the variables object exposes that guid both as a typed ID argument and as a plain map for
 * the request body. Responses flow from parse through SimpleOperationResponseParser into
 * responseFieldMapper. That mapper builds Data, then Loan, then Borrower and CoBorrower, whose
 * fragment wrappers hand the reader to VoieLoanBorrower.MAPPER. Each nested type keeps a private
 * FIELDS array, and its reader and marshaller address fields by the same positions, so the two
 * must change together.
 */
package unnamed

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
import app.loan2.VoieLoanBorrower
import okio.ByteString
import app.loan.model.FieldDataType
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * The loan guid is the only state here; it feeds the variables, equality and hashing, so two query
 * objects built with the same guid compare equal and hash the same.
 */
class GetVoieLoanDetailsQuery(
  val loanGuid: String
) : Query<GetVoieLoanDetailsQuery.Data, GetVoieLoanDetailsQuery.Data, Operation.Variables> {
  /**
   * Marked transient so that Java serialization of the query skips this anonymous object, which
   * only reads loanGuid from the enclosing query.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Writes the guid under the ID custom scalar type, so the ScalarTypeAdapters in use decide how
    // it is encoded instead of it being written as a plain string.
    public override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("loanGuid", FieldDataType.ID, loanGuid)
    }

    // Uses the same single key as the marshaller; the name must match the $loanGuid variable
    // declared in QUERY_DOCUMENT and the variableName in Data's loan field.
    public override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("loanGuid", loanGuid)
    }
  }

  public override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Passes the caller's flags straight to Apollo's composer; the overloads near the end fix
   * autoPersistQueries to false and withQueryDocument to true.
   */
  public override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
      scalarTypeAdapters)

  public override fun variables(): Operation.Variables = variables

  /**
   * Each call returns a new mapper whose lambda builds the root Data from the reader, and Data in
   * turn reads every nested object.
   */
  public override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return ResponseFieldMapper.invoke { responseReader ->
      Data(responseReader)
    }
  }

  /**
   * Data is returned unchanged, because the query's result type and its data type are the same
   * class.
   */
  public override fun wrapData(`data`: Data?): Data? = data

  public override fun name(): OperationName = OPERATION_NAME

  public override fun operationId(): String = OPERATION_ID

  /**
   * Equality depends only on loanGuid, which matches hashCode below.
   */
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetVoieLoanDetailsQuery) return false
    if (loanGuid != other.loanGuid) return false
    return true
  }

  public override fun hashCode(): Int = loanGuid.hashCode()

  public override fun toString(): String = "GetVOIELoanDetailsQuery(loanGuid=$loanGuid)"

  public data class Data(
    public val loan: Loan?
  ) : Operation.Data {
    /**
     * Writes loan under the response key "loan"; a null loan is written as a null object.
     */
    public override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], loan?.marshaller())
    }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (loan != other.loan) return false
      return true
    }

    public override fun hashCode(): Int = loan?.hashCode() ?:0

    public override fun toString(): String = "Data(loan=$loan)"

    public companion object {
      /**
       * Declares loan as nullable and binds its guid argument to the loanGuid variable by name,
       * through the "kind" and "variableName" map that Apollo resolves against the operation's
       * variables.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loan", "loan", mapOf<String, Any>("guid" to mapOf<String, Any>("kind"
            to "Variable", "variableName" to "loanGuid")), true, null)
      )

      /**
       * A null loan in the response gives Data(loan = null), and the Loan reader lambda is not run
       * for it.
       */
      public operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(loan = readObject<Loan>(FIELDS[0]) { reader ->
          Loan(reader)
        })
      }
    }
  }

  /**
   * Both people are nullable, so a loan with no co-borrower parses with co_borrower set to null.
   */
  public data class Loan(
    public val __typename: String,
    public val borrower: Borrower?,
    public val co_borrower: CoBorrower?
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], borrower?.marshaller())
      writer.writeObject(FIELDS[2], co_borrower?.marshaller())
    }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Loan) return false
      if (__typename != other.__typename) return false
      if (borrower != other.borrower) return false
      if (co_borrower != other.co_borrower) return false
      return true
    }

    /**
     * Combines the fields with the usual factor of 31; for example, with both people null the
     * result is 31 * (31 * h + 0) + 0, which is 961 times the hash h of __typename.
     */
    public override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + (borrower?.hashCode() ?: 0)
      result = 31 * result + (co_borrower?.hashCode() ?: 0)
      return result
    }

    public override fun toString(): String =
        "Loan(__typename=$__typename, borrower=$borrower, co_borrower=$co_borrower)"

    public companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("borrower", "borrower", null, true, null),
        ResponseField.forObject("co_borrower", "co_borrower", null, true, null)
      )

      /**
       * __typename is declared non-null in FIELDS, and the !! throws a NullPointerException if the
       * response lacks it; the two people go through readObject and may come back null.
       */
      public operator fun invoke(reader: ResponseReader): Loan = reader.run {
        Loan(__typename = readString(FIELDS[0])!!, borrower = readObject<Borrower>(FIELDS[1]) {
            reader ->
          Borrower(reader)
        }, co_borrower = readObject<CoBorrower>(FIELDS[2]) { reader ->
          CoBorrower(reader)
        })
      }
    }
  }

  /**
   * The fragment fields are read from the same JSON object as __typename rather than from a nested
   * one, which is why fragments has no response key of its own.
   */
  public data class Borrower(
    public val __typename: String,
    public val fragments: Fragments
  ) {
    /**
     * The fragment marshaller writes into this same writer, so its fields land beside __typename
     * in one object.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Borrower) return false
      if (__typename != other.__typename) return false
      if (fragments != other.fragments) return false
      return true
    }

    public override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    public override fun toString(): String = "Borrower(__typename=$__typename, fragments=$fragments)"

    /**
     * Wraps the single fragment spread in the borrower selection; the value is non-null, so
     * parsing fails if the fragment cannot be read.
     */
    public data class Fragments(
      public val vOIELoanBorrowerFragment: VoieLoanBorrower
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        val vOIELoanBorrowerFragmentMarshaller = vOIELoanBorrowerFragment.marshaller()
        writer.writeFragment(vOIELoanBorrowerFragmentMarshaller)
      }

      public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fragments) return false
        if (vOIELoanBorrowerFragment != other.vOIELoanBorrowerFragment) return false
        return true
      }

      public override fun hashCode(): Int = vOIELoanBorrowerFragment.hashCode()

      public override fun toString(): String =
          "Fragments(vOIELoanBorrowerFragment=$vOIELoanBorrowerFragment)"

      public companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * readFragment hands the current reader to VoieLoanBorrower.MAPPER, and the !! turns a
         * null result into a NullPointerException rather than a Fragments with no fragment.
         */
        public operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          Fragments(vOIELoanBorrowerFragment =
              readFragment<VoieLoanBorrower>(FIELDS[0]) { reader ->
            VoieLoanBorrower.MAPPER.map(reader)
          }!!)
        }
      }
    }

    public companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Passes this same reader to Fragments, so the fragment mapper reads its fields from the
       * borrower object itself.
       */
      public operator fun invoke(reader: ResponseReader): Borrower = reader.run {
        Borrower(__typename = readString(FIELDS[0])!!, fragments = Fragments(this))
      }
    }
  }

  /**
   * Mirrors Borrower field for field and reads the same fragment, so any edit to one class's
   * reader or marshaller needs the same edit here to keep both people parsed alike.
   */
  public data class CoBorrower(
    public val __typename: String,
    public val fragments: CoBorrowerFragments
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is CoBorrower) return false
      if (__typename != other.__typename) return false
      if (fragments != other.fragments) return false
      return true
    }

    public override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    public override fun toString(): String =
        "Co_borrower(__typename=$__typename, fragments=$fragments)"

    public data class CoBorrowerFragments(
      public val vOIELoanBorrowerFragment: VoieLoanBorrower
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        val vOIELoanBorrowerFragmentMarshaller = vOIELoanBorrowerFragment.marshaller()
        writer.writeFragment(vOIELoanBorrowerFragmentMarshaller)
      }

      public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoBorrowerFragments) return false
        if (vOIELoanBorrowerFragment != other.vOIELoanBorrowerFragment) return false
        return true
      }

      public override fun hashCode(): Int = vOIELoanBorrowerFragment.hashCode()

      public override fun toString(): String =
          "Fragments(vOIELoanBorrowerFragment=$vOIELoanBorrowerFragment)"

      public companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * Works like Fragments.invoke: a null fragment result throws through the !!.
         */
        public operator fun invoke(reader: ResponseReader): CoBorrowerFragments = reader.run {
          CoBorrowerFragments(vOIELoanBorrowerFragment =
              readFragment<VoieLoanBorrower>(FIELDS[0]) { reader ->
            VoieLoanBorrower.MAPPER.map(reader)
          }!!)
        }
      }
    }

    public companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * As in Borrower, the same reader is shared, so the fragment fields come from the
       * co_borrower object.
       */
      public operator fun invoke(reader: ResponseReader): CoBorrower = reader.run {
        CoBorrower(__typename = readString(FIELDS[0])!!, fragments =
            CoBorrowerFragments(this))
      }
    }
  }

  public companion object {
    public const val OPERATION_ID: String =
        "56992728491de5de50e1225e0129e0e30665cc59d70d1faef9b57386ae6a3a6e"

    /**
     * trimMargin strips each line up to its leading bar, and ${'$'} puts a literal dollar sign
     * into the raw string before minify compacts the whitespace; borrower and co_borrower both
     * select VOIELoanBorrowerFragment.
     */
    public val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
    |query getVOIELoanDetails(${'$'}loanGuid: ID!) {
    |  loan(guid: ${'$'}loanGuid) {
    |    __typename
    |    borrower {
    |      __typename
    |      ...VOIELoanBorrowerFragment
    |    }
    |    co_borrower {
    |      __typename
    |      ...VOIELoanBorrowerFragment
    |    }
    |  }
    |}
    |fragment VOIELoanBorrowerFragment on LoanBorrower {
    |  __typename
    |  first_name
    |  last_name
    |  email
    |  home_phone
    |  cell_phone
    |  work_phone
    |}
    """.trimMargin())

    /**
     * name() returns the GraphQL operation name as written in the query document, not the Kotlin
     * class name.
     */
    public val OPERATION_NAME: OperationName = object : OperationName {
      public override fun name(): String = "getVOIELoanDetails"
    }
  }

  /**
   * Delegates to Apollo's simple parser with this query, which relies on responseFieldMapper to
   * build Data; read failures on the source surface as IOException.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer so that the BufferedSource overload above can read
   * them.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * This overload and the next one fill in ScalarTypeAdapters.DEFAULT and route to the
   * two-argument forms.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the full query text and never requests automatic persisted queries; only the
   * adapters vary.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Builds the same body as the overload above, using ScalarTypeAdapters.DEFAULT.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
