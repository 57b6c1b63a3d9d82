/*
 * Sends the Forms GraphQL query and reads the single payload tree it returns, with no variables
 * involved. The query object passes its document, name and id to the shared Apollo composer and
 * parser. The response is read from Data into Payload, then into User, Section and FormDataList.
 * Each FormDataList holds a MismoName and up to three book objects, each with its own MismoName.
 * Every nested class keeps a RESPONSE_FIELDS array that both its invoke reader and its marshaller
 * index by position, and required fields are enforced with !!, so a null where one is declared
 * fails the whole parse.
 */
package unnamed

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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
 * query Forms: the signed-in user's profile form: the book it belongs to, the user's own data, the
 * form's sections (a name and the keys of its fields) and its document items, each with the
 * optional book sources (bookA, bookB, bookC) that override the item's own fields. It takes no
 * variables.
 */
class FormsDto : Query<FormsDto.Data, FormsDto.Data, Operation.Variables> {

    companion object {
        /**
         * The text is passed without trimMargin, so its indentation reaches minify, which reduces
         * the whitespace. No ${'$'} escapes are needed because the query declares no variables.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""query Forms {
  payload {
    __typename
    bookId
    user {
      __typename
      email
      first
      last
      ssn
      dob
      street1
      street2
      city
      state
      zip
      phone
    }
    sections {
      __typename
      name
      fieldNames
    }
    formDataList {
      __typename
      category
      subCategory
      documentType
      mandatory
      mismoName {
        __typename
        string
      }
      bookA {
        __typename
        category
        subCategory
        documentType
        mandatory
        mismoName {
          __typename
          string
        }
        year
        order
      }
      bookB {
        __typename
        category
        subCategory
        documentType
        mandatory
        mismoName {
          __typename
          string
        }
        earliest
        latest
      }
      bookC {
        __typename
        category
        subCategory
        documentType
        mandatory
        mismoName {
          __typename
          string
        }
        requirementType
      }
    }
  }
}""")

        val OPERATION_NAME: OperationName = object : OperationName {
            // This must match the operation name Forms in QUERY_DOCUMENT.
            override fun name(): String = "Forms"
        }

        /** SHA-256 of the minified query document. */
        const val OPERATION_ID: String = "31aa221727b162fb228451251af3b3578fcfceabc56b34a2b1a63d080d304fd5"
    }

    /**
     * Holds the root of the response. payload is optional, so a null payload leaves it null
     * instead of failing the parse.
     */
    data class Data(
        val payload: Payload?
    ) : Operation.Data {
        /**
         * The qualified this@Data makes plain which object's payload is written from inside the
         * lambda.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.payload?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("payload", "payload", null, true, null)
            )

            /**
             * readObject calls the block only for a non-null payload object, and Payload(it) then
             * reads every nested field.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(
                payload = reader.readObject<Payload>(RESPONSE_FIELDS[0]) { Payload(it) }
            )
        }
    }

    /** The profile form of the signed-in user. */
    data class Payload(
        val `__typename`: String,
        val bookId: String?,
        val user: User?,
        val sections: List<Section>?,
        val formDataList: List<FormDataList>
    ) {
        /**
         * Writes the five fields in RESPONSE_FIELDS order. Entries of sections and formDataList
         * are non-null, so each one is written as an object without a null check.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Payload.`__typename`)
            writer.writeString(RESPONSE_FIELDS[1], this@Payload.bookId)
            writer.writeObject(RESPONSE_FIELDS[2], this@Payload.user?.marshaller())
            // The ?. in the lambda means no element is written when sections is null.
            writer.writeList(RESPONSE_FIELDS[3], this@Payload.sections) { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it.marshaller()) } }
            writer.writeList(RESPONSE_FIELDS[4], this@Payload.formDataList) { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it.marshaller()) } }
        }

        companion object {
            /**
             * sections is optional and formDataList is required, which matches the !! that invoke
             * applies to formDataList.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("bookId", "bookId", null, true, null),
                ResponseField.forObject("user", "user", null, true, null),
                ResponseField.forList("sections", "sections", null, true, null),
                ResponseField.forList("formDataList", "formDataList", null, false, null)
            )

            /**
             * sections may be null as a whole, but map { it!! } makes any null entry inside it
             * fail. formDataList must be present and non-null entry by entry. For example, a
             * sections array of two objects yields a List of size 2, while an array holding one
             * object and one null fails the parse.
             */
            operator fun invoke(reader: ResponseReader): Payload = Payload(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                bookId = reader.readString(RESPONSE_FIELDS[1]),
                user = reader.readObject<User>(RESPONSE_FIELDS[2]) { User(it) },
                sections = reader.readList<Section>(RESPONSE_FIELDS[3]) { item -> item.readObject<Section> { Section(it) } }?.map { it!! },
                formDataList = reader.readList<FormDataList>(RESPONSE_FIELDS[4]) { item -> item.readObject<FormDataList> { FormDataList(it) } }!!.map { it!! }
            )
        }
    }

