/*
 * Builds and parses the GraphQL query that fetches, for one loan guid, the loan's seller's agent,
 * buyer's agent and list of partners, each with the same nine contact fields. To send it,
 * composeRequestBody hands this operation to OperationRequestBodyComposer, which reads the
 * minified document, the operation name and id, and the variables built from loanGuid. To receive
 * it, parse goes through SimpleOperationResponseParser, which calls responseFieldMapper, so Data
 * reads Loan and Loan reads the three agent types. Each type's FIELDS array is shared by its
 * reader and its marshaller, so field order must stay the same in both, and it must match the
 * selection set in QUERY_DOCUMENT.
 */
package unnamed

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
 * Query of the partners linked to a loan: its seller's agent, its buyer's agent and its other partners.
 * Its Loan and partner types are the ones the partner mutations and PartnersThroughLoanQuery read too.
 */
class PartnersForLoanQuery(val loanGuid: String) : Query<PartnersForLoanQuery.Data, PartnersForLoanQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns its argument unchanged, because the response data and the wrapped result use the same
   * Data type.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the field built below, so valueMap and marshaller always reflect the loanGuid given to
   * the constructor.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * The parser calls this with a reader positioned at the response root; Data(it) resolves to the
   * companion's invoke operator, not to the data class constructor.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * Passes the caller's flags through unchanged; the other two overloads below fix them at false
   * and true.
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
   * Derived entirely from loanGuid, so it is marked transient and not treated as state of its own.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a fresh map on each call with a single entry, e.g. loanGuid "abc" gives {"loanGuid":
    // "abc"}.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("loanGuid", loanGuid)
    }

    // Writes loanGuid as the custom scalar FieldDataType.ID, so the adapter registered for that
    // type encodes it; this has to agree with the document's declaration $loanGuid: ID!.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      it.writeCustom("loanGuid", FieldDataType.ID, loanGuid)
    }
  }

  /**
   * The response root; loan is null when the server answers the loan field with null, since the
   * field is declared optional.
   */
  data class Data(val loan: Loan?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], loan?.marshaller())
    }

    companion object {
      /**
       * The argument map binds the loan field's guid argument to the variable named loanGuid
       * instead of to a literal value.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loan", "loan", mapOf<String, Any>("guid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "loanGuid")), true, null)
      )

      /**
       * readObject passes a nested reader scoped to the loan object; if the loan is null, the
       * lambda is not run and loan stays null.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val loan = readObject<Loan>(FIELDS[0]) { reader ->
          Loan(reader)
        }
        Data(loan)
      }
    }
  }

  data class Loan(val __typename: String, val sellersAgent: SellersAgent?, val buyersAgent: BuyersAgent?, val partners: List<Partner>?) {
    /**
     * Writes the fields in FIELDS order; a null agent or a null partners list is written as null,
     * and each partner is written through its own marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], sellersAgent?.marshaller())
      writer.writeObject(FIELDS[2], buyersAgent?.marshaller())
      writer.writeList(FIELDS[3], partners) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      /**
       * The reader and the marshaller both address fields by these indices, so inserting or
       * reordering a field means updating invoke, marshaller and QUERY_DOCUMENT together.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("sellersAgent", "sellersAgent", null, true, null),
        ResponseField.forObject("buyersAgent", "buyersAgent", null, true, null),
        ResponseField.forList("partners", "partners", null, true, null)
      )

      /**
       * __typename is required: if it is missing, the !! below throws a NullPointerException and
       * the whole parse fails.
       */
      operator fun invoke(reader: ResponseReader): Loan = reader.run {
        val __typename = readString(FIELDS[0])!!
        val sellersAgent = readObject<SellersAgent>(FIELDS[1]) { reader ->
          SellersAgent(reader)
        }
        val buyersAgent = readObject<BuyersAgent>(FIELDS[2]) { reader ->
          BuyersAgent(reader)
        }
        // Each list element is read as a Partner object; the map with !! throws on a null element,
        // while a null list stays null.
        val partners = readList<Partner>(FIELDS[3]) { reader ->
          reader.readObject<Partner> { reader ->
            Partner(reader)
          }
        }?.map { it!! }
        Loan(__typename, sellersAgent, buyersAgent, partners)
      }
    }
  }

  /**
   * One agent: id is a required ID, guid is an optional ID, and every contact string may be null.
   */
  data class SellersAgent(val __typename: String, val id: String, val guid: String?, val name: String?, val email: String?, val phone: String?, val cell_phone: String?, val office_phone: String?, val photo_url: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // The cast is needed because writeCustom accepts only a CustomTypeField; the cast holds
      // because FIELDS[1] and FIELDS[2] are built with forCustomType.
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, guid)
      writer.writeString(FIELDS[3], name)
      writer.writeString(FIELDS[4], email)
      writer.writeString(FIELDS[5], phone)
      writer.writeString(FIELDS[6], cell_phone)
      writer.writeString(FIELDS[7], office_phone)
      writer.writeString(FIELDS[8], photo_url)
    }

    companion object {
      /**
       * id is declared non-optional (false) and guid optional (true); both are decoded through the
       * FieldDataType.ID adapter.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
        ResponseField.forCustomType("guid", "guid", null, true, FieldDataType.ID, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("phone", "phone", null, true, null),
        ResponseField.forString("cell_phone", "cell_phone", null, true, null),
        ResponseField.forString("office_phone", "office_phone", null, true, null),
        ResponseField.forString("photo_url", "photo_url", null, true, null)
      )

      /**
       * Reads the fields in FIELDS order; a missing __typename or id makes the !! throw, while the
       * other seven fields accept null.
       */
      operator fun invoke(reader: ResponseReader): SellersAgent = reader.run {
        val __typename = readString(FIELDS[0])!!
        // readCustomType decodes the value through the scalar adapter for FieldDataType.ID and
        // yields it as a String.
        val id = readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
        val guid = readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField)
        val name = readString(FIELDS[3])
        val email = readString(FIELDS[4])
        val phone = readString(FIELDS[5])
        val cell_phone = readString(FIELDS[6])
        val office_phone = readString(FIELDS[7])
        val photo_url = readString(FIELDS[8])
        SellersAgent(__typename, id, guid, name, email, phone, cell_phone, office_phone, photo_url)
      }
    }
  }

  /**
   * Same nine fields and field order as SellersAgent, but a separate type because buyersAgent is
   * its own selection in the document.
   */
  data class BuyersAgent(val __typename: String, val id: String, val guid: String?, val name: String?, val email: String?, val phone: String?, val cell_phone: String?, val office_phone: String?, val photo_url: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, guid)
      writer.writeString(FIELDS[3], name)
      writer.writeString(FIELDS[4], email)
      writer.writeString(FIELDS[5], phone)
      writer.writeString(FIELDS[6], cell_phone)
      writer.writeString(FIELDS[7], office_phone)
      writer.writeString(FIELDS[8], photo_url)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
        ResponseField.forCustomType("guid", "guid", null, true, FieldDataType.ID, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("phone", "phone", null, true, null),
        ResponseField.forString("cell_phone", "cell_phone", null, true, null),
        ResponseField.forString("office_phone", "office_phone", null, true, null),
        ResponseField.forString("photo_url", "photo_url", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): BuyersAgent = reader.run {
        val __typename = readString(FIELDS[0])!!
        val id = readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
        val guid = readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField)
        val name = readString(FIELDS[3])
        val email = readString(FIELDS[4])
        val phone = readString(FIELDS[5])
        val cell_phone = readString(FIELDS[6])
        val office_phone = readString(FIELDS[7])
        val photo_url = readString(FIELDS[8])
        BuyersAgent(__typename, id, guid, name, email, phone, cell_phone, office_phone, photo_url)
      }
    }
  }

  /**
   * The element type of Loan.partners, with the same fields, order and nullability as the two
   * agent types.
   */
  data class Partner(val __typename: String, val id: String, val guid: String?, val name: String?, val email: String?, val phone: String?, val cell_phone: String?, val office_phone: String?, val photo_url: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, guid)
      writer.writeString(FIELDS[3], name)
      writer.writeString(FIELDS[4], email)
      writer.writeString(FIELDS[5], phone)
      writer.writeString(FIELDS[6], cell_phone)
      writer.writeString(FIELDS[7], office_phone)
      writer.writeString(FIELDS[8], photo_url)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
        ResponseField.forCustomType("guid", "guid", null, true, FieldDataType.ID, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("phone", "phone", null, true, null),
        ResponseField.forString("cell_phone", "cell_phone", null, true, null),
        ResponseField.forString("office_phone", "office_phone", null, true, null),
        ResponseField.forString("photo_url", "photo_url", null, true, null)
      )

      /**
       * Called once for each list element, with a reader scoped to that element.
       */
      operator fun invoke(reader: ResponseReader): Partner = reader.run {
        val __typename = readString(FIELDS[0])!!
        val id = readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
        val guid = readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField)
        val name = readString(FIELDS[3])
        val email = readString(FIELDS[4])
        val phone = readString(FIELDS[5])
        val cell_phone = readString(FIELDS[6])
        val office_phone = readString(FIELDS[7])
        val photo_url = readString(FIELDS[8])
        Partner(__typename, id, guid, name, email, phone, cell_phone, office_phone, photo_url)
      }
    }
  }

  companion object {
    /**
     * ${'$'} puts a literal dollar sign into the raw string so $loanGuid is not treated as a
     * Kotlin template; the text is indent-trimmed and then minified once, when the companion is
     * initialized.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query PartnersForLoan(${'$'}loanGuid: ID!) {
        loan(guid: ${'$'}loanGuid) {
          __typename
          sellersAgent {
            __typename
            id
            guid
            name
            email
            phone
            cell_phone
            office_phone
            photo_url
          }
          buyersAgent {
            __typename
            id
            guid
            name
            email
            phone
            cell_phone
            office_phone
            photo_url
          }
          partners {
            __typename
            id
            guid
            name
            email
            phone
            cell_phone
            office_phone
            photo_url
          }
        }
      }
      """.trimIndent())

    /**
     * Matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "PartnersForLoan"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "87a6cec0b016898682027c7de47bf83f0a48d0123934f5ecd3fc08a2e5b21a59"
  }

  /**
   * Reads the JSON response from source and builds Data through responseFieldMapper; read failures
   * surface as IOException.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer so they can be parsed by the BufferedSource overload above.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT, which holds no adapters registered by the app.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Sends the full document without an automatic persisted query, using the caller's scalar
   * adapters.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Same request body as the overload above, but with the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
