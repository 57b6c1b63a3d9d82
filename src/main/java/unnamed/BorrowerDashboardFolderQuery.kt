/*
 * Describes a GraphQL query that takes a folder ID and a drafts flag, and maps the response onto
 * Data, a nullable list of Group, each holding a nullable list of Item. folderGuid and hasDrafts
 * feed the variables object that writes them into the request, and they are also the only
 * properties data class equality compares. Parsing goes from Data.invoke through Group.invoke and
 * Item.invoke into Fragments.invoke. Fragments.invoke hands each entry whose __typename is in its
 * type list to BorrowerDashboardItemsFragment.map. The marshallers walk the same tree back out.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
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
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import app.loan2.BorrowerDashboardItemsFragment
import app.loan.model.FieldDataType as CustomType
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * A document folder of the borrower dashboard: its groups of entries; hasDrafts asks for the drafts entry where local drafts go.
 */
data class BorrowerDashboardFolderQuery(val folderGuid: String, val hasDrafts: Boolean) : Query<BorrowerDashboardFolderQuery.Data, BorrowerDashboardFolderQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller {
      return object : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
          // folderGuid goes through the custom scalar type ID, so the ScalarTypeAdapters passed to
          // composeRequestBody decide how the string is encoded; hasDrafts is written as a plain
          // JSON boolean.
          writer.writeCustom("folderGuid", CustomType.ID, this@BorrowerDashboardFolderQuery.folderGuid)
          writer.writeBoolean("hasDrafts", this@BorrowerDashboardFolderQuery.hasDrafts)
        }
      }
    }

    // A LinkedHashMap keeps insertion order, so the variables come out as folderGuid then
    // hasDrafts; both are always present because the query declares them non-null (ID! and
    // Boolean!).
    override fun valueMap(): Map<String, Any?> {
      val map = LinkedHashMap<String, Any?>()
      map["folderGuid"] = this@BorrowerDashboardFolderQuery.folderGuid
      map["hasDrafts"] = this@BorrowerDashboardFolderQuery.hasDrafts
      return map
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> Data(reader) }

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  data class Data(val groups: List<Group>?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeList(RESPONSE_FIELDS[0], this@Data.groups) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      /**
       * The response name is the alias "groups" from the query document, while the server field is
       * dashboardFolder. The argument map marks both arguments as references to the operation
       * variables of the same names, not literal values. Renaming the alias in QUERY_DOCUMENT
       * needs the same change here.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList("groups", "dashboardFolder", mapOf("folderGuid" to mapOf("kind" to "Variable", "variableName" to "folderGuid"), "hasDrafts" to mapOf("kind" to "Variable", "variableName" to "hasDrafts")), true, null))

      /**
       * filterNotNull drops null groups instead of failing, so [{...}, null, {...}] yields two
       * groups; a null list stays null.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readList<Group>(RESPONSE_FIELDS[0]) { item -> item.readObject<Group> { Group(it) } }?.filterNotNull())
    }
  }

  data class Group(val __typename: String, val items: List<Item?>?) {
    /**
     * Item elements may be null, so each present item writes itself and a null entry is written as
     * null, keeping list positions intact.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Group.__typename)
      writer.writeList(RESPONSE_FIELDS[1], this@Group.items) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("items", "items", null, true, null))

      /**
       * Unlike the top level, null items are kept in the list, so entry positions survive parsing;
       * __typename is forced non-null with !!, which throws when it is null.
       */
      operator fun invoke(reader: ResponseReader): Group = Group(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readList<Item>(RESPONSE_FIELDS[1]) { item -> item.readObject<Item> { Item(it) } })
    }
  }

  /** One entry of a group; its fragment is null when its type is not one the list shows. */
  data class Item(val __typename: String, val fragments: Fragments) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Item.__typename)
      this@Item.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null))

      /**
       * Both reads share one ResponseReader positioned on the item object: __typename is read
       * first, and Fragments then reads the fragment's fields from that same object.
       */
      operator fun invoke(reader: ResponseReader): Item = Item(reader.readString(RESPONSE_FIELDS[0])!!, Fragments(reader))
    }

    /**
     * item is nullable here because readFragment yields null when the entry's __typename is not in
     * the type list below; such an entry keeps its __typename but carries no fragment data.
     */
    data class Fragments(val item: BorrowerDashboardItemsFragment?) {
      /**
       * Writing a null fragment adds no fields, leaving only the __typename that Item wrote.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this@Fragments.item?.marshaller())
      }

      companion object {
        /**
         * The type condition lists the concrete types whose entries are handed to
         * BorrowerDashboardItemsFragment.map; an entry of any other type matches nothing and its
         * fragment reads as null. Example: an entry with __typename "Spacer" is mapped, while one
         * whose type is not listed is not.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("AddDocPane", "DisclaimersGrouping", "Document", "DocumentDrafts", "ExpansionPanel", "FolderHeader", "HeavyButton", "SmallButton", "Spacer", "TaskCard", "TaskGroup", "Title", "ZeroStateCard")))))

        operator fun invoke(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment<BorrowerDashboardItemsFragment>(RESPONSE_FIELDS[0]) { BorrowerDashboardItemsFragment.map(it) })
      }
    }
  }

  companion object {
    /**
     * Sent as the persisted-query hash when composeRequestBody is called with autoPersistQueries
     * true; it stands for the exact text of QUERY_DOCUMENT, so it has to change together with it.
     */
    const val OPERATION_ID: String = "b0e479fe1050947649bc17d84a7ca588ceaa740233bbc8003feb18c6dee85911"

    private val OPERATION_NAME: OperationName = object : OperationName {
      // Must equal the name after the query keyword in QUERY_DOCUMENT, because GraphQL servers
      // pick the operation to run by this name.
      override fun name(): String = "borrowerDashboardFolder"
    }

    /**
     * Every fragment spread is defined in the same string, from BorrowerDashboardItemsFragment
     * down to the card content types, because a GraphQL document is rejected when a spread names
     * an undefined fragment; minify collapses the whitespace before sending.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query borrowerDashboardFolder(\$folderGuid: ID!, \$hasDrafts: Boolean!) {\n  groups: dashboardFolder(folderGuid: \$folderGuid, hasDrafts: \$hasDrafts) {\n    __typename\n    items {\n      __typename\n      ...BorrowerDashboardItemsFragment\n    }\n  }\n}\nfragment BorrowerDashboardItemsFragment on DashboardDetailsUnion {\n  __typename\n  ...TaskCardFragment\n  ...TasklistGroupFragment\n  ...ZeroStateCardFragment\n  ...SmallButtonFragment\n  ...TitleFragment\n  ...SpacerFragment\n  ...ExpansionPanelFragment\n  ...AddDocPaneFragment\n  ...FolderHeaderFragment\n  ...DocumentFragment\n  ...DocumentDraftsFragment\n}\nfragment TaskCardFragment on TaskCard {\n  __typename\n  title\n  subtitle\n  taskCardFragmentIcon: icon\n  accentColor\n  action\n  taskCardFragmentActionIcon: actionIcon\n  guid\n  guidType\n  activationRoute\n  taskDetail {\n    __typename\n    ...LoanDetailsDisclosuresFragment\n  }\n  unactionableText\n}\nfragment TasklistGroupFragment on TaskGroup {\n  __typename\n  incompleteTasksTitle\n  completeTasksTitle\n  incompleteTasks {\n    __typename\n    ...TaskCardFragment\n    ...ZeroStateCardFragment\n    ...SpacerFragment\n  }\n  completeTasks {\n    __typename\n    ...TaskCardFragment\n    ...ZeroStateCardFragment\n    ...SpacerFragment\n  }\n}\nfragment ZeroStateCardFragment on ZeroStateCard {\n  __typename\n  title\n  subtitle\n  primaryColor\n  image\n}\nfragment SmallButtonFragment on SmallButton {\n  __typename\n  title\n  icon\n  action\n  actionIcon\n  wrapInCard\n  style\n  cardColor\n}\nfragment TitleFragment on Title {\n  __typename\n  title\n  headingLevel\n  count\n  countColor\n}\nfragment SpacerFragment on Spacer {\n  __typename\n  space\n}\nfragment ExpansionPanelFragment on ExpansionPanel {\n  __typename\n  style\n  panelTitle {\n    __typename\n    ...TitleFragment\n  }\n  cards {\n    __typename\n    ...ExpansionCardFragment\n  }\n}\nfragment AddDocPaneFragment on AddDocPane {\n  __typename\n  addDocPaneIcon: icon\n  text\n  action\n}\nfragment FolderHeaderFragment on FolderHeader {\n  __typename\n  docUploadHeaderTitle: title\n  subtitle\n  subtitleColor\n  description\n}\nfragment DocumentFragment on Document {\n  __typename\n  documentGuid: guid\n  documentTitle: title\n  status\n  accentColor\n  documentAction: action\n  actionIcon\n  url\n}\nfragment DocumentDraftsFragment on DocumentDrafts {\n  __typename\n}\nfragment LoanDetailsDisclosuresFragment on LoanDetailsLoanTaskUnion {\n  __typename\n  ... on DisclosureAssignment {\n    disclosuresGuid: guid\n    disclosuresName: name\n    disclosuresCompleted: completed\n    disclosuresActionType: action_type\n    disclosuresSublabel: sub_label\n    disclosuresDueAt: due_at\n    disclosuresCompletedAt: completed_at\n    disclosuresStartedAt: started_at\n    disclosureStatus: status\n    disclosuresPackage: disclosure_package {\n      __typename\n      disclosurePackageLoanGuid: loan_guid\n    }\n    disclosuresUserAssignments: user_assignments {\n      __typename\n      assignmentType: type\n      assignmentLabel: label\n      assignmentStyle: style\n    }\n    assignee {\n      __typename\n      assigneeContactType: contact_type\n      assigneefullName: full_name\n      assigneePhone: phone\n      assigneeEmail: email\n      assigneeGuid: guid\n    }\n  }\n}\nfragment ExpansionCardFragment on ExpansionCard {\n  __typename\n  cardTitle {\n    __typename\n    ...TitleFragment\n  }\n  items {\n    __typename\n    ...CardContentItemsFragment\n  }\n  footerAction\n  footerText\n}\nfragment CardContentItemsFragment on CardContentUnion {\n  __typename\n  ...TidbitFragment\n  ...DividerFragment\n  ...TitleFragment\n  ...MilestoneFragment\n  ...ZeroStateCardFragment\n}\nfragment TidbitFragment on Tidbit {\n  __typename\n  key\n  value\n  size\n}\nfragment DividerFragment on Divider {\n  __typename\n  show\n}\nfragment MilestoneFragment on Milestone {\n  __typename\n  stepNumber\n  totalSteps\n  currentStep\n  complete\n  title\n  subtitle\n}")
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

  /**
   * All three overloads go through OperationRequestBodyComposer, which writes the variables via
   * the marshaller above and adds the document, the hash or both, depending on the two flags.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
}
