/*
 * Builds an Apollo GraphQL mutation that sends an optional sacCode variable and reads back the
 * activation object's __typename and code. Apollo takes the variables from variables() and
 * composes the request body from QUERY_DOCUMENT, OPERATION_NAME and OPERATION_ID. It then parses
 * the JSON response through responseFieldMapper into Data and Activation, whose FIELDS arrays say
 * which response keys to read. The marshaller methods walk the same FIELDS the other way, writing
 * parsed objects back out, as Apollo does when storing data in its normalized cache.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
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

/**
 * Mutation that turns a lender's short activation code (from a short link) into the activation
 * code the install signs up with.
 */
class ActivationMutation(val sacCode: Input<String> = Input.absent()) : Mutation<ActivationMutation.Data, ActivationMutation.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * Apollo hands the response's data object to this mapper, and Data(it) reads the single
   * activation field from it.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * The two flags decide whether the full document is included and whether a persisted-query id is
   * tried; the shorter overloads below fix them to false and true.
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
   * Built once per mutation from sacCode. valueMap and marshaller must agree on which keys they
   * carry, so a change to one needs the same change to the other.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (sacCode.defined) put("sacCode", sacCode.value)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // An absent code is left out; a defined null is sent as null.
      if (sacCode.defined) it.writeString("sacCode", sacCode.value)
    }
  }

  data class Data(val activation: Activation?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], activation?.marshaller())
    }

    companion object {
      /**
       * The argument map ties the field's sacCode argument to the operation variable of that name,
       * so the field's cache key reflects the code sent. Optional true lets the server send null,
       * giving Data(activation = null).
       */
      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("activation" ,"activation" ,mapOf<String, Any>(
        "sacCode" to mapOf<String, Any>(
          "kind" to "Variable" ,
          "variableName" to "sacCode" )
      ) ,true ,null ))

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val activation = readObject<Activation>(FIELDS[0]) { reader ->
          Activation(reader)
        }
        Data(activation)
      }
    }
  }

  /** The activation the short code stands for; code is null when the short code is unknown. */
  data class Activation(val __typename: String, val code: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], code)
    }

    companion object {
      operator fun invoke(reader: ResponseReader): Activation = reader.run {
        // __typename is declared non-optional, so a missing one makes !! throw
        // NullPointerException and the parse fails.
        val __typename = readString(FIELDS[0])!!
        val code = readString(FIELDS[1])
        Activation(__typename, code)
      }

      /**
       * Index order here is what marshaller and invoke rely on: 0 is __typename and 1 is code.
       */
      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename" ,"__typename" ,null ,false ,null), ResponseField.forString("code" ,"code" ,null ,true ,null))
    }
  }

  companion object {
    /**
     * The operation name activation in this text must stay equal to OPERATION_NAME, and $sacCode
     * must match the key written by variables.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("mutation activation(\$sacCode: String) {" + "\n" +
            "  activation(sacCode: \$sacCode) {" + "\n" +
            "    __typename" + "\n" +
            "    code" + "\n" +
            "  }" + "\n" + "}")

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "activation"
    }

    val OPERATION_ID: String = "69b3a0d6e5db3355a1861c685e6d50ed5eb2637632f59f594b45a7432b228f7c"
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * The overloads without adapters parse with ScalarTypeAdapters.DEFAULT.
   */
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
   * Always sends the full document, with automatic persisted queries turned off.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
