package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import app.loan2.LoanDocFolderFragment
import app.loan.model.CreateLoanDocType
import app.loan.model.FieldDataType
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class CreateBorrowerTasksMutation(
	val loanGuid: Input<String>,
	val tasks: List<CreateLoanDocType>,
	val appUserGuid: Input<String>,
	val loanAppGuid: Input<String>,
	val borrowerID: Input<String>
) : Mutation<CreateBorrowerTasksMutation.Data, CreateBorrowerTasksMutation.Data, Operation.Variables>
{
	/**
	 * Must change whenever QUERY_DOCUMENT changes, since a request built without the document
	 * carries only this id.
	 */
	override fun operationId() =
		"4eb0f65d3ef3376b56089120fceb8cd83b79210d2fb2046080e4875a21f34e7e"

	override fun queryDocument() = QUERY_DOCUMENT
	
	override fun name() = OPERATION_NAME
	
	override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters) =
		OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

	/**
	 * Derived from the constructor properties on each call, so it is kept out of Java
	 * serialization.
	 */
	@Transient
	private val variables: Operation.Variables =
		object : Operation.Variables()
		{
			override fun valueMap(): Map<String, Any?> =
				run{
					val map = mutableMapOf<String, Any?>()
					// An undefined Input is left out of the map entirely, so the server can tell
					// an absent argument apart from one sent explicitly as null. The marshaller
					// below follows the same rule.
					if (loanGuid.defined) {
						map.put("loanGuid", loanGuid.value)
					}
					// Always sent because the document declares tasks as a non-null list; an empty
					// list is still sent as [].
					map.put("tasks", tasks)
					if (appUserGuid.defined) {
						map.put("appUserGuid", appUserGuid.value)
					}
					if (loanAppGuid.defined) {
						map.put("loanAppGuid", loanAppGuid.value)
					}
					if (borrowerID.defined) {
						map.put("borrowerID", borrowerID.value)
					}
					map
				}
						
			override fun marshaller(): InputFieldMarshaller =
				InputFieldMarshaller.invoke { writer ->
					if (loanGuid.defined) {
						writer.writeCustom("loanGuid", FieldDataType.ID, loanGuid.value)
					}
					// Each task writes itself as a nested input object.
					writer.writeList("tasks") { listItemWriter ->
						for (task in tasks) {
							listItemWriter.writeObject(task.marshaller())
						}
					}
					if (appUserGuid.defined) {
						writer.writeCustom("appUserGuid", FieldDataType.ID, appUserGuid.value)
					}
					if (loanAppGuid.defined) {
						writer.writeCustom("loanAppGuid", FieldDataType.ID, loanAppGuid.value)
					}
					if (borrowerID.defined) {
						writer.writeCustom("borrowerID", FieldDataType.ID, borrowerID.value)
					}
				}
			}

	override fun variables(): Operation.Variables = variables

	override fun responseFieldMapper() =
		ResponseFieldMapper.invoke { reader -> Data.Mapper.map(reader) }

	/**
	 * Data is both the raw and the wrapped type, so it is returned unchanged.
	 */
	override fun wrapData(data: Data?) = data

	data class Data(val create_loan_doc_folders: Create_loan_doc_folders?) : Operation.Data
	{
		override fun marshaller(): ResponseFieldMarshaller =
			ResponseFieldMarshaller{ writer ->
				writer.writeObject(FIELDS[0], create_loan_doc_folders?.marshaller())
			}
		
		// Because the companion is named Mapper, both Data.map and Data.Mapper.map reach this
		// function.
		companion object Mapper 
		{
			fun map(reader: ResponseReader) =
				Data(
					reader.readObject(FIELDS[0]){ reader2 ->
						Create_loan_doc_folders.map(reader2)
					}
				)

			// Keys are the server's snake_case argument names, and each value names an operation
			// variable; renaming a variable here also means changing valueMap, the marshaller and
			// QUERY_DOCUMENT.
			private val FIELDS = arrayOf<ResponseField>(
				ResponseField.forObject(
					"create_loan_doc_folders",
					"create_loan_doc_folders",
					mapOf(
						"loan_guid" to mapOf(
							"kind" to "Variable",
							"variableName" to "loanGuid"
						),
						"tasks" to mapOf(
							"kind" to "Variable",
							"variableName" to "tasks"
						),
						"app_user_guid" to mapOf(
							"kind" to "Variable",
							"variableName" to "appUserGuid"
						),
						"loan_app_guid" to mapOf(
							"kind" to "Variable",
							"variableName" to "loanAppGuid"
						),
						"borrower_id" to mapOf(
							"kind" to "Variable",
							"variableName" to "borrowerID"
						)
					),
					true,
					null
				)
			)
		}
	}
	
	data class Create_loan_doc_folders(val __typename: String, val loan_doc_folders: List<Loan_doc_folder>?)
	{
		fun marshaller(): ResponseFieldMarshaller =
			ResponseFieldMarshaller{ writer ->
				writer.writeString(FIELDS[0], __typename)
				// A null list is passed through, and nothing is written for its items.
				writer.writeList(FIELDS[1], loan_doc_folders) { list, listItemWriter ->
					if (list != null) {
						for (loanDocFolder in list) {
							listItemWriter.writeObject(loanDocFolder.marshaller())
						}
					}
				}
			}
		
		companion object Mapper
		{
			// A missing __typename throws; a null loan_doc_folders list becomes null, but a null
			// element inside it throws.
			fun map(reader: ResponseReader) =
				Create_loan_doc_folders(
					reader.readString(FIELDS[0])!!,
					reader.readList(FIELDS[1]) { reader2 ->
						reader2.readObject { reader3 ->
							Loan_doc_folder.map(reader3)
						}
					}?.map { it!! }
				)
			
			private val FIELDS = arrayOf(
				ResponseField.forString(
					"__typename",
					"__typename",
					null,
					false,
					null
				),
				ResponseField.forList(
					"loan_doc_folders",
					"loan_doc_folders",
					null,
					true,
					null
				)
			)
		}
	}
	
	data class Loan_doc_folder(val __typename: String, val fragments: Fragments)
	{
		fun marshaller(): ResponseFieldMarshaller =
			ResponseFieldMarshaller{ writer ->
				writer.writeString(FIELDS[0], __typename)
				// The fragment writes into this same writer, so its fields land at this object's
				// level, not in a nested object.
				fragments.marshaller().marshal(writer)
			}
		
		companion object Mapper
		{
			fun map(reader: ResponseReader) =
				Loan_doc_folder(
					reader.readString(FIELDS[0])!!,
					Fragments.Mapper.map(reader)
				)
			
			private val FIELDS = arrayOf(
				ResponseField.forString(
					"__typename",
					"__typename",
					null,
					false,
					null
				),
				ResponseField.forString(
					"__typename",
					"__typename",
					null,
					false,
					null
				)
			)
		}
		
		data class Fragments(val loanDocFolderFragment: LoanDocFolderFragment)
		{
			fun marshaller(): ResponseFieldMarshaller =
				ResponseFieldMarshaller{ writer ->
					writer.writeFragment(loanDocFolderFragment.marshaller())
				}
			
			companion object Mapper
			{
				// The fragment's fields are read from the enclosing object
				fun map(reader: ResponseReader) =
					Fragments(
						reader.readFragment(FIELDS[0]){ reader2 ->
							LoanDocFolderFragment.mapper.map(reader2)
						}!!
					)
				
				// The readFragment call in map has !! on it, so a null fragment result fails the
				// whole response parse.
				private val FIELDS = arrayOf(
					ResponseField.forFragment(
						"__typename",
						"__typename",
						null
					)
				)
			}
		}
	}

	companion object
	{
		val OPERATION_NAME = object : OperationName
		{
			override fun name() = "createBorrowerTasks"
		}
			
		// Minified once when the class loads; the backslash-dollar sequences stop Kotlin from
		// treating $name as a string template.
		val QUERY_DOCUMENT = QueryDocumentMinifier.minify(
			"mutation createBorrowerTasks(\$loanGuid: ID, \$tasks: [CreateLoanDocType!]!, \$appUserGuid: ID, \$loanAppGuid: ID, \$borrowerID: ID) {\n" +
			"  create_loan_doc_folders(loan_guid: \$loanGuid, tasks: \$tasks, app_user_guid: \$appUserGuid, loan_app_guid: \$loanAppGuid, borrower_id: \$borrowerID) {\n" +
			"    __typename\n" +
			"    loan_doc_folders {\n" +
			"      __typename\n" +
			"      ...LoanDocFolderFragment\n" +
			"    }\n" +
			"  }\n" +
			"}\n" +
			"fragment LoanDocFolderFragment on LoanDocFolder {\n" +
			"  __typename\n" +
			"  guid\n" +
			"  name\n" +
			"  status\n" +
			"  status_message\n" +
			"  borrower_complete_count\n" +
			"  borrower_marked_completed_at\n" +
			"  loan_docs {\n" +
			"    __typename\n" +
			"    ...LoanDocFragment\n" +
			"  }\n" +
			"}\n" +
			"fragment LoanDocFragment on LoanDoc {\n" +
			"  __typename\n" +
			"  id\n" +
			"  guid\n" +
			"  borrower_completed_at\n" +
			"  image_url\n" +
			"  name\n" +
			"  status\n" +
			"  notes\n" +
			"  can_view\n" +
			"}"
		)
	}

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

	override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
	  operation = this,
	  autoPersistQueries = false,
	  withQueryDocument = true,
	  scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
	)
}
