/*
 * Builds the orderVOA GraphQL mutation for the Apollo runtime and reads its response. The three
 * constructor values become the operation variables, which OperationRequestBodyComposer writes
 * into the request body next to the minified query document. The parse overloads all end in
 * SimpleOperationResponseParser, which builds OrderVoaData through its invoke; that reads the
 * nullable voa_order_with_form object into a VoaOrderWithForm holding the typename and an optional
 * success flag. Equality and hashing of the operation and both result classes go by field values,
 * so two operations with equal arguments compare equal.
 */
package unnamed

import app.loan.model.FieldDataType
import app.loan.model.LoanEntityType
import app.loan.model.VerificationOrderFormType
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.InputFieldMarshaller as InputMarshaller
import com.apollographql.apollo.api.internal.ResponseFieldMapper as Mapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller as Marshaller
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseReader as Reader
import okio.ByteString
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * The second type argument is nullable and wrapData passes it through, so a response without data
 * yields null rather than an exception.
 */
class OrderVoaMutation(val ownerType: LoanEntityType, val recordGuid: String, val voaForm: VerificationOrderFormType) : Mutation<OrderVoaMutation.OrderVoaData, OrderVoaMutation.OrderVoaData?, Operation.Variables> {

  companion object {
    /**
     * All three GraphQL variables are declared non-null, matching the non-nullable constructor
     * parameters.
     */
    private val queryDocument = QueryDocumentMinifier.minify("mutation orderVOA(\$owner_type: VerificationOrderOwnerType!, \$record_guid: ID!, \$voa_form: VerificationOrderFormType!) {\n  voa_order_with_form(owner_type: \$owner_type, record_guid: \$record_guid, voa_form: \$voa_form) {\n    __typename\n    success\n  }\n}")

    private val operationName: OperationName = object : OperationName {
      override fun name(): String {
        return "orderVOA"
      }
    }
  }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputMarshaller {
      // Each variable is written in its wire form: owner_type as the raw string of the enum,
      // record_guid through the scalar adapter registered for FieldDataType.ID, and voa_form as a
      // nested input object through its own marshaller.
      return InputMarshaller { writer ->
        writer.writeString("owner_type", ownerType.rawValue)
        writer.writeCustom("record_guid", FieldDataType.ID, recordGuid)
        writer.writeObject("voa_form", voaForm.marshaller())
      }
    }

