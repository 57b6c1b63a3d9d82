/*
 * Builds the GraphQL query that fetches one loan application's borrower and optional co-borrower
 * by the loan app's ID, and turns the JSON reply back into typed Kotlin objects. The query object
 * holds the single loanAppGuid variable, and its request-body and parse methods hand it to
 * Apollo's OperationRequestBodyComposer and SimpleOperationResponseParser. On the way back,
 * ResponseParser calls Data.map. That call goes down through UserLoanApp.map into Borrower.map and
 * CoBorrower.map, each of which reads its companion's FIELDS by index and then passes the shared
 * contact fields to VOIELoanAppBorrowerFragment through a Fragments wrapper. Each marshaller walks
 * the same FIELDS in the same order to write the object back out, so a field added to the query
 * text needs a matching FIELDS entry, map read and marshaller write.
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
import fragment.VOIELoanAppBorrowerFragment
import okio.ByteString
import app.loan.model.FieldDataType
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * Equality and hash rest only on loanAppGuid, so two queries for the same ID compare equal; the
 * variables object is derived from that ID and is left out.
 */
class GetVOIELoanAppDetailsQuery(
		val loanAppGuid: String
) : Query<GetVOIELoanAppDetailsQuery.Data, GetVOIELoanAppDetailsQuery.Data, Operation.Variables> {
	/**
	 * The required borrower of the loan app: __typename is read directly, and every other field
	 * comes from the fragment.
	 */
	class Borrower(
			val __typename: String, 
			val fragments: Fragments
	) {
		/**
		 * Writes __typename first and then lets the fragment marshaller write its own fields into
		 * the same writer, in the same order that map reads them.
		 */
		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
			writer.writeString(FIELDS[0], __typename)
			fragments.marshaller().marshal(writer)
		}
		override fun equals(other: kotlin.Any?): kotlin.Boolean {
			if (this === other) return true
			if (other !is Borrower) return false
			if (__typename != other.__typename) return false
			if (fragments != other.fragments) return false
			return true
		}
		/**
		 * Combines the two hashes as 31*h + f; for example, a typename hash of 2 and a fragments
		 * hash of 3 give 65.
		 */
		override fun hashCode(): kotlin.Int {
			var result = __typename.hashCode()
			result = 31 * result + fragments.hashCode()
			return result
		}
		override fun toString() = "Borrower(__typename=$__typename, fragments=$fragments)"
		/**
		 * Holds the fragment data spread into the parent object; it has no typename of its own and
		 * reads from the parent's reader.
		 */
		class Fragments(
				val vOIELoanAppBorrowerFragment: VOIELoanAppBorrowerFragment
		) {
			fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
				writer.writeFragment(vOIELoanAppBorrowerFragment.marshaller())
			}
			override fun equals(other: kotlin.Any?): kotlin.Boolean {
				if (this === other) return true
				if (other !is Fragments) return false
				if (vOIELoanAppBorrowerFragment != other.vOIELoanAppBorrowerFragment) return false
				return true
			}
			override fun hashCode(): kotlin.Int {
				  return vOIELoanAppBorrowerFragment.hashCode()
			}
			override fun toString() = "Fragments(vOIELoanAppBorrowerFragment=$vOIELoanAppBorrowerFragment)"
			companion object {
				private val FIELDS: Array<ResponseField> = arrayOf(
						ResponseField.forFragment("__typename", "__typename", null)
				)
				fun map(reader: ResponseReader): Fragments {
					// The !! throws when readFragment returns null, so the parse fails instead of
					// building a Borrower without fragment data.
					val vOIELoanAppBorrowerFragment = reader.readFragment(FIELDS[0]) { reader -> VOIELoanAppBorrowerFragment.map(reader) }!!
					return Fragments(
						vOIELoanAppBorrowerFragment = vOIELoanAppBorrowerFragment
					)
				}
			}
		}
		companion object {
			private val FIELDS: Array<ResponseField> = arrayOf(
					ResponseField.forString("__typename", "__typename", null, false, null),
					ResponseField.forString("__typename", "__typename", null, false, null)
			)
			fun map(reader: ResponseReader): Borrower {
				 // __typename is marked non-null in FIELDS, so the !! turns a missing value into
				 // an exception rather than a null property.
				 val __typename = reader.readString(FIELDS[0])!!
				// Runs after __typename is read, on the same reader, so the fragment reads from
				// the same JSON object.
				val fragments = Fragments.map(reader)
				return Borrower(
					__typename = __typename,
					fragments = fragments
				)
			}
		}
	}
	/**
	 * Has the same shape and reading rules as Borrower, kept as its own class so that UserLoanApp
	 * can type the optional co_borrower field apart from the required borrower.
	 */
	class CoBorrower(
			val __typename: String, 
			val fragments: Fragments
	) {
		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
			writer.writeString(FIELDS[0], __typename)
			fragments.marshaller().marshal(writer)
		}
		override fun equals(other: kotlin.Any?): kotlin.Boolean {
			if (this === other) return true
			if (other !is CoBorrower) return false
			if (__typename != other.__typename) return false
			if (fragments != other.fragments) return false
			return true
		}
		override fun hashCode(): kotlin.Int {
			var result = __typename.hashCode()
			result = 31 * result + fragments.hashCode()
			return result
		}
		override fun toString() = "Co_borrower(__typename=$__typename, fragments=$fragments)"
		class Fragments(
				val vOIELoanAppBorrowerFragment: VOIELoanAppBorrowerFragment
		) {
			fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
				writer.writeFragment(vOIELoanAppBorrowerFragment.marshaller())
			}
			override fun equals(other: kotlin.Any?): kotlin.Boolean {
				if (this === other) return true
				if (other !is Fragments) return false
				if (vOIELoanAppBorrowerFragment != other.vOIELoanAppBorrowerFragment) return false
				return true
			}
			override fun hashCode(): kotlin.Int {
				  return vOIELoanAppBorrowerFragment.hashCode()
			}
			override fun toString() = "Fragments(vOIELoanAppBorrowerFragment=$vOIELoanAppBorrowerFragment)"
			companion object {
				private val FIELDS: Array<ResponseField> = arrayOf(
						ResponseField.forFragment("__typename", "__typename", null)
				)
				fun map(reader: ResponseReader): Fragments {
					val vOIELoanAppBorrowerFragment = reader.readFragment(FIELDS[0]) { reader -> VOIELoanAppBorrowerFragment.map(reader) }!!
					return Fragments(
						vOIELoanAppBorrowerFragment = vOIELoanAppBorrowerFragment
					)
				}
			}
		}
		companion object {
			private val FIELDS: Array<ResponseField> = arrayOf(
					ResponseField.forString("__typename", "__typename", null, false, null),
					ResponseField.forString("__typename", "__typename", null, false, null)
			)
			fun map(reader: ResponseReader): CoBorrower {
				 val __typename = reader.readString(FIELDS[0])!!
				val fragments = Fragments.map(reader)
				return CoBorrower(
					__typename = __typename,
					fragments = fragments
				)
			}
		}
	}
	class UserLoanApp(
			val __typename: String, 
			val borrower: Borrower, 
			val coBorrower: CoBorrower?
	) {
		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
			writer.writeString(FIELDS[0], __typename)
			// borrower is always written, while coBorrower?.marshaller() passes null to
			// writeObject when there is no co-borrower.
			writer.writeObject(FIELDS[1], borrower.marshaller())
			writer.writeObject(FIELDS[2], coBorrower?.marshaller())
		}
		override fun equals(other: kotlin.Any?): kotlin.Boolean {
			if (this === other) return true
			if (other !is UserLoanApp) return false
			if (__typename != other.__typename) return false
			if (borrower != other.borrower) return false
			if (coBorrower != other.coBorrower) return false
			return true
		}
		override fun hashCode(): kotlin.Int {
			var result = __typename.hashCode()
			result = 31 * result + borrower.hashCode()
			// A null coBorrower adds 0; for example, typename hash 2 and borrower hash 3 give
			// 31*(31*2+3)+0 = 2015.
			result = 31 * result + (coBorrower?.hashCode() ?: 0)
			return result
		}
		override fun toString() = "User_loan_app(__typename=$__typename, borrower=$borrower, co_borrower=$coBorrower)"
		companion object {
			/**
			 * map and marshaller address these entries by position, so indexes 0 to 2 must keep
			 * this order; only co_borrower is flagged optional.
			 */
			private val FIELDS: Array<ResponseField> = arrayOf(
					ResponseField.forString("__typename", "__typename", null, false, null),
					ResponseField.forObject("borrower", "borrower", null, false, null),
					ResponseField.forObject("co_borrower", "co_borrower", null, true, null)
			)
			fun map(reader: ResponseReader): UserLoanApp {
				 val __typename = reader.readString(FIELDS[0])!!
				// The !! enforces the non-null borrower, so a null here throws instead of
				// producing a loan app with no borrower.
				val borrower = reader.readObject(FIELDS[1]) { reader -> Borrower.map(reader) }!!
				// There is no !! here, so a null co_borrower becomes a null coBorrower property.
				val coBorrower = reader.readObject<CoBorrower>(FIELDS[2]) { reader -> CoBorrower.map(reader) }
				return UserLoanApp(
					__typename = __typename,
					borrower = borrower,
					coBorrower = coBorrower
				)
			}
		}
	}
	/**
	 * Root of the response; userLoanApp is null when the reply carries null for user_loan_app,
	 * since that field is marked optional.
	 */
	class Data(
			val userLoanApp: UserLoanApp?
	) : Operation.Data {
		override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
			writer.writeObject(FIELDS[0], userLoanApp?.marshaller())
		}
		override fun equals(other: kotlin.Any?): kotlin.Boolean {
			if (this === other) return true
			if (other !is Data) return false
			if (userLoanApp != other.userLoanApp) return false
			return true
		}
		override fun hashCode(): kotlin.Int {
			return userLoanApp?.hashCode() ?: 0
		}
		override fun toString() = "Data(user_loan_app=$userLoanApp)"
		companion object {
			/**
			 * The argument map binds the field's guid argument to the query variable loanAppGuid
			 * rather than to a literal value.
			 */
			private val FIELDS: Array<ResponseField> = arrayOf(
					ResponseField.forObject("user_loan_app", "user_loan_app", mapOf(
					"guid" to mapOf(
					"kind" to "Variable", 
					"variableName" to "loanAppGuid"
					)
					), true, null)
			)
			fun map(reader: ResponseReader): Data {
				val userLoanApp = reader.readObject<UserLoanApp>(FIELDS[0]) { reader -> UserLoanApp.map(reader) }
				return Data(
					userLoanApp = userLoanApp
				)
			}
		}
	}
	@Transient
	private val variables: Operation.Variables = object : Operation.Variables() {
		// Builds a new map on each call, with the single entry loanAppGuid.
		override fun valueMap(): Map<String, kotlin.Any?> = mutableMapOf<String, kotlin.Any?>().apply {
			this["loanAppGuid"] = loanAppGuid
		}
		override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
			writer.writeCustom("loanAppGuid", FieldDataType.ID, loanAppGuid)
		}
	}
	override fun variables(): Operation.Variables = variables
	override fun name(): OperationName = OPERATION_NAME
	override fun operationId(): String = OPERATION_ID
	override fun queryDocument(): String = QUERY_DOCUMENT
	/**
	 * Returns a new ResponseParser on each call; it only forwards to Data.map.
	 */
	override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseParser()
	/**
	 * Both flags and the adapters are passed to OperationRequestBodyComposer unchanged.
	 */
	override fun composeRequestBody(
			autoPersistQueries: kotlin.Boolean,
			withQueryDocument: kotlin.Boolean,
			scalarTypeAdapters: ScalarTypeAdapters
	): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
	/**
	 * The query's data type and wrapped type are both Data, so the value is returned as is.
	 */
	override fun wrapData(data: GetVOIELoanAppDetailsQuery.Data?): GetVOIELoanAppDetailsQuery.Data? = data
	override fun equals(other: kotlin.Any?): kotlin.Boolean {
		if (this === other) return true
		if (other !is GetVOIELoanAppDetailsQuery) return false
		if (loanAppGuid != other.loanAppGuid) return false
		return true
	}
	override fun hashCode(): kotlin.Int {
		var result = loanAppGuid.hashCode()
		return result
	}
	override fun toString() = "GetVOIELoanAppDetailsQuery(loanAppGuid=$loanAppGuid)"
	companion object {
		/**
		 * Fixed identifier returned by operationId().
		 */
		const val OPERATION_ID: String = "da8f205f062bcf2f9f273b0040fa4e317907271d75c15b8c0e3d6be0671d027e"
		/**
		 * trimMargin strips each line up to and including its leading '|', and ${'$'} puts a
		 * literal dollar sign into the raw string; the user_loan_app line becomes "
		 * user_loan_app(guid: $loanAppGuid) {" before minify shortens the text.
		 */
		val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
		"""
		|query getVOIELoanAppDetails(${'$'}loanAppGuid: ID!) {
		|  user_loan_app(guid: ${'$'}loanAppGuid) {
		|    __typename
		|    borrower {
		|      __typename
		|      ...VOIELoanAppBorrowerFragment
		|    }
		|    co_borrower {
		|      __typename
		|      ...VOIELoanAppBorrowerFragment
		|    }
		|  }
		|}
		|fragment VOIELoanAppBorrowerFragment on UserLoanAppBorrower {
		|  __typename
		|  first_name
		|  last_name
		|  email
		|  home_phone
		|  cell_phone
		|  work_phone
		|}
		""".trimMargin()
		)
		/**
		 * name() returns the same operation name that QUERY_DOCUMENT declares.
		 */
		val OPERATION_NAME: OperationName = object : OperationName {
			override fun name(): String = "getVOIELoanAppDetails"
		}
	}

	/**
	 * The other three parse overloads all end in this one, which does the actual parsing.
	 */
	@Throws(IOException::class)
	override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
			SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

	/**
	 * Writes the bytes into a new okio Buffer so that the BufferedSource overload can read them.
	 */
	@Throws(IOException::class)
	override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
			parse(Buffer().write(byteString), scalarTypeAdapters)

	/**
	 * Uses ScalarTypeAdapters.DEFAULT in place of caller-supplied adapters.
	 */
	@Throws(IOException::class)
	override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

	@Throws(IOException::class)
	override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

	/**
	 * Always sends the full query text and turns off automatic persisted queries.
	 */
	override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
			OperationRequestBodyComposer.compose(
				operation = this,
				autoPersistQueries = false,
				withQueryDocument = true,
				scalarTypeAdapters = scalarTypeAdapters
			)

	/**
	 * Same as the overload above, but with ScalarTypeAdapters.DEFAULT.
	 */
	override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
		operation = this,
		autoPersistQueries = false,
		withQueryDocument = true,
		scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
	)
}
