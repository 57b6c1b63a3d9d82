/*
 * Defines the loanContext GraphQL query, which takes up to three optional ID inputs and reads one
 * aliased object of ids, a name and an active flag. As a data class, two queries with equal
 * inputs, including whether each input is defined, are equal and hash the same. The variables
 * object is declared in the body, so it takes no part in that comparison. Inputs reach the server
 * through the variables marshaller and are referenced by name in the argument map of the context
 * field. The response flows from parse to Data.invoke to Context.invoke.
 */
package unnamed

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.Input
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
 * Query for the borrower's current loan context: the loan (or loan application, or the user alone)
 * the borrower works on with the given officer, with the borrower's guid and name.
 */
data class LoanContextQuery(
  val officerProfileId: Input<String> = Input.absent(),
  val loanProfileId: Input<String> = Input.absent(),
  val loanAppId: Input<String> = Input.absent()
) : Query<LoanContextQuery.Data, LoanContextQuery.Data, Operation.Variables> {

  /**
   * Transient and built per instance. valueMap adds only defined inputs:
   * LoanContextQuery(loanAppId = Input.fromNullable("a1")) yields {loanAppId=a1}, and the other
   * two keys are left out.
   */
  @Transient private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (officerProfileId.defined) put("officerProfileId", officerProfileId.value)
      if (loanProfileId.defined) put("loanProfileId", loanProfileId.value)
      if (loanAppId.defined) put("loanAppId", loanAppId.value)
    }

    // Each id is written through writeCustom as FieldDataType.ID, so the scalar adapters in use
    // decide how it is encoded.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // Absent ids are left out, so the server picks the context by itself.
      if (officerProfileId.defined) it.writeCustom("officerProfileId", FieldDataType.ID, officerProfileId.value)
      if (loanProfileId.defined) it.writeCustom("loanProfileId", FieldDataType.ID, loanProfileId.value)
      if (loanAppId.defined) it.writeCustom("loanAppId", FieldDataType.ID, loanAppId.value)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  /**
   * Passes both flags straight through; the one- and no-argument overloads at the end fix them to
   * false and true.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun wrapData(data: Data?): Data? = data

  data class Data(val context: Context?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], context?.marshaller())
    }

    companion object {
      /**
       * The response name is the alias context, while the field name is loanContext, matching the
       * alias in QUERY_DOCUMENT. Each argument is a variable reference by name, resolved against
       * variables(), not a literal value.
       */
      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("context", "loanContext", mapOf<String, Any>(
        "officerProfileId" to mapOf<String, Any>("kind" to "Variable", "variableName" to "officerProfileId"),
        "loanProfileId" to mapOf<String, Any>("kind" to "Variable", "variableName" to "loanProfileId"),
        "loanAppId" to mapOf<String, Any>("kind" to "Variable", "variableName" to "loanAppId")
      ), true, null))

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // A null or missing context gives Data(null).
        Data(readObject<Context>(FIELDS[0]) { Context(it) })
      }
    }
  }

  /** The context: at most one of loanGuid and loanAppGuid is set; neither means the user alone. */
  data class Context(
    val __typename: String,
    val loanGuid: String?,
    val loanAppGuid: String?,
    val userGuid: String?,
    val borrowerGuid: String?,
    val borrowerName: String?,
    val isActive: Boolean?
  ) {
    /**
     * The casts succeed only because FIELDS[1] to FIELDS[4] are built with forCustomType. Putting
     * a string or boolean entry in those slots would fail with ClassCastException at run time.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, loanGuid)
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, loanAppGuid)
      writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, userGuid)
      writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, borrowerGuid)
      writer.writeString(FIELDS[5], borrowerName)
      writer.writeBoolean(FIELDS[6], isActive)
    }

    companion object {
      /**
       * Order matters, since invoke and marshaller both address entries by index. Only __typename
       * is non-optional; the four ids use the ID custom type, and the rest are plain string and
       * boolean scalars.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("loanGuid", "loanGuid", null, true, FieldDataType.ID, null),
        ResponseField.forCustomType("loanAppGuid", "loanAppGuid", null, true, FieldDataType.ID, null),
        ResponseField.forCustomType("userGuid", "userGuid", null, true, FieldDataType.ID, null),
        ResponseField.forCustomType("borrowerGuid", "borrowerGuid", null, true, FieldDataType.ID, null),
        ResponseField.forString("borrowerName", "borrowerName", null, true, null),
        ResponseField.forBoolean("isActive", "isActive", null, true, null)
      )

      /**
       * Named arguments keep each value paired with its property. A missing __typename throws at
       * the !!, and every other field may come back null.
       */
      operator fun invoke(reader: ResponseReader): Context = reader.run {
        Context(
          __typename = readString(FIELDS[0])!!,
          loanGuid = readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField),
          loanAppGuid = readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField),
          userGuid = readCustomType<String>(FIELDS[3] as ResponseField.CustomTypeField),
          borrowerGuid = readCustomType<String>(FIELDS[4] as ResponseField.CustomTypeField),
          borrowerName = readString(FIELDS[5]),
          isActive = readBoolean(FIELDS[6])
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "797b5ce575853c25451041014e755b2095d2d35584b00fc0d006cff0aa26ea76"

    /**
     * Built by joining lines with explicit newlines, then minified once when the companion loads.
     * The operation name declared in the text must match OPERATION_NAME.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query loanContext(\$officerProfileId: ID, \$loanProfileId: ID, \$loanAppId: ID) {" + "\n" +
            "  context: loanContext(officerProfileId: \$officerProfileId, loanProfileId: \$loanProfileId, loanAppId: \$loanAppId) {" + "\n" +
            "    __typename" + "\n" +
            "    loanGuid" + "\n" +
            "    loanAppGuid" + "\n" +
            "    userGuid" + "\n" +
            "    borrowerGuid" + "\n" +
            "    borrowerName" + "\n" +
            "    isActive" + "\n" +
            "  }" + "\n" + "}")

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "loanContext"
    }
  }

  /**
   * Parses through SimpleOperationResponseParser, which uses responseFieldMapper and the given
   * adapters to build Data.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a Buffer and parses them as a stream.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT, so the four ID fields are read with whatever adapters that
   * default set holds.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Sends the full query document and asks for no automatic persistence.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
}
