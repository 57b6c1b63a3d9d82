/*
 * Defines the borrowerDashboardTasks GraphQL query for Apollo. It builds a request from two
 * optional ID variables and turns the response into a typed list of dashboard task items. The
 * variables object sends only the inputs that were set, and composeRequestBody passes the query
 * and those variables to OperationRequestBodyComposer. When a response arrives, parse hands it to
 * SimpleOperationResponseParser, which uses responseFieldMapper. Data then reads the
 * dashboardTasklist list, then each element's __typename, then its BorrowerDashboardItemsFragment
 * through the reader objects. The marshaller methods walk the same tree in the same order to write
 * the data back out.
 */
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
import com.apollographql.apollo.api.internal.ResponseWriter
import app.loan2.BorrowerDashboardItemsFragment
import okio.ByteString
import app.loan.model.FieldDataType as CustomType
import unnamed.BorrowerDashboardItemsReader
import unnamed.DashboardTasklistListItemReader
import unnamed.DashboardTasklistListWriter
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * Both ids default to Input.absent(), so BorrowerDashboardTasksQuery() sends no variables at all.
 * Equality and hashCode come from these two inputs only, because variables is not a constructor
 * property.
 */
data class BorrowerDashboardTasksQuery(val loanGuid: Input<String> = Input.absent(), val loanAppGuid: Input<String> = Input.absent()) : Query<BorrowerDashboardTasksQuery.Data, BorrowerDashboardTasksQuery.Data, Operation.Variables> {
  // Only inputs that were explicitly set are sent with the request.
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Each defined variable is written as the ID custom scalar (CustomType.ID), so its encoding
    // goes through the scalar type adapters in use for the request.
    override fun marshaller(): InputFieldMarshaller {
      return object : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
          if (this@BorrowerDashboardTasksQuery.loanGuid.defined) {
            writer.writeCustom("loanGuid", CustomType.ID, this@BorrowerDashboardTasksQuery.loanGuid.value)
          }
          if (this@BorrowerDashboardTasksQuery.loanAppGuid.defined) {
            writer.writeCustom("loanAppGuid", CustomType.ID, this@BorrowerDashboardTasksQuery.loanAppGuid.value)
          }
        }
      }
    }

    // Builds the same selection as the marshaller. With loanGuid = Input.fromNullable("L1") and
    // loanAppGuid absent, the map is {loanGuid=L1}. A defined Input holding null still adds its
    // key with a null value. LinkedHashMap keeps loanGuid ahead of loanAppGuid.
    override fun valueMap(): Map<String, Any?> {
      val map = LinkedHashMap<String, Any?>()
      if (this@BorrowerDashboardTasksQuery.loanGuid.defined) {
        map["loanGuid"] = this@BorrowerDashboardTasksQuery.loanGuid.value
      }
      if (this@BorrowerDashboardTasksQuery.loanAppGuid.defined) {
        map["loanAppGuid"] = this@BorrowerDashboardTasksQuery.loanAppGuid.value
      }
      return map
    }
  }

  /**
   * The same constant is returned for every instance, whatever the variables hold.
   */
  override fun operationId(): String {
    return "2226da41c2d8814631d7e4dd34342c684586c264512d82517026721f5af790b0"
  }

  override fun queryDocument(): String {
    return QUERY_DOCUMENT
  }

  /**
   * Lets the response parser build Data from the reader through Data.invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return object : ResponseFieldMapper<Data> {
      override fun map(responseReader: ResponseReader): Data {
        return Data.invoke(responseReader)
      }
    }
  }

  /**
   * Data is already the wrapped type declared on Query, so it passes through unchanged, null
   * included.
   */
  override fun wrapData(data: Data?): Data? {
    return data
  }

  /**
   * Both flags are forwarded as given, while the no-flag overloads below fix them to false and
   * true.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
  }

  override fun variables(): Operation.Variables {
    return variables
  }

  override fun name(): OperationName {
    return OPERATION_NAME
  }

  /**
   * Holds the top-level dashboardTasklist result; once read, neither the list nor any element is
   * null.
   */
  data class Data(val dashboardTasklist: List<DashboardTasklist>) : Operation.Data {

    override fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          // Index 0 is the dashboardTasklist field; DashboardTasklistListWriter writes each
          // element through its own marshaller.
          writer.writeList(RESPONSE_FIELDS[0], this@Data.dashboardTasklist, DashboardTasklistListWriter)
        }
      }
    }

    companion object {
      /**
       * The arguments bind loanGuid and loanAppGuid to the operation variables of the same names
       * and fix listType to complete, matching the query text; false marks the field as not
       * optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList("dashboardTasklist", "dashboardTasklist", mapOf("loanGuid" to mapOf("kind" to "Variable", "variableName" to "loanGuid"), "loanAppGuid" to mapOf("kind" to "Variable", "variableName" to "loanAppGuid"), "listType" to "complete"), false, null))

      operator fun invoke(reader: ResponseReader): Data {
        // A missing list throws NullPointerException here, and a null element throws in the loop
        // below, so no partial Data is returned.
        val iterable: List<DashboardTasklist?> = reader.readList(RESPONSE_FIELDS[0], DashboardTasklistListItemReader)!!
        // Sized to the read list, so adding every element needs no resize.
        val list = ArrayList<DashboardTasklist>(iterable.size)
        for (item in iterable) {
          list.add(item!!)
        }
        return Data(list)
      }
    }

  }

  /**
   * One list element: its concrete __typename plus whatever fragment data applies to that type.
   */
  data class DashboardTasklist(val __typename: String, val fragments: Fragments) {

    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          // Writes __typename before the fragment fields, the same order in which invoke reads
          // them.
          writer.writeString(RESPONSE_FIELDS[0], this@DashboardTasklist.__typename)
          this@DashboardTasklist.fragments.marshaller().marshal(writer)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forString("__typename", "__typename", null, false, null))

      /**
       * Reads a non-null __typename, enforced by !!, then reads the fragment from the same reader,
       * so both come from one response object.
       */
      operator fun invoke(reader: ResponseReader): DashboardTasklist {
        val typename: String = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        return DashboardTasklist(typename, fragments)
      }
    }

    /**
     * The fragment is nullable so that an element whose type falls outside the fragment's type
     * condition can still be represented.
     */
    data class Fragments(val borrowerDashboardItemsFragment: BorrowerDashboardItemsFragment?) {

      fun marshaller(): ResponseFieldMarshaller {
        return object : ResponseFieldMarshaller {
          override fun marshal(writer: ResponseWriter) {
            writer.writeFragment(this@Fragments.borrowerDashboardItemsFragment?.marshaller())
          }
        }
      }

      companion object {
        /**
         * The type condition lists the thirteen concrete types the fragment is read for.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("AddDocPane", "DisclaimersGrouping", "Document", "DocumentDrafts", "ExpansionPanel", "FolderHeader", "HeavyButton", "SmallButton", "Spacer", "TaskCard", "TaskGroup", "Title", "ZeroStateCard")))))

        operator fun invoke(reader: ResponseReader): Fragments {
          // BorrowerDashboardItemsReader builds the fragment from the reader through
          // BorrowerDashboardItemsFragment.map.
          val borrowerDashboardItemsFragment = reader.readFragment(RESPONSE_FIELDS[0], BorrowerDashboardItemsReader)
          return Fragments(borrowerDashboardItemsFragment)
        }
      }
    }

  }

  companion object {
    /**
     * Matches the operation name in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String {
        return "borrowerDashboardTasks"
      }
    }

    /**
     * Minified once, when the companion is initialized. The text selects dashboardTasklist with
     * listType "complete" and spreads BorrowerDashboardItemsFragment. Every nested fragment it
     * spreads is defined in the same text, so the document stands on its own.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query borrowerDashboardTasks(\$loanGuid: ID, \$loanAppGuid: ID) {\n  dashboardTasklist(loanGuid:\$loanGuid, loanAppGuid:\$loanAppGuid, listType: \"complete\") {\n    __typename\n    ...BorrowerDashboardItemsFragment\n  }\n}\nfragment BorrowerDashboardItemsFragment on DashboardDetailsUnion {\n  __typename\n  ...TaskCardFragment\n  ...TasklistGroupFragment\n  ...ZeroStateCardFragment\n  ...SmallButtonFragment\n  ...TitleFragment\n  ...SpacerFragment\n  ...ExpansionPanelFragment\n  ...AddDocPaneFragment\n  ...FolderHeaderFragment\n  ...DocumentFragment\n  ...DocumentDraftsFragment\n}\nfragment TaskCardFragment on TaskCard {\n  __typename\n  title\n  subtitle\n  taskCardFragmentIcon: icon\n  accentColor\n  action\n  taskCardFragmentActionIcon: actionIcon\n  guid\n  guidType\n  activationRoute\n  taskDetail {\n    __typename\n    ...LoanDetailsDisclosuresFragment\n  }\n  unactionableText\n}\nfragment TasklistGroupFragment on TaskGroup {\n  __typename\n  incompleteTasksTitle\n  completeTasksTitle\n  incompleteTasks {\n    __typename\n    ...TaskCardFragment\n    ...ZeroStateCardFragment\n    ...SpacerFragment\n  }\n  completeTasks {\n    __typename\n    ...TaskCardFragment\n    ...ZeroStateCardFragment\n    ...SpacerFragment\n  }\n}\nfragment ZeroStateCardFragment on ZeroStateCard {\n  __typename\n  title\n  subtitle\n  primaryColor\n  image\n}\nfragment SmallButtonFragment on SmallButton {\n  __typename\n  title\n  icon\n  action\n  actionIcon\n  wrapInCard\n  style\n  cardColor\n}\nfragment TitleFragment on Title {\n  __typename\n  title\n  headingLevel\n  count\n  countColor\n}\nfragment SpacerFragment on Spacer {\n  __typename\n  space\n}\nfragment ExpansionPanelFragment on ExpansionPanel {\n  __typename\n  style\n  panelTitle {\n    __typename\n    ...TitleFragment\n  }\n  cards {\n    __typename\n    ...ExpansionCardFragment\n  }\n}\nfragment AddDocPaneFragment on AddDocPane {\n  __typename\n  addDocPaneIcon: icon\n  text\n  action\n}\nfragment FolderHeaderFragment on FolderHeader {\n  __typename\n  docUploadHeaderTitle: title\n  subtitle\n  subtitleColor\n  description\n}\nfragment DocumentFragment on Document {\n  __typename\n  documentGuid: guid\n  documentTitle: title\n  status\n  accentColor\n  documentAction: action\n  actionIcon\n  url\n}\nfragment DocumentDraftsFragment on DocumentDrafts {\n  __typename\n}\nfragment LoanDetailsDisclosuresFragment on LoanDetailsLoanTaskUnion {\n  __typename\n  ... on DisclosureAssignment {\n    disclosuresGuid: guid\n    disclosuresName: name\n    disclosuresCompleted: completed\n    disclosuresActionType: action_type\n    disclosuresSublabel: sub_label\n    disclosuresDueAt: due_at\n    disclosuresCompletedAt: completed_at\n    disclosuresStartedAt: started_at\n    disclosureStatus: status\n    disclosuresPackage: disclosure_package {\n      __typename\n      disclosurePackageLoanGuid: loan_guid\n    }\n    disclosuresUserAssignments: user_assignments {\n      __typename\n      assignmentType: type\n      assignmentLabel: label\n      assignmentStyle: style\n    }\n    assignee {\n      __typename\n      assigneeContactType: contact_type\n      assigneefullName: full_name\n      assigneePhone: phone\n      assigneeEmail: email\n      assigneeGuid: guid\n    }\n  }\n}\nfragment ExpansionCardFragment on ExpansionCard {\n  __typename\n  cardTitle {\n    __typename\n    ...TitleFragment\n  }\n  items {\n    __typename\n    ...CardContentItemsFragment\n  }\n  footerAction\n  footerText\n}\nfragment CardContentItemsFragment on CardContentUnion {\n  __typename\n  ...TidbitFragment\n  ...DividerFragment\n  ...TitleFragment\n  ...MilestoneFragment\n  ...ZeroStateCardFragment\n}\nfragment TidbitFragment on Tidbit {\n  __typename\n  key\n  value\n  size\n}\nfragment DividerFragment on Divider {\n  __typename\n  show\n}\nfragment MilestoneFragment on Milestone {\n  __typename\n  stepNumber\n  totalSteps\n  currentStep\n  complete\n  title\n  subtitle\n}")

  }

  /**
   * Parses a full response body; every other parse overload ends up here.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into an okio Buffer so the BufferedSource overload can read them.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT, so no adapter supplied by the caller applies to the ID
   * scalar.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the full query document and never asks for auto-persisted queries.
   */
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
