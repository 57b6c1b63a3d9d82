/*
 * Fetches one loan by guid over GraphQL, together with everything FullLoanFragment and its nested
 * fragments select. The request carries QUERY_DOCUMENT, OPERATION_NAME and a variables object that
 * holds loanGuid only when it is defined. The request body is built by
 * OperationRequestBodyComposer. An answer is parsed through SimpleOperationResponseParser, which
 * reads the root with responseFieldMapper, then reads Data, then Loan, then Fragments, and finally
 * hands the same loan object to FullLoanFragment.map. Each marshaller writes the same fields back
 * in the same shape as they are read.
 */
package app.graphql

import app.loan.model.FieldDataType
import app.loan2.FullLoanFragment
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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
 * One loan with everything its details screen shows (FullLoanFragment: milestones, documents,
 * property, rate lock, agents, borrowers, servicer). The guid is sent only when defined.
 */
class LoanDetailsQuery(val loanGuid: Input<String> = Input.absent()) :
    Query<LoanDetailsQuery.Data, LoanDetailsQuery.Data, Operation.Variables> {
  /**
   * The composer includes this text in the body only when withQueryDocument is true.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The raw and wrapped data types are both Data, so the parsed value is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the single variables object built with this query, so every request made from one
   * instance sends the same values.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * The parser calls this on the root reader; Data(it) then reads the "loan" field.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * The composer writes the name, id, variables and, as the flags ask, the query document. The
   * no-argument overloads further down pass false and true here.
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
   * Built from loanGuid. Both maps leave the key out when loanGuid is absent: Input.absent() sends
   * {}, while Input.optional("abc") sends {"loanGuid": "abc"}. Input.optional(null) is still
   * defined, so it sends an explicit null.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (loanGuid.defined) put("loanGuid", loanGuid.value)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // Written with the custom scalar type FieldDataType.ID, which pairs with the ID type that
      // the document declares for the loanGuid variable.
      if (loanGuid.defined) it.writeCustom("loanGuid", FieldDataType.ID, loanGuid.value)
    }
  }

  /**
   * Loan is null when the server answers null for the loan, which FIELDS allows.
   */
  data class Data(val loan: Loan?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], loan?.marshaller())
    }

    companion object {
      /**
       * The guid argument of "loan" is bound to the loanGuid variable rather than to a literal.
       * The true flag marks the field as optional, so a null loan parses instead of failing.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loan", "loan", mapOf(
          "guid" to mapOf("kind" to "Variable", "variableName" to "loanGuid")
        ), true, null)
      )

      /**
       * readObject gives null for a null loan; otherwise it passes a reader of the nested object
       * to Loan.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(reader.readObject<Loan>(FIELDS[0]) { Loan(it) })
    }
  }

  /** The loan; its fields are those of FullLoanFragment, read from the same object. */
  data class Loan(val __typename: String, val fragments: Fragments) {
    /**
     * Writes the type name first, then lets the fragment write its own fields into the same
     * object. This mirrors invoke, where both are read from one reader.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      /**
       * The false flag makes __typename a required field, which is why invoke asserts it non-null.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * The !! throws if the answer leaves out __typename. Fragments reads the rest of the fields
       * from this same reader.
       */
      operator fun invoke(reader: ResponseReader): Loan = Loan(
        reader.readString(FIELDS[0])!!,
        Fragments(reader)
      )
    }
  }

  /**
   * Wraps the single fragment spread of the loan selection.
   */
  data class Fragments(val fullLoanFragment: FullLoanFragment) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeFragment(fullLoanFragment.marshaller())
    }

    companion object {
      /**
       * The fragment field has no type conditions, so the fragment is read from the loan object
       * itself whatever its __typename is.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forFragment("__typename", "__typename", null)
      )

      /**
       * The !! throws when the reader returns no fragment; FullLoanFragment.map does the
       * field-by-field reading.
       */
      operator fun invoke(reader: ResponseReader): Fragments = Fragments(
        reader.readFragment<FullLoanFragment>(FIELDS[0]) { FullLoanFragment.map(it) }!!
      )
    }
  }

  companion object {
    /**
     * ${'$'} puts a literal dollar sign into the raw string. Every fragment that is spread,
     * including those nested inside other fragments, is defined in this one document, because the
     * server resolves the spreads only from the text it is sent.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""query LoanDetails(${'$'}loanGuid: ID) {
  loan(guid: ${'$'}loanGuid) {
    __typename
    ...FullLoanFragment
  }
}
fragment FullLoanFragment on Loan {
  __typename
  id
  loan_guid
  loan_app_guid
  updated_at
  created_at
  loan_number
  loan_program
  loan_purpose
  loan_amount
  active
  loan_term
  loan_type
  amortization_type
  allow_credit_order
  has_credit_reports
  has_loan_docs
  allow_loan_app_access
  prequal_letter_sent
  allow_pre_approval
  allow_voa_order
  allow_prequal
  allow_ob_search
  partner_can_view_doc_status_section
  partner_can_view_milestones
  dynamic_letters_enabled
  partner_loan_task_count {
    __typename
    complete
    total
  }
  loan_milestones {
    __typename
    ...LoanMilestoneFragment
  }
  loan_folder
  loan_doc_folders {
    __typename
    ...LoanDocFolderFragment
  }
  loan_property {
    __typename
    ...LoanPropertyFragment
  }
  rate_lock_enabled
  rate_locked
  rate_lock_color
  rate_expiration_time
  ob_loan {
    __typename
    ...OBLoanFragment
  }
  can_view_du_findings
  can_request_du_findings
  has_custom_form_requests
  has_disclosure_packages
  disclosure_alert_count
  buyer_agent {
    __typename
    ...LoanPartnerFragment
  }
  seller_agent {
    __typename
    ...LoanPartnerFragment
  }
  allow_request_loan_info_access
  is_last_completed_milestone_visible
  loan_details {
    __typename
    ...LoanDetailFragment
  }
  has_voa_order
  pending_voa_orders
  needing_report_approval_voa_orders
  allowable_custom_form_requests {
    __typename
    ...AllowableCustomFormRequestsFragment
  }
  borrower_pairs {
    __typename
    ...BorrowerPairFragment
  }
  borrower {
    __typename
    ...LoanBorrowerFragment
  }
  servicer_profile {
    __typename
    id
    guid
    name
    last_name
  }
}
fragment AllowableCustomFormRequestsFragment on AllowableCustomFormRequests {
  __typename
  type_key
  label
}
fragment BorrowerPairFragment on BorrowerPair {
  __typename
  borrower {
    __typename
    ...LoanBorrowerFragment
  }
  co_borrower {
    __typename
    ...LoanBorrowerFragment
  }
}
fragment LoanBorrowerFragment on LoanBorrower {
  __typename
  first_name
  last_name
  main_phone
  home_phone
  cell_phone
  work_phone
  email
  econsent_status
  app_user {
    __typename
    ...LoanAppUserFragment
  }
  guid
}
fragment LoanAppUserFragment on LoanAppUser {
  __typename
  id
  guid
  first_name
  last_name
  unformatted_phone
  allow_loan_app_access
  last_activity_at
  default_loan_guid
  user_loan_apps {
    __typename
    guid
    loan_id
    submitted
    submitted_at
    created_at
    created_at_index
    updated_at
    total_phases
    phases_complete
  }
  servicer_profile {
    __typename
    guid
  }
  loans {
    __typename
    guid
    created_at
    updated_at
    loan_milestones {
      __typename
      ...LoanMilestoneFragment
    }
    loan_property {
      __typename
      ...LoanPropertyFragment
    }
    loan_amount
    active
    loan_number
  }
  loan_borrower {
    __typename
    home_phone
    cell_phone
    work_phone
  }
  partner {
    __typename
    id
    guid
  }
  user {
    __typename
    email
  }
}
fragment LoanMilestoneFragment on LoanMilestone {
  __typename
  id
  completed_at
  isCurrentMilestone
  definition {
    __typename
    step
    name
    description
    client_message
    partner_message
    originator_message
  }
}
fragment LoanPropertyFragment on LoanProperty {
  __typename
  street
  city
  state
  zip
}
fragment LoanDetailFragment on LoanDetail {
  __typename
  label
  value
}
fragment LoanDocFolderFragment on LoanDocFolder {
  __typename
  guid
  name
  status
  status_message
  borrower_complete_count
  borrower_marked_completed_at
  loan_docs {
    __typename
    ...LoanDocFragment
  }
}
fragment LoanDocFragment on LoanDoc {
  __typename
  id
  guid
  borrower_completed_at
  image_url
  name
  status
  notes
  can_view
}
fragment LoanPartnerFragment on LoanPartner {
  __typename
  id
  company_name
  street
  city
  state
  zip
  company_license
  name
  partner_type
  phone
  email
  fax
  cell_phone
  agent_license
  partner {
    __typename
    ...PartnerFragment
  }
}
fragment PartnerFragment on Partner {
  __typename
  id
  guid
  title
  name
  last_name
  phone
  unformatted_phone
  unformatted_office_phone
  servicer_activation_code {
    __typename
    short_url
    id
  }
  formatted_address
  email
  website
  bio
  license
  profile_file_name
  street1
  street2
  city
  state
  profile_img_url
  header_img_url
  zip
  primary_contact
  send_install_notifications
  email_milestone_progress
  push_milestone_progress
  push_document_upload_notification
  enrollment_status
  servicer_profile {
    __typename
    id
    guid
    effective_company_name
  }
}
fragment OBLoanFragment on OBLoan {
  __typename
  guid
  id
  rate
  rate_lock_apr
  rate_lock_expiration_date
  rate_lock_p_and_i_pmt
  rate_lock_period
  rate_lock_price
  rate_lock_request_date
  status
}""")

    /**
     * Matches the operation name "LoanDetails" declared at the top of QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "LoanDetails"
    }

    val OPERATION_ID: String = "9087aa82aa968e4738110a45340ee2f8dfaa66a9869ff8317cfb2c14377e9953"
  }

  /**
   * All the parse overloads end here; the shared parser reads the answer's data through
   * responseFieldMapper, using the given scalar adapters.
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
   * Falls back to the default scalar adapters when none are given.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Same as the overload above, for bytes already in memory.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Sends the full query document with automatic query persistence switched off.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      composeRequestBody(false, true, scalarTypeAdapters)

  /**
   * Uses the default scalar adapters, including for the loanGuid ID variable.
   */
  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
