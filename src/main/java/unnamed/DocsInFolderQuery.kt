package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import app.loan2.LoanDetailsFragment
import java.io.IOException
import app.loan.model.FieldDataType
import okio.ByteString
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource

/**
 * The loan details rows of one document folder, for a loan, a loan app or an app user.
 * Every input defaults to absent, so a bare constructor call sends no variables.
 */
class DocsInFolderQuery(
        val loanDocFolderGuid: Input<String> = Input.absent(),
        val loanGuid: Input<String> = Input.absent(),
        val appUserGuid: Input<String> = Input.absent(),
        val loanAppGuid: Input<String> = Input.absent()
) : Query<DocsInFolderQuery.Data, DocsInFolderQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Both flags are passed through unchanged; the composer decides whether the query text is
   * included and whether to ask for auto-persistence.
   */
  override fun composeRequestBody(
      autoPersist: Boolean,
      withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument,
      scalarTypeAdapters)

  override fun variables(): Operation.Variables = variables

  /**
   * Data is used as its own wrapped type, so no conversion happens.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Each call returns a new mapper; parsing goes straight to Data.map.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object: ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data.map(responseReader)
  }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Excluded from Java serialization; it is built in the constructor and reads the current
   * inputs each time.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Only defined inputs get an entry. Input.absent(), the default, leaves the key out entirely,
    // while a defined Input holding null sends an explicit null.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (loanDocFolderGuid.defined) {
        result["loanDocFolderGuid"] = loanDocFolderGuid.value
      }
      if (loanGuid.defined) {
        result["loanGuid"] = loanGuid.value
      }
      if (appUserGuid.defined) {
        result["appUserGuid"] = appUserGuid.value
      }
      if (loanAppGuid.defined) {
        result["loanAppGuid"] = loanAppGuid.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      return object : InputFieldMarshaller {
        @Throws(IOException::class)
        override fun marshal(writer: InputFieldWriter) {
          // Same presence rule as valueMap. Values are written through writeCustom as
          // FieldDataType.ID, so the scalar adapters in use decide how each one is encoded.
          if (loanDocFolderGuid.defined) {
            writer.writeCustom("loanDocFolderGuid", FieldDataType.ID, loanDocFolderGuid.value)
          }
          if (loanGuid.defined) {
            writer.writeCustom("loanGuid", FieldDataType.ID, loanGuid.value)
          }
          if (appUserGuid.defined) {
            writer.writeCustom("appUserGuid", FieldDataType.ID, appUserGuid.value)
          }
          if (loanAppGuid.defined) {
            writer.writeCustom("loanAppGuid", FieldDataType.ID, loanAppGuid.value)
          }
        }
      }
    }
  }

  class LoanDetails(
      val __typename: String,
      val fragments: Fragments
  ) {
    /**
     * Writes __typename first and then the fragment fields into the same writer, matching how map
     * reads them back.
     */
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer!!.writeString(fields[0], this.__typename)
        fragments.marshaller().marshal(writer)
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is LoanDetails) return false
      if (this.__typename != other.__typename) return false
      if (this.fragments != other.fragments) return false
      return true
    }

    /**
     * Same 31-based combination over the two fields that equals compares.
     */
    override fun hashCode(): Int {
      return __typename.hashCode() * 31 + fragments.hashCode()
    }

    override fun toString(): String = "LoanDetails(__typename=$__typename, fragments=$fragments)"

    companion object {
      /**
       * map and marshaller only ever use fields[0].
       */
      private val fields: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false,  null),
          ResponseField.forString("__typename", "__typename", null, false,  null)
      )

      fun map(reader: ResponseReader): LoanDetails {
        // __typename is required; a null from the reader fails here with a NullPointerException.
        val __typename : String = reader.readString(fields[0])!!
        // Fragments are read from the same reader as __typename, not from a nested object, because
        // the fragment fields sit inline on loanDetails.
        val fragments : Fragments = Fragments.map(reader)
        return LoanDetails(
            __typename,
            fragments
        )
      }
    }

    class Fragments(
        val loanDetailsFragment: LoanDetailsFragment
    ) {
      /**
       * Writes the fragment inline through writeFragment rather than as a nested object.
       */
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer!!.writeFragment(loanDetailsFragment.marshaller())
        }
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fragments) return false
        if (this.loanDetailsFragment != other.loanDetailsFragment) return false
        return true
      }

      override fun hashCode(): Int {
        return loanDetailsFragment.hashCode()
      }

      override fun toString(): String = "Fragments(loanDetailsFragment=$loanDetailsFragment)"

      companion object {
        private val fields: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        fun map(reader: ResponseReader): Fragments {
          // The fragment is keyed on __typename. A null result from readFragment fails with a
          // NullPointerException, so every loanDetails result must yield a LoanDetailsFragment.
          val loanDetailsFragment : LoanDetailsFragment =
              reader.readFragment(fields[0]) { reader ->
                LoanDetailsFragment(reader) }!!
          return Fragments(
              loanDetailsFragment
          )
        }
      }
    }
  }

  class Data(
      val loanDetails: LoanDetails
  ) : Operation.Data {
    /**
     * writer is nullable in the callback signature, hence the !!.
     */
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer!!.writeObject(fields[0], loanDetails.marshaller())
      }
    }

    /**
     * Equality rests entirely on loanDetails, which in turn compares __typename and the fragment.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (this.loanDetails != other.loanDetails) return false
      return true
    }

    override fun hashCode(): Int {
      return loanDetails.hashCode()
    }

    override fun toString(): String = "Data(loanDetails=$loanDetails)"

    companion object {
      /**
       * These arguments must mirror the loanDetails call in QUERY_DOCUMENT: variable references
       * resolved from variables() at read time. If either side changes alone, argument-based
       * lookups stop matching what the server was asked for.
       */
      private val fields: Array<ResponseField> = arrayOf(
          ResponseField.forObject("loanDetails", "loanDetails", mapOf(
  "loanDocFolderGuid" to mapOf("kind" to "Variable", "variableName" to "loanDocFolderGuid"),
  "loanGuid" to mapOf("kind" to "Variable", "variableName" to "loanGuid"),
  "appUserGuid" to mapOf("kind" to "Variable", "variableName" to "appUserGuid"),
  "loanAppGuid" to mapOf("kind" to "Variable", "variableName" to "loanAppGuid")
           ), false,  null)
      )

      fun map(reader: ResponseReader): Data {
        // loanDetails is non-null in the model; a null object in the response throws here rather
        // than producing Data.
        val loanDetails : LoanDetails = reader.readObject(fields[0]) { reader ->
            LoanDetails.map(reader) }!!
        return Data(
            loanDetails
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String =
        "847176618769b41210fb3fafd10cba98fd8cda79dda275d62e1c29b718edecee"

    /**
     * Minified once when the companion loads. Inside the raw string, ${'$'} yields a literal
     * dollar sign for GraphQL variables, and trimMargin strips everything up to each leading bar.
     * Response keys follow the aliases (for example headerLoanGuid, folderGuid), not the schema
     * names, so renaming an alias changes the keys the response is read by. Group rows repeat
     * every row fragment except LoanDetailsGroupFragment, so nested groups are read only one level
     * deep.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |query docsInFolder(${'$'}loanDocFolderGuid: ID, ${'$'}loanGuid: ID, ${'$'}appUserGuid: ID, ${'$'}loanAppGuid: ID) {
        |  loanDetails(loanDocFolderGuid: ${'$'}loanDocFolderGuid, loanGuid: ${'$'}loanGuid, appUserGuid: ${'$'}appUserGuid, loanAppGuid: ${'$'}loanAppGuid) {
        |    __typename
        |    ...LoanDetailsFragment
        |  }
        |}
        |fragment LoanDetailsFragment on LoanDetailsResult {
        |  __typename
        |  ...LoanDetailsContextFragment
        |  ...LoanDetailsRowsFragment
        |}
        |fragment LoanDetailsContextFragment on LoanDetailsResult {
        |  __typename
        |  loanDetailsContext {
        |    __typename
        |    appUserGuid
        |    loanGuid
        |    loanAppGuid
        |    loanDocFolderGuid
        |    canUploadDocs
        |  }
        |}
        |fragment LoanDetailsRowsFragment on LoanDetailsResult {
        |  __typename
        |  loanDetailsRows {
        |    __typename
        |    ...LoanDetailsBorrowerTasksFragment
        |    ...LoanDetailsDividerFragment
        |    ...LoanDetailsGrantOrRevokeAccessFragment
        |    ...LoanDetailsGroupFragment
        |    ...LoanDetailsHeaderFragment
        |    ...LoanDetailsKeyValuesFragment
        |    ...LoanDetailsLoanApplicationStatusFragment
        |    ...LoanDetailsLoanProgressFragment
        |    ...LoanDetailsLoanTaskFragment
        |    ...LoanDetailsUploadButtonsFragment
        |    ...LoanDetailsRequestInfoFragment
        |    ...LoanDetailsButtonFragment
        |  }
        |}
        |fragment LoanDetailsBorrowerTasksFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsBorrowerTask {
        |    task {
        |      __typename
        |      ...EvidenceOfInsuranceTaskFragment
        |    }
        |  }
        |}
        |fragment LoanDetailsDividerFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsDivider {
        |    placeholder
        |  }
        |}
        |fragment LoanDetailsGrantOrRevokeAccessFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsGrantOrRevokeAccess {
        |    partnerHasAccess
        |    title
        |    actionText
        |    grantOrRevokeLoanGuid: loanGuid
        |  }
        |}
        |fragment LoanDetailsGroupFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsGroup {
        |    title
        |    rows {
        |      __typename
        |      ...LoanDetailsBorrowerTasksFragment
        |      ...LoanDetailsDividerFragment
        |      ...LoanDetailsGrantOrRevokeAccessFragment
        |      ...LoanDetailsHeaderFragment
        |      ...LoanDetailsKeyValuesFragment
        |      ...LoanDetailsLoanApplicationStatusFragment
        |      ...LoanDetailsLoanProgressFragment
        |      ...LoanDetailsLoanTaskFragment
        |      ...LoanDetailsUploadButtonsFragment
        |      ...LoanDetailsRequestInfoFragment
        |      ...LoanDetailsButtonFragment
        |    }
        |  }
        |}
        |fragment LoanDetailsHeaderFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsHeader {
        |    title
        |    type
        |    headerLoanGuid: loanGuid
        |    loanAppGuid
        |    badgeCount
        |  }
        |}
        |fragment LoanDetailsKeyValuesFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsKeyValues {
        |    keyValues {
        |      __typename
        |      key
        |      value
        |      type
        |    }
        |  }
        |}
        |fragment LoanDetailsLoanApplicationStatusFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsLoanApplicationStatus {
        |    title
        |    description
        |    buttonText
        |    useEmbedded
        |    allowChanges
        |    loanAppGuid
        |  }
        |}
        |fragment LoanDetailsLoanProgressFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsLoanProgress {
        |    displaySmaller
        |    displayAccessory
        |    totalMilestoneCount
        |    loanGuid
        |    milestone {
        |      __typename
        |      status
        |      completed
        |      loan_id
        |      isCurrentMilestone
        |      loan_milestone_definition {
        |        __typename
        |        name
        |        description
        |        step
        |      }
        |    }
        |  }
        |}
        |fragment LoanDetailsLoanTaskFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsLoanTask {
        |    task {
        |      __typename
        |      ...LoanDetailsAddLoanTaskFragment
        |      ...LoanDetailsCustomFormRequestFragment
        |      ...LoanDetailsDisclosuresFragment
        |      ...LoanDetailsContinueLoanAppFragment
        |      ...LoanDetailsLoanDocFolderFragment
        |      ...LoanDetailsLoanDocFragment
        |    }
        |  }
        |}
        |fragment LoanDetailsUploadButtonsFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsUploadButtons {
        |    disabled
        |    disabledMessage
        |  }
        |}
        |fragment LoanDetailsRequestInfoFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsRequestInfo {
        |    title
        |    buttonText
        |    requestInfoLoanGuid: loanGuid
        |  }
        |}
        |fragment LoanDetailsButtonFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsButton {
        |    title
        |    action
        |    icon
        |  }
        |}
        |fragment EvidenceOfInsuranceTaskFragment on TaskInterface {
        |  __typename
        |  ... on EvidenceOfInsuranceTask {
        |    guid
        |    completed
        |    activationRoute
        |  }
        |}
        |fragment LoanDetailsAddLoanTaskFragment on LoanDetailsLoanTaskUnion {
        |  __typename
        |  ... on LoanDetailsAddLoanTask {
        |    title
        |    loanGuid
        |    loanAppGuid
        |    borrowerId
        |  }
        |}
        |fragment LoanDetailsCustomFormRequestFragment on LoanDetailsLoanTaskUnion {
        |  __typename
        |  ... on CustomFormRequest {
        |    formRequestGuid: guid
        |    formRequestName: name
        |    formRequestIsAccepted: accepted
        |    formRequestIsCompleted: completed
        |    formRequestCompletedAt: completed_at
        |    formRequestCompletedLoanDoc: completed_loan_doc {
        |      __typename
        |      id
        |    }
        |  }
        |}
        |fragment LoanDetailsDisclosuresFragment on LoanDetailsLoanTaskUnion {
        |  __typename
        |  ... on DisclosureAssignment {
        |    disclosuresGuid: guid
        |    disclosuresName: name
        |    disclosuresCompleted: completed
        |    disclosuresActionType: action_type
        |    disclosuresSublabel: sub_label
        |    disclosuresDueAt: due_at
        |    disclosuresCompletedAt: completed_at
        |    disclosuresStartedAt: started_at
        |    disclosureStatus: status
        |    disclosuresPackage: disclosure_package {
        |      __typename
        |      disclosurePackageLoanGuid: loan_guid
        |    }
        |    disclosuresUserAssignments: user_assignments {
        |      __typename
        |      assignmentType: type
        |      assignmentLabel: label
        |      assignmentStyle: style
        |    }
        |    assignee {
        |      __typename
        |      assigneeContactType: contact_type
        |      assigneefullName: full_name
        |      assigneePhone: phone
        |      assigneeEmail: email
        |      assigneeGuid: guid
        |    }
        |  }
        |}
        |fragment LoanDetailsContinueLoanAppFragment on LoanDetailsLoanTaskUnion {
        |  __typename
        |  ... on LoanDetailsContinueLoanApp {
        |    title
        |    description: subtitle
        |    guid: loanAppGuid
        |  }
        |}
        |fragment LoanDetailsLoanDocFolderFragment on LoanDetailsLoanTaskUnion {
        |  __typename
        |  ... on LoanDocFolder {
        |    folderGuid: guid
        |    folderName: name
        |    folderStatus: status
        |    status_message
        |    owning_loan_guid
        |    owning_user_loan_app_guid
        |    owning_app_user_guid
        |  }
        |}
        |fragment LoanDetailsLoanDocFragment on LoanDetailsLoanTaskUnion {
        |  __typename
        |  ... on LoanDoc {
        |    loanDocId: id
        |    loanDocGuid: guid
        |    loanDocName: name
        |    status
        |    can_view
        |    image_url
        |    notes
        |  }
        |}
        """.trimMargin()
    )

    /**
     * Must match the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "docsInFolder"
    }
  }

  /**
   * Queries are equal when all inputs are equal, including whether each is defined. Two instances
   * built with the same arguments therefore count as the same request.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DocsInFolderQuery) return false
    if (this.loanDocFolderGuid != other.loanDocFolderGuid) return false
    if (this.loanGuid != other.loanGuid) return false
    if (this.appUserGuid != other.appUserGuid) return false
    if (this.loanAppGuid != other.loanAppGuid) return false
    return true
  }

  /**
   * Combines the input hashes with factor 31, consistent with equals.
   */
  override fun hashCode(): Int {
    var result = loanDocFolderGuid.hashCode()
    result = 31 * result + loanGuid.hashCode()
    result = 31 * result + appUserGuid.hashCode()
    result = 31 * result + loanAppGuid.hashCode()
    return result
  }

  override fun toString(): String =
      "DocsInFolderQuery(loanDocFolderGuid=${loanDocFolderGuid}, loanGuid=${loanGuid}, appUserGuid=${appUserGuid}, loanAppGuid=${loanAppGuid})"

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