    /** The user's own data, as the form shows it. */
    data class User(
        val `__typename`: String,
        val email: String?,
        val first: String?,
        val last: String?,
        val ssn: String?,
        val dob: String?,
        val street1: String?,
        val street2: String?,
        val city: String?,
        val state: String?,
        val zip: String?,
        val phone: String?
    ) {
        /**
         * Writes the twelve fields in RESPONSE_FIELDS order. Only __typename is required.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@User.`__typename`)
            writer.writeString(RESPONSE_FIELDS[1], this@User.email)
            writer.writeString(RESPONSE_FIELDS[2], this@User.first)
            writer.writeString(RESPONSE_FIELDS[3], this@User.last)
            writer.writeString(RESPONSE_FIELDS[4], this@User.ssn)
            writer.writeString(RESPONSE_FIELDS[5], this@User.dob)
            writer.writeString(RESPONSE_FIELDS[6], this@User.street1)
            writer.writeString(RESPONSE_FIELDS[7], this@User.street2)
            writer.writeString(RESPONSE_FIELDS[8], this@User.city)
            writer.writeString(RESPONSE_FIELDS[9], this@User.state)
            writer.writeString(RESPONSE_FIELDS[10], this@User.zip)
            writer.writeString(RESPONSE_FIELDS[11], this@User.phone)
        }

        companion object {
            /**
             * Each response name equals its field name because the query uses no aliases inside
             * user.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("email", "email", null, true, null),
                ResponseField.forString("first", "first", null, true, null),
                ResponseField.forString("last", "last", null, true, null),
                ResponseField.forString("ssn", "ssn", null, true, null),
                ResponseField.forString("dob", "dob", null, true, null),
                ResponseField.forString("street1", "street1", null, true, null),
                ResponseField.forString("street2", "street2", null, true, null),
                ResponseField.forString("city", "city", null, true, null),
                ResponseField.forString("state", "state", null, true, null),
                ResponseField.forString("zip", "zip", null, true, null),
                ResponseField.forString("phone", "phone", null, true, null)
            )

            /**
             * Only __typename goes through !!. Every other field, including ssn and dob, is kept
             * as the string the response holds, or null.
             */
            operator fun invoke(reader: ResponseReader): User = User(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                email = reader.readString(RESPONSE_FIELDS[1]),
                first = reader.readString(RESPONSE_FIELDS[2]),
                last = reader.readString(RESPONSE_FIELDS[3]),
                ssn = reader.readString(RESPONSE_FIELDS[4]),
                dob = reader.readString(RESPONSE_FIELDS[5]),
                street1 = reader.readString(RESPONSE_FIELDS[6]),
                street2 = reader.readString(RESPONSE_FIELDS[7]),
                city = reader.readString(RESPONSE_FIELDS[8]),
                state = reader.readString(RESPONSE_FIELDS[9]),
                zip = reader.readString(RESPONSE_FIELDS[10]),
                phone = reader.readString(RESPONSE_FIELDS[11])
            )
        }
    }

    /** One section of the form: its name and the keys of its fields, in order. */
    data class Section(
        val `__typename`: String,
        val name: String?,
        val fieldNames: List<String>?
    ) {
        /**
         * fieldNames is written as plain strings, in list order.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Section.`__typename`)
            writer.writeString(RESPONSE_FIELDS[1], this@Section.name)
            writer.writeList(RESPONSE_FIELDS[2], this@Section.fieldNames) { value, listItemWriter -> value?.forEach { listItemWriter.writeString(it) } }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("name", "name", null, true, null),
                ResponseField.forList("fieldNames", "fieldNames", null, true, null)
            )

            /**
             * A null fieldNames list stays null, but a null entry inside it fails on map { it!! }.
             * For example, ["email", "phone"] becomes a two-item list in the same order.
             */
            operator fun invoke(reader: ResponseReader): Section = Section(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                name = reader.readString(RESPONSE_FIELDS[1]),
                fieldNames = reader.readList<String>(RESPONSE_FIELDS[2]) { it.readString() }?.map { it!! }
            )
        }
    }

    /** The MISMO name of a document type. */
    data class MismoName(
        val `__typename`: String,
        val string: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@MismoName.`__typename`)
            // string is written as null when absent, keeping the key in the output.
            writer.writeString(RESPONSE_FIELDS[1], this@MismoName.string)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("string", "string", null, true, null)
            )

            /**
             * Only __typename is required; string may be null.
             */
            operator fun invoke(reader: ResponseReader): MismoName = MismoName(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                string = reader.readString(RESPONSE_FIELDS[1])
            )
        }
    }

    /** One document item of the form: its own fields and the book sources that override them. */
    data class FormDataList(
        val `__typename`: String,
        val category: String?,
        val subCategory: String?,
        val documentType: String?,
        val mandatory: Boolean?,
        val mismoName: MismoName,
        val bookA: BookA?,
        val bookB: BookB?,
        val bookC: BookC?
    ) {
        /**
         * Writes the nine fields in RESPONSE_FIELDS order, with the three book sources last.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@FormDataList.`__typename`)
            writer.writeString(RESPONSE_FIELDS[1], this@FormDataList.category)
            writer.writeString(RESPONSE_FIELDS[2], this@FormDataList.subCategory)
            writer.writeString(RESPONSE_FIELDS[3], this@FormDataList.documentType)
            writer.writeBoolean(RESPONSE_FIELDS[4], this@FormDataList.mandatory)
            // mismoName is non-null, so its marshaller is always called. The three book sources
            // below are written as null objects when absent.
            writer.writeObject(RESPONSE_FIELDS[5], this@FormDataList.mismoName.marshaller())
            writer.writeObject(RESPONSE_FIELDS[6], this@FormDataList.bookA?.marshaller())
            writer.writeObject(RESPONSE_FIELDS[7], this@FormDataList.bookB?.marshaller())
            writer.writeObject(RESPONSE_FIELDS[8], this@FormDataList.bookC?.marshaller())
        }

        companion object {
            /**
             * mismoName is the only object entry marked non-optional, and the reader enforces that
             * with !!.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("category", "category", null, true, null),
                ResponseField.forString("subCategory", "subCategory", null, true, null),
                ResponseField.forString("documentType", "documentType", null, true, null),
                ResponseField.forBoolean("mandatory", "mandatory", null, true, null),
                ResponseField.forObject("mismoName", "mismoName", null, false, null),
                ResponseField.forObject("bookA", "bookA", null, true, null),
                ResponseField.forObject("bookB", "bookB", null, true, null),
                ResponseField.forObject("bookC", "bookC", null, true, null)
            )

            /**
             * A FormDataList whose mismoName object is null fails the parse. bookA, bookB and
             * bookC may each be null on their own, so an item can carry none, one, two or all
             * three.
             */
            operator fun invoke(reader: ResponseReader): FormDataList = FormDataList(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                category = reader.readString(RESPONSE_FIELDS[1]),
                subCategory = reader.readString(RESPONSE_FIELDS[2]),
                documentType = reader.readString(RESPONSE_FIELDS[3]),
                mandatory = reader.readBoolean(RESPONSE_FIELDS[4]),
                mismoName = reader.readObject<MismoName>(RESPONSE_FIELDS[5]) { MismoName(it) }!!,
                bookA = reader.readObject<BookA>(RESPONSE_FIELDS[6]) { BookA(it) },
                bookB = reader.readObject<BookB>(RESPONSE_FIELDS[7]) { BookB(it) },
                bookC = reader.readObject<BookC>(RESPONSE_FIELDS[8]) { BookC(it) }
            )
        }
    }

    /** A book source that dates the document by a year and an order. */
    data class BookA(
        val `__typename`: String,
        val category: String?,
        val subCategory: String?,
        val documentType: String?,
        val mandatory: Boolean?,
        val mismoName: MismoName,
        val year: Int?,
        val order: Int?
    ) {
        /**
         * Writes the same first six fields as FormDataList and the other book types, then adds
         * year and order as ints.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@BookA.`__typename`)
            writer.writeString(RESPONSE_FIELDS[1], this@BookA.category)
            writer.writeString(RESPONSE_FIELDS[2], this@BookA.subCategory)
            writer.writeString(RESPONSE_FIELDS[3], this@BookA.documentType)
            writer.writeBoolean(RESPONSE_FIELDS[4], this@BookA.mandatory)
            writer.writeObject(RESPONSE_FIELDS[5], this@BookA.mismoName.marshaller())
            writer.writeInt(RESPONSE_FIELDS[6], this@BookA.year)
            writer.writeInt(RESPONSE_FIELDS[7], this@BookA.order)
        }

        companion object {
            /**
             * The first six entries match FormDataList's. The Int entries at 6 and 7 must stay in
             * step with writeInt and readInt.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("category", "category", null, true, null),
                ResponseField.forString("subCategory", "subCategory", null, true, null),
                ResponseField.forString("documentType", "documentType", null, true, null),
                ResponseField.forBoolean("mandatory", "mandatory", null, true, null),
                ResponseField.forObject("mismoName", "mismoName", null, false, null),
                ResponseField.forInt("year", "year", null, true, null),
                ResponseField.forInt("order", "order", null, true, null)
            )

            /**
             * year and order are nullable Ints. mismoName must be present or !! fails the parse.
             */
            operator fun invoke(reader: ResponseReader): BookA = BookA(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                category = reader.readString(RESPONSE_FIELDS[1]),
                subCategory = reader.readString(RESPONSE_FIELDS[2]),
                documentType = reader.readString(RESPONSE_FIELDS[3]),
                mandatory = reader.readBoolean(RESPONSE_FIELDS[4]),
                mismoName = reader.readObject<MismoName>(RESPONSE_FIELDS[5]) { MismoName(it) }!!,
                year = reader.readInt(RESPONSE_FIELDS[6]),
                order = reader.readInt(RESPONSE_FIELDS[7])
            )
        }
    }

    /** A book source that dates the document by the earliest and latest dates it covers. */
    data class BookB(
        val `__typename`: String,
        val category: String?,
        val subCategory: String?,
        val documentType: String?,
        val mandatory: Boolean?,
        val mismoName: MismoName,
        val earliest: String?,
        val latest: String?
    ) {
        /**
         * earliest and latest are written as plain strings, with no date type applied.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@BookB.`__typename`)
            writer.writeString(RESPONSE_FIELDS[1], this@BookB.category)
            writer.writeString(RESPONSE_FIELDS[2], this@BookB.subCategory)
            writer.writeString(RESPONSE_FIELDS[3], this@BookB.documentType)
            writer.writeBoolean(RESPONSE_FIELDS[4], this@BookB.mandatory)
            writer.writeObject(RESPONSE_FIELDS[5], this@BookB.mismoName.marshaller())
            writer.writeString(RESPONSE_FIELDS[6], this@BookB.earliest)
            writer.writeString(RESPONSE_FIELDS[7], this@BookB.latest)
        }

        companion object {
            /**
             * The first six entries match the other book types. The last two are plain optional
             * strings.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("category", "category", null, true, null),
                ResponseField.forString("subCategory", "subCategory", null, true, null),
                ResponseField.forString("documentType", "documentType", null, true, null),
                ResponseField.forBoolean("mandatory", "mandatory", null, true, null),
                ResponseField.forObject("mismoName", "mismoName", null, false, null),
                ResponseField.forString("earliest", "earliest", null, true, null),
                ResponseField.forString("latest", "latest", null, true, null)
            )

            /**
             * earliest and latest stay as the response's strings or null. Only __typename and
             * mismoName are required.
             */
            operator fun invoke(reader: ResponseReader): BookB = BookB(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                category = reader.readString(RESPONSE_FIELDS[1]),
                subCategory = reader.readString(RESPONSE_FIELDS[2]),
                documentType = reader.readString(RESPONSE_FIELDS[3]),
                mandatory = reader.readBoolean(RESPONSE_FIELDS[4]),
                mismoName = reader.readObject<MismoName>(RESPONSE_FIELDS[5]) { MismoName(it) }!!,
                earliest = reader.readString(RESPONSE_FIELDS[6]),
                latest = reader.readString(RESPONSE_FIELDS[7])
            )
        }
    }

    /** A book source that marks whether the document is a requirement. */
    data class BookC(
        val `__typename`: String,
        val category: String?,
        val subCategory: String?,
        val documentType: String?,
        val mandatory: Boolean?,
        val mismoName: MismoName,
        val requirementType: Boolean?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@BookC.`__typename`)
            writer.writeString(RESPONSE_FIELDS[1], this@BookC.category)
            writer.writeString(RESPONSE_FIELDS[2], this@BookC.subCategory)
            writer.writeString(RESPONSE_FIELDS[3], this@BookC.documentType)
            writer.writeBoolean(RESPONSE_FIELDS[4], this@BookC.mandatory)
            writer.writeObject(RESPONSE_FIELDS[5], this@BookC.mismoName.marshaller())
            // requirementType is written with writeBoolean, null included.
            writer.writeBoolean(RESPONSE_FIELDS[6], this@BookC.requirementType)
        }

        companion object {
            /**
             * The entry at 6 is a Boolean, unlike the Int and String extras of BookA and BookB.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("category", "category", null, true, null),
                ResponseField.forString("subCategory", "subCategory", null, true, null),
                ResponseField.forString("documentType", "documentType", null, true, null),
                ResponseField.forBoolean("mandatory", "mandatory", null, true, null),
                ResponseField.forObject("mismoName", "mismoName", null, false, null),
                ResponseField.forBoolean("requirementType", "requirementType", null, true, null)
            )

            /**
             * requirementType is a nullable Boolean, so callers may see true, false or null.
             */
            operator fun invoke(reader: ResponseReader): BookC = BookC(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                category = reader.readString(RESPONSE_FIELDS[1]),
                subCategory = reader.readString(RESPONSE_FIELDS[2]),
                documentType = reader.readString(RESPONSE_FIELDS[3]),
                mandatory = reader.readBoolean(RESPONSE_FIELDS[4]),
                mismoName = reader.readObject<MismoName>(RESPONSE_FIELDS[5]) { MismoName(it) }!!,
                requirementType = reader.readBoolean(RESPONSE_FIELDS[6])
            )
        }
    }

    override fun operationId(): String = OPERATION_ID

    override fun wrapData(data: Data?): Data? = data

    /**
     * Data's invoke builds the whole tree from the reader for the top-level data object.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> =
            ResponseFieldMapper.invoke { reader -> Data(reader) }

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * No variables are declared, so the shared empty variables object is returned and the body
     * carries no variable values.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * The query holds no state, so any two FormsDto instances are equal.
     */
    override fun equals(other: Any?): Boolean = other is FormsDto

    /**
     * This hashes the constant OPERATION_ID, so every instance hashes alike, as equals requires.
     */
    override fun hashCode(): Int = OPERATION_ID.hashCode()

    /**
     * The arguments are passed by position, so their order must follow compose's parameters:
     * operation, autoPersist, withQueryDocument and then the adapters.
     */
    override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * The bytes go into a fresh okio Buffer, so the BufferedSource overload does the parsing.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * This overload defaults to sending the full document, without persisted-query mode.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
