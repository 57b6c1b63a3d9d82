/*
 * Sends one GraphQL mutation that creates a loan doc folder and reads back the folder's guid and
 * name. The variables object turns the constructor's inputs into request variables: name is always
 * sent, and every other input only when defined. The companion supplies the minified document, the
 * name and the id. Apollo's parser calls responseFieldMapper, which hands the reader to Data.map,
 * then BorrowerTask.map, then BorrowerTaskList.map, one level of the answer each. Each marshaller
 * writes the same FIELDS in the same order to turn the objects back into a response.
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
import app.loan.model.FieldDataType
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Asks a borrower for one document: creates one loan doc folder named [name] (with its
 * [description]) on the loan, the app user or the loan application given, the single-task form of
 * [CreateBorrowerTasksMutation].
 */
data class CreateBorrowerTaskMutation(
	val loanGuid: Input<String>,
	val name: String,
	val appUserGuid: Input<String>,
	val loanAppGuid: Input<String>,
	val borrowerID: Input<String>,
	val description: Input<String>
) : Mutation<CreateBorrowerTaskMutation.Data, CreateBorrowerTaskMutation.Data, Operation.Variables>
{
	/**
	 * Returns the constant literal from the companion, the same for every instance.
	 */
	override fun operationId() = OPERATION_ID

	override fun queryDocument() = QUERY_DOCUMENT

	override fun name() = OPERATION_NAME

	@Transient
	private val variables: Operation.Variables =
		object : Operation.Variables()
		{
			// Undefined inputs are left out, as in CreateBorrowerTasksMutation.
			override fun valueMap(): Map<String, Any?> =
				run {
					// mutableMapOf keeps insertion order, so the keys appear in the order of these
					// lines.
					val map = mutableMapOf<String, Any?>()
					if (loanGuid.defined) map["loanGuid"] = loanGuid.value
					// name is a plain String rather than an Input, so it is always present,
					// matching the document's non-null String! type.
					map["name"] = name
					if (appUserGuid.defined) map["appUserGuid"] = appUserGuid.value
					if (loanAppGuid.defined) map["loanAppGuid"] = loanAppGuid.value
					if (borrowerID.defined) map["borrowerID"] = borrowerID.value
					if (description.defined) map["description"] = description.value
					map
				}

			// Must write the same keys as valueMap. The four guids go through the ID custom
			// scalar, while name and description are plain strings.
			override fun marshaller(): InputFieldMarshaller =
				InputFieldMarshaller.invoke { writer ->
					if (loanGuid.defined) writer.writeCustom("loanGuid", FieldDataType.ID, loanGuid.value)
					writer.writeString("name", name)
					if (appUserGuid.defined) writer.writeCustom("appUserGuid", FieldDataType.ID, appUserGuid.value)
					if (loanAppGuid.defined) writer.writeCustom("loanAppGuid", FieldDataType.ID, loanAppGuid.value)
					if (borrowerID.defined) writer.writeCustom("borrowerID", FieldDataType.ID, borrowerID.value)
					// A description that is defined with a null value is still written, as an
					// explicit null.
					if (description.defined) writer.writeString("description", description.value)
				}
		}

	override fun variables(): Operation.Variables = variables

	/**
	 * Apollo's parser passes a reader on the data object; Data.map starts the descent.
	 */
	override fun responseFieldMapper() =
		ResponseFieldMapper.invoke { reader -> Data.Mapper.map(reader) }

	/**
	 * Data is both the raw and the wrapped type, so it passes through unchanged.
	 */
	override fun wrapData(data: Data?) = data

	/**
	 * borrowerTask is null when the server returns null for create_loan_doc_folder.
	 */
	data class Data(val borrowerTask: BorrowerTask?) : Operation.Data
	{
		override fun marshaller(): ResponseFieldMarshaller =
			ResponseFieldMarshaller { writer ->
				writer.writeObject(FIELDS[0], borrowerTask?.marshaller())
			}

		companion object Mapper
		{
			// A null object in the response skips the lambda and leaves borrowerTask null.
			fun map(reader: ResponseReader) =
				Data(reader.readObject(FIELDS[0]) { reader2 -> BorrowerTask.map(reader2) })

			// borrowerTask is the response key for the schema field create_loan_doc_folder. Each
			// snake_case argument points to a camelCase variable; for example, loan_guid takes
			// loanGuid.
			private val FIELDS = arrayOf<ResponseField>(
				ResponseField.forObject(
					"borrowerTask",
					"create_loan_doc_folder",
					mapOf(
						"loan_guid" to mapOf("kind" to "Variable", "variableName" to "loanGuid"),
						"name" to mapOf("kind" to "Variable", "variableName" to "name"),
						"app_user_guid" to mapOf("kind" to "Variable", "variableName" to "appUserGuid"),
						"loan_app_guid" to mapOf("kind" to "Variable", "variableName" to "loanAppGuid"),
						"borrower_id" to mapOf("kind" to "Variable", "variableName" to "borrowerID"),
						"description" to mapOf("kind" to "Variable", "variableName" to "description")
					),
					true,
					null
				)
			)
		}
	}

	/** The mutation's answer: the folder made, under [borrowerTaskList]. */
	data class BorrowerTask(val __typename: String, val borrowerTaskList: BorrowerTaskList?)
	{
		fun marshaller(): ResponseFieldMarshaller =
			ResponseFieldMarshaller { writer ->
				writer.writeString(FIELDS[0], __typename)
				writer.writeObject(FIELDS[1], borrowerTaskList?.marshaller())
			}

		companion object Mapper
		{
			// The !! throws a NullPointerException when __typename is missing, while the folder
			// itself may be null.
			fun map(reader: ResponseReader) =
				BorrowerTask(
					reader.readString(FIELDS[0])!!,
					reader.readObject(FIELDS[1]) { reader2 -> BorrowerTaskList.map(reader2) }
				)

			// borrowerTaskList is the alias for loan_doc_folder, as in the document.
			private val FIELDS = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forObject("borrowerTaskList", "loan_doc_folder", null, true, null)
			)
		}
	}

	/** The loan doc folder the borrower is asked to fill. */
	data class BorrowerTaskList(val __typename: String, val guid: String?, val name: String?)
	{
		fun marshaller(): ResponseFieldMarshaller =
			ResponseFieldMarshaller { writer ->
				writer.writeString(FIELDS[0], __typename)
				// The array is typed as plain ResponseField, so the cast is needed to reach the
				// custom-type write. forCustomType builds a CustomTypeField, so the cast holds.
				writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, guid)
				writer.writeString(FIELDS[2], name)
			}

		companion object Mapper
		{
			// guid is read through the ID scalar adapter as a String; guid and name may both be
			// null.
			fun map(reader: ResponseReader) =
				BorrowerTaskList(
					reader.readString(FIELDS[0])!!,
					reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField),
					reader.readString(FIELDS[2])
				)

			// The order must match marshaller and map, which index this array by position.
			private val FIELDS = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forCustomType("guid", "guid", null, true, FieldDataType.ID, null),
				ResponseField.forString("name", "name", null, true, null)
			)
		}
	}

	companion object
	{
		// Returned by operationId() for every instance.
		const val OPERATION_ID = "bae39724e25cd780e351719ad4c052fda46f0b7390b6400b13661cdd55815b82"

		val OPERATION_NAME = object : OperationName
		{
			// Must match the operation name in QUERY_DOCUMENT.
			override fun name() = "createBorrowerTask"
		}

		// Minified once, when the companion is first used; every variable except name is nullable.
		val QUERY_DOCUMENT = QueryDocumentMinifier.minify(
			"mutation createBorrowerTask(\$loanGuid: ID, \$name: String!, \$appUserGuid: ID, \$loanAppGuid: ID, \$borrowerID: ID, \$description: String) {\n  borrowerTask: create_loan_doc_folder(loan_guid: \$loanGuid, name: \$name, app_user_guid: \$appUserGuid, loan_app_guid: \$loanAppGuid, borrower_id: \$borrowerID, description: \$description) {\n    __typename\n    borrowerTaskList: loan_doc_folder {\n      __typename\n      guid\n      name\n    }\n  }\n}"
		)
	}

	/**
	 * Delegates to Apollo's parser, which builds Data through responseFieldMapper.
	 */
	@Throws(IOException::class)
	override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
	    SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

	/**
	 * Wraps the bytes in an okio Buffer so they go through the source overload.
	 */
	@Throws(IOException::class)
	override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
	    parse(Buffer().write(byteString), scalarTypeAdapters)

	/**
	 * Uses the default scalar adapters.
	 */
	@Throws(IOException::class)
	override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

	@Throws(IOException::class)
	override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

	override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
		OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

	/**
	 * By default, no automatic persisted query is used and the full document is included in the
	 * body.
	 */
	override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
		OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

	/**
	 * Uses the same defaults, with the default scalar adapters.
	 */
	override fun composeRequestBody(): ByteString =
		OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
}