    // Unlike the marshaller, this map holds the Kotlin values themselves, so owner_type is the
    // LoanEntityType value and not its raw string.
    override fun valueMap(): Map<String, Any> {
      val valueMap = mutableMapOf<String, Any>()
      valueMap["owner_type"] = ownerType
      valueMap["record_guid"] = recordGuid
      valueMap["voa_form"] = voaForm
      return valueMap
    }
  }

  override fun operationId(): String {
    // Fixed identifier for this operation's document, returned unchanged on every call.
    return "737ac2b1ea16bef2ff3c7aadff7539d38981b7db721cb63fa46fa7678cecd1ab"
  }

  override fun wrapData(data: OrderVoaData?): OrderVoaData? {
    return data
  }

  override fun responseFieldMapper(): Mapper<OrderVoaData> = Mapper { reader ->
    OrderVoaData(reader)
  }

  override fun queryDocument() : String {
    return OrderVoaMutation.Companion.queryDocument
  }

  /**
   * Flags are forwarded as given, so the caller decides whether the document is included and
   * whether auto-persisting is requested.
   */
  override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    return OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)
  }

  override fun variables(): Operation.Variables {
    return variables
  }

  override fun name(): OperationName {
    return OrderVoaMutation.Companion.operationName
  }

  /**
   * Only the three constructor values are compared; the variables object is built from them and
   * adds nothing.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other)
      return true

    if (other !is OrderVoaMutation)
      return false

    if (this.ownerType != other.ownerType)
      return false

    if (this.recordGuid != other.recordGuid)
      return false

    if (this.voaForm != other.voaForm)
      return false

    return true
  }

  override fun hashCode(): Int {
    // Combines the three hashes with the multiplier 31, so equal operations per equals get equal
    // hashes.
    var result = this.ownerType.hashCode()
    result = 31 * result + (this.recordGuid.hashCode())
    result = 31 * result + (this.voaForm.hashCode())
    return result
  }

  override fun toString(): String {
    return "OrderVOAMutation(owner_type=" + ownerType + ", record_guid=" + recordGuid + ", voa_form=" + voaForm + ")"
  }

  /**
   * Root of the response data; voaOrderWithForm is null when the server returns no such object.
   */
  class OrderVoaData(val voaOrderWithForm: VoaOrderWithForm?) : Operation.Data {

    override fun marshaller(): Marshaller {
      // A null voaOrderWithForm passes a null marshaller, writing the field as null.
      return Marshaller { writer ->
        writer.writeObject(OrderVoaData.fields[0], voaOrderWithForm?.marshaller())
      }
    }

    /**
     * The single field is declared optional (the true argument), which is why voaOrderWithForm is
     * nullable.
     */
    companion object {
      // The field's arguments are bound to the operation's variables of the same name
      private val fields = arrayOf(ResponseField.forObject("voa_order_with_form", "voa_order_with_form", mapOf("owner_type" to mapOf("kind" to "Variable", "variableName" to "owner_type"), "record_guid" to mapOf("kind" to "Variable", "variableName" to "record_guid"), "voa_form" to mapOf("kind" to "Variable", "variableName" to "voa_form")), true, null))

      operator fun invoke(reader: Reader): OrderVoaData {
        // The nested reader only runs for a present object and builds a VoaOrderWithForm from it.
        val voaOrderWithForm = reader.readObject(OrderVoaData.fields[0]) { reader ->
          VoaOrderWithForm(reader)
        }

        return OrderVoaData(voaOrderWithForm)
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other)
        return true

      if (other !is OrderVoaData)
        return false

      if (this.voaOrderWithForm != other.voaOrderWithForm)
        return false

      return true
    }

    override fun hashCode(): Int {
      // A null object hashes as 0.
      val result = voaOrderWithForm?.hashCode() ?: 0
      return result
    }

    override fun toString(): String {
      return "Data(voa_order_with_form=" + voaOrderWithForm + ")"
    }
  }

  /**
   * Holds the mutation's result object: its GraphQL type name and whether the order succeeded.
   */
  class VoaOrderWithForm(val typename: String, val success: Boolean?) {

    fun marshaller(): Marshaller {
      return Marshaller { writer ->
        writer.writeString(fields[0], typename)
        writer.writeBoolean(fields[1], success)
      }
    }

    companion object {
      /**
       * __typename is declared non-optional (false) and success optional (true); invoke and the
       * marshaller index these by position 0 and 1.
       */
      private val fields =  arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forBoolean("success", "success", null, true, null))

      operator fun invoke(reader: Reader): VoaOrderWithForm {
        // The non-null assertion makes parsing throw if __typename comes back null.
        val typename = reader.readString(fields[0])!!
        val success = reader.readBoolean(fields[1])

        return VoaOrderWithForm(typename, success)
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other)
        return true

      if (other !is VoaOrderWithForm)
        return false

      if (this.typename != other.typename)
        return false

      if (this.success != other.success)
        return false

      return true
    }

    override fun hashCode(): Int {
      var result = this.typename.hashCode()
      // A null success contributes 0, so null and a value hashing to 0 collide.
      result = 31 * result + (this.success?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "Voa_order_with_form(__typename=" + typename + ", success=" + success + ")"
    }
  }

  /**
   * Every other parse overload ends here; the parser reads the JSON body and calls
   * responseFieldMapper to build the data.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<OrderVoaData?> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<OrderVoaData?> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses the default scalar adapters, so custom scalars need the two-argument overload.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<OrderVoaData?> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<OrderVoaData?> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always includes the query document and turns auto-persisting off.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Same as above but with the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
