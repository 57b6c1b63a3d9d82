/*
 * An Apollo query object that fetches one loan by guid and reads it into typed data through the
 * shared FullLoanFragment. The id is an optional input that can be absent, set to null or set to a
 * value. The marshaller and valueMap both leave it out when it is absent. The answer's loan object
 * holds __typename and the fragment's fields side by side, and FullLoanFragment.map reads them
 * from the same reader. The query document carries the whole fragment tree inline, so the request
 * text holds every nested fragment the full loan record needs.
 */
package app.network2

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
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import app.loan2.FullLoanFragment
import app.loan.model.FieldDataType as CustomType
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * One loan by its guid, with every field of the full loan record (milestones, rate lock, VOA and
 * DU state, borrowers, agents, doc folders).
 */
data class LoanByIdQuery(val id: Input<String> = Input.absent()) : Query<LoanByIdQuery.Data, LoanByIdQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller {
      return object : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
          // An absent id is left out, so the server can tell it apart from an explicit null.
          if (this@LoanByIdQuery.id.defined) {
            // Writes the value with the ID scalar adapter from the request's scalarTypeAdapters.
            writer.writeCustom("id", CustomType.ID, this@LoanByIdQuery.id.value)
          }
        }
      }
    }

    // Follows the same rule as the marshaller. LoanByIdQuery() gives an empty map, while an id
    // defined as null gives a map of "id" to null.
    override fun valueMap(): Map<String, Any?> {
      val map = LinkedHashMap<String, Any?>()
      if (this@LoanByIdQuery.id.defined) {
        map["id"] = this@LoanByIdQuery.id.value
      }
      return map
    }
  }

  /**
   * Sent instead of the document when persisted queries are used. It pairs with QUERY_DOCUMENT.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The parser hands this mapper a reader on the data object, and Data's invoke reads the loan
   * from it.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> Data(reader) }

  /**
   * Data is returned unchanged, so the query's result type is its data type.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  data class Data(val loan: Loan?) : Operation.Data {
    /**
     * A null loan is written as null for the loan field.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.loan?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("loan", "loan", mapOf("guid" to mapOf("kind" to "Variable", "variableName" to "id")), true, null))

      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readObject<Loan>(RESPONSE_FIELDS[0]) { Loan(it) })
    }
  }

  /**
   * Holds only __typename plus the fragment. Every loan field is reached through
   * fragments.loanFragment.
   */
  data class Loan(val __typename: String, val fragments: Fragments) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Loan.__typename)
      // Fragment fields are written to the same writer as __typename, so they sit flat in the loan
      // object instead of nested under a key.
      this@Loan.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null))

      /**
       * Fragments reads from the same reader as __typename, because the fragment's fields live in
       * the loan object itself.
       */
      operator fun invoke(reader: ResponseReader): Loan = Loan(reader.readString(RESPONSE_FIELDS[0])!!, Fragments(reader))
    }

    data class Fragments(val loanFragment: FullLoanFragment) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this@Fragments.loanFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null))

        operator fun invoke(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment<FullLoanFragment>(RESPONSE_FIELDS[0]) { FullLoanFragment.map(it) }!!)
      }
    }
  }

  companion object {
    const val OPERATION_ID: String = "dfd62a475eb4c6c0f523afd1b3d87ccab91e560355f59b9de6ec9114cf6fd3e2"

    private val OPERATION_NAME: OperationName = object : OperationName {
      // Has to equal the operation name written in QUERY_DOCUMENT.
      override fun name(): String = "loanById"
    }

    /**
     * Declares $id as a nullable ID, matching the optional input. After the loanById operation
     * come FullLoanFragment and every fragment it spreads, directly or through other fragments.
     * For example, LoanMilestoneFragment is spread both on the loan and on each app user's loans,
     * and LoanBorrowerFragment both on the borrower and inside each borrower pair. Minified once,
     * when the companion is initialised.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query loanById(\$id: ID) {\n  loan(guid: \$id) {\n    __typename\n    ...FullLoanFragment\n  }\n}\nfragment FullLoanFragment on Loan {\n  __typename\n  id\n  loan_guid\n  loan_app_guid\n  updated_at\n  created_at\n  loan_number\n  loan_program\n  loan_purpose\n  loan_amount\n  active\n  loan_term\n  loan_type\n  amortization_type\n  allow_credit_order\n  has_credit_reports\n  has_loan_docs\n  allow_loan_app_access\n  prequal_letter_sent\n  allow_pre_approval\n  allow_voa_order\n  allow_prequal\n  allow_ob_search\n  partner_can_view_doc_status_section\n  partner_can_view_milestones\n  dynamic_letters_enabled\n  partner_loan_task_count {\n    __typename\n    complete\n    total\n  }\n  loan_milestones {\n    __typename\n    ...LoanMilestoneFragment\n  }\n  loan_folder\n  loan_doc_folders {\n    __typename\n    ...LoanDocFolderFragment\n  }\n  loan_property {\n    __typename\n    ...LoanPropertyFragment\n  }\n  rate_lock_enabled\n  rate_locked\n  rate_lock_color\n  rate_expiration_time\n  ob_loan {\n    __typename\n    ...OBLoanFragment\n  }\n  can_view_du_findings\n  can_request_du_findings\n  has_custom_form_requests\n  has_disclosure_packages\n  disclosure_alert_count\n  buyer_agent {\n    __typename\n    ...LoanPartnerFragment\n  }\n  seller_agent {\n    __typename\n    ...LoanPartnerFragment\n  }\n  allow_request_loan_info_access\n  is_last_completed_milestone_visible\n  loan_details {\n    __typename\n    ...LoanDetailFragment\n  }\n  has_voa_order\n  pending_voa_orders\n  needing_report_approval_voa_orders\n  allowable_custom_form_requests {\n    __typename\n    ...AllowableCustomFormRequestsFragment\n  }\n  borrower_pairs {\n    __typename\n    ...BorrowerPairFragment\n  }\n  borrower {\n    __typename\n    ...LoanBorrowerFragment\n  }\n  servicer_profile {\n    __typename\n    id\n    guid\n    name\n    last_name\n  }\n}\nfragment LoanMilestoneFragment on LoanMilestone {\n  __typename\n  id\n  completed_at\n  isCurrentMilestone\n  definition {\n    __typename\n    step\n    name\n    description\n    client_message\n    partner_message\n    originator_message\n  }\n}\nfragment LoanDocFolderFragment on LoanDocFolder {\n  __typename\n  guid\n  name\n  status\n  status_message\n  borrower_complete_count\n  borrower_marked_completed_at\n  loan_docs {\n    __typename\n    ...LoanDocFragment\n  }\n}\nfragment LoanDocFragment on LoanDoc {\n  __typename\n  id\n  guid\n  borrower_completed_at\n  image_url\n  name\n  status\n  notes\n  can_view\n}\nfragment LoanPropertyFragment on LoanProperty {\n  __typename\n  street\n  city\n  state\n  zip\n}\nfragment OBLoanFragment on ObLoan {\n  __typename\n  guid\n  id\n  rate\n  rate_lock_apr\n  rate_lock_expiration_date\n  rate_lock_p_and_i_pmt\n  rate_lock_period\n  rate_lock_price\n  rate_lock_request_date\n  status\n}\nfragment LoanPartnerFragment on LoanPartner {\n  __typename\n  id\n  company_name\n  street\n  city\n  state\n  zip\n  company_license\n  name\n  partner_type\n  phone\n  email\n  fax\n  cell_phone\n  agent_license\n  partner {\n    __typename\n    ...PartnerFragment\n  }\n}\nfragment PartnerFragment on Partner {\n  __typename\n  id\n  guid\n  title\n  name\n  last_name\n  phone\n  unformatted_phone\n  unformatted_office_phone\n  servicer_activation_code {\n    __typename\n    short_url\n    id\n  }\n  formatted_address\n  email\n  website\n  bio\n  license\n  profile_file_name\n  street1\n  street2\n  city\n  state\n  profile_img_url\n  header_img_url\n  zip\n  primary_contact\n  send_install_notifications\n  email_milestone_progress\n  push_milestone_progress\n  push_document_upload_notification\n  enrollment_status\n  servicer_profile {\n    __typename\n    id\n    guid\n    effective_company_name\n  }\n}\nfragment LoanDetailFragment on LoanDetail {\n  __typename\n  label\n  value\n}\nfragment AllowableCustomFormRequestsFragment on CustomFormRequestType {\n  __typename\n  type_key\n  label\n}\nfragment BorrowerPairFragment on BorrowerPair {\n  __typename\n  borrower {\n    __typename\n    ...LoanBorrowerFragment\n  }\n  co_borrower {\n    __typename\n    ...LoanBorrowerFragment\n  }\n}\nfragment LoanBorrowerFragment on LoanBorrower {\n  __typename\n  first_name\n  last_name\n  main_phone\n  home_phone\n  cell_phone\n  work_phone\n  email\n  econsent_status\n  app_user {\n    __typename\n    ...LoanAppUserFragment\n  }\n  guid\n}\nfragment LoanAppUserFragment on AppUser {\n  __typename\n  id\n  guid\n  first_name\n  last_name\n  unformatted_phone\n  allow_loan_app_access\n  last_activity_at\n  default_loan_guid\n  user_loan_apps {\n    __typename\n    guid\n    loan_id\n    submitted\n    submitted_at\n    created_at\n    created_at_index\n    updated_at\n    total_phases\n    phases_complete\n  }\n  servicer_profile {\n    __typename\n    guid\n  }\n  loans {\n    __typename\n    guid\n    created_at\n    updated_at\n    loan_milestones {\n      __typename\n      ...LoanMilestoneFragment\n    }\n    loan_property {\n      __typename\n      ...LoanPropertyFragment\n    }\n    loan_amount\n    active\n    loan_number\n  }\n  loan_borrower {\n    __typename\n    home_phone\n    cell_phone\n    work_phone\n  }\n  partner {\n    __typename\n    id\n    guid\n  }\n  user {\n    __typename\n    email\n  }\n}")
  }

  /**
   * The main parse path. The other parse overloads wrap a ByteString in a Buffer or supply
   * ScalarTypeAdapters.DEFAULT, and all end up here.
   */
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
   * Builds the request body through Apollo's composer. The caller chooses whether to auto-persist
   * and whether to include the document text.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Includes the document and passes false for auto-persisting, using the given adapters.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  /**
   * The same as above, but with the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
}
