/*
 * Converts one GraphQL response object of 53 fields to and from a Kotlin value, using Apollo's
 * ResponseReader to read and ResponseFieldMarshaller to write. Each class keeps a private FIELDS
 * array in its companion. Its map method reads values by index from that array, and its marshaller
 * writes them back through the same indexes in the same order, so the array, the constructor, map
 * and marshaller must change together. Nested objects take one of two shapes. Some are small value
 * types read field by field. Others are wrappers that read __typename and then pass the same
 * reader to a Fragments holder, which delegates to another fragment class's map and marshaller.
 * Required values are enforced with !!, so a missing one ends map with an exception instead of
 * producing a partial object.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

/**
 * Immutable value for one response object. Non-null properties correspond to FIELDS entries
 * declared with optional = false, and nullable ones to optional = true. For example,
 * allow_loan_app_access (index 17) is non-null while has_loan_docs (index 16) is nullable. As a
 * data class, its equality, hashCode and copy cover all 53 properties, including the nested lists
 * and objects.
 */
data class FullLoanFragment(
  val __typename: String,
  val id: String,
  val loan_guid: String,
  val loan_app_guid: String?,
  val updated_at: Date,
  val created_at: Date,
  val loan_number: String?,
  val loan_program: String?,
  val loan_purpose: String?,
  val loan_amount: Double?,
  val active: Boolean?,
  val loan_term: Int?,
  val loan_type: String?,
  val amortization_type: String?,
  val allow_credit_order: Boolean?,
  val has_credit_reports: Boolean?,
  val has_loan_docs: Boolean?,
  val allow_loan_app_access: Boolean,
  val prequal_letter_sent: Boolean?,
  val allow_pre_approval: Boolean?,
  val allow_voa_order: Boolean?,
  val allow_prequal: Boolean,
  val allow_ob_search: Boolean?,
  val partner_can_view_doc_status_section: Boolean?,
  val partner_can_view_milestones: Boolean?,
  val dynamic_letters_enabled: Boolean?,
  val partner_loan_task_count: Partner_loan_task_count?,
  val loan_milestones: List<Loan_milestone>,
  val loan_folder: String?,
  val loan_doc_folders: List<Loan_doc_folder>?,
  val loan_property: Loan_property?,
  val rate_lock_enabled: Boolean?,
  val rate_locked: Boolean?,
  val rate_lock_color: String?,
  val rate_expiration_time: Date?,
  val ob_loan: Ob_loan?,
  val can_view_du_findings: Boolean,
  val can_request_du_findings: Boolean,
  val has_custom_form_requests: Boolean,
  val has_disclosure_packages: Boolean?,
  val disclosure_alert_count: Int?,
  val buyer_agent: Buyer_agent?,
  val seller_agent: Seller_agent?,
  val allow_request_loan_info_access: Boolean?,
  val is_last_completed_milestone_visible: Boolean?,
  val loan_details: List<Loan_detail>?,
  val has_voa_order: Boolean?,
  val pending_voa_orders: Int?,
  val needing_report_approval_voa_orders: Int?,
  val allowable_custom_form_requests: List<Allowable_custom_form_request>?,
  val borrower_pairs: List<Borrower_pair>?,
  val borrower: Borrower?,
  val servicer_profile: Servicer_profile?
) {
  // Returns a marshaller that writes every property in the index order of FIELDS, from 0 to 52.
  // The writer pairs each value with the ResponseField at that index, so a value passed with the
  // wrong index is written under another field's name. Creating the marshaller does no work; the
  // lambda runs only when a caller invokes marshal with a writer.
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], __typename)
    // id and loan_guid are declared with forCustomType and FieldDataType.ID, so their entries are
    // cast to CustomTypeField to reach writeCustom. If either entry were rebuilt with a plain
    // factory such as forString, this cast would throw ClassCastException at write time.
    writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
    writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, loan_guid)
    // loan_app_guid is nullable and its entry is optional, so a null value is passed straight to
    // writeCustom rather than skipped.
    writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, loan_app_guid)
    // Both timestamps are Date values written through the ISO8601DATETIME custom scalar. Turning a
    // Date into its wire form is left to the writer; this code does no formatting of its own.
    writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, updated_at)
    writer.writeCustom(FIELDS[5] as ResponseField.CustomTypeField, created_at)
    writer.writeString(FIELDS[6], loan_number)
    writer.writeString(FIELDS[7], loan_program)
    writer.writeString(FIELDS[8], loan_purpose)
    // loan_amount is a nullable Double, and a null is handed to writeDouble unchanged, matching
    // the optional = true entry at index 9.
    writer.writeDouble(FIELDS[9], loan_amount)
    writer.writeBoolean(FIELDS[10], active)
    writer.writeInt(FIELDS[11], loan_term)
    writer.writeString(FIELDS[12], loan_type)
    writer.writeString(FIELDS[13], amortization_type)
    writer.writeBoolean(FIELDS[14], allow_credit_order)
    writer.writeBoolean(FIELDS[15], has_credit_reports)
    writer.writeBoolean(FIELDS[16], has_loan_docs)
    // Among indexes 10 to 25, allow_loan_app_access and allow_prequal (index 21) are the only
    // non-null Booleans, which mirrors the !! on both reads in map.
    writer.writeBoolean(FIELDS[17], allow_loan_app_access)
    writer.writeBoolean(FIELDS[18], prequal_letter_sent)
    writer.writeBoolean(FIELDS[19], allow_pre_approval)
    writer.writeBoolean(FIELDS[20], allow_voa_order)
    writer.writeBoolean(FIELDS[21], allow_prequal)
    writer.writeBoolean(FIELDS[22], allow_ob_search)
    writer.writeBoolean(FIELDS[23], partner_can_view_doc_status_section)
    writer.writeBoolean(FIELDS[24], partner_can_view_milestones)
    writer.writeBoolean(FIELDS[25], dynamic_letters_enabled)
    // For a nested object, the safe call yields null when partner_loan_task_count is null.
    // writeObject then receives no marshaller, and the missing child is never dereferenced.
    writer.writeObject(FIELDS[26], partner_loan_task_count?.marshaller())
    // loan_milestones is a non-null list, so each item is written as an object through its own
    // marshaller. The value?. guard exists only because the lambda's parameter type is nullable.
    // An empty list calls the item writer zero times.
    writer.writeList(FIELDS[27], loan_milestones) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
    writer.writeString(FIELDS[28], loan_folder)
    // If the lambda receives a null loan_doc_folders, value?.forEach writes no items. The list
    // fields at indexes 45, 49 and 50 follow the same pattern.
    writer.writeList(FIELDS[29], loan_doc_folders) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
    writer.writeObject(FIELDS[30], loan_property?.marshaller())
    writer.writeBoolean(FIELDS[31], rate_lock_enabled)
    writer.writeBoolean(FIELDS[32], rate_locked)
    writer.writeString(FIELDS[33], rate_lock_color)
    // rate_expiration_time is the only nullable Date. Like the other custom fields it needs the
    // CustomTypeField cast, and a null value is passed through.
    writer.writeCustom(FIELDS[34] as ResponseField.CustomTypeField, rate_expiration_time)
    writer.writeObject(FIELDS[35], ob_loan?.marshaller())
    // Indexes 36 to 38 are non-null Booleans, matching their optional = false entries and the !!
    // reads in map.
    writer.writeBoolean(FIELDS[36], can_view_du_findings)
    writer.writeBoolean(FIELDS[37], can_request_du_findings)
    writer.writeBoolean(FIELDS[38], has_custom_form_requests)
    writer.writeBoolean(FIELDS[39], has_disclosure_packages)
    writer.writeInt(FIELDS[40], disclosure_alert_count)
    // buyer_agent and seller_agent use separate wrapper classes, but both wrap
    // LoanPartnerFragment. Each therefore writes __typename followed by that fragment's output.
    writer.writeObject(FIELDS[41], buyer_agent?.marshaller())
    writer.writeObject(FIELDS[42], seller_agent?.marshaller())
    writer.writeBoolean(FIELDS[43], allow_request_loan_info_access)
    writer.writeBoolean(FIELDS[44], is_last_completed_milestone_visible)
    writer.writeList(FIELDS[45], loan_details) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
    writer.writeBoolean(FIELDS[46], has_voa_order)
    writer.writeInt(FIELDS[47], pending_voa_orders)
    writer.writeInt(FIELDS[48], needing_report_approval_voa_orders)
    writer.writeList(FIELDS[49], allowable_custom_form_requests) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
    writer.writeList(FIELDS[50], borrower_pairs) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
    writer.writeObject(FIELDS[51], borrower?.marshaller())
    // servicer_profile is the last entry, at index 52. Adding or removing any field means changing
    // FIELDS, this marshaller, map and the constructor together, because all of them address
    // values by position.
    writer.writeObject(FIELDS[52], servicer_profile?.marshaller())
  }

  // Plain nested object with two required counts. Unlike the wrapper classes below, it carries its
  // own scalar fields and has no Fragments holder.
  data class Partner_loan_task_count(
    val __typename: String,
    val complete: Int,
    val total: Int
  ) {
    /**
     * Inside this nested class, FIELDS resolves to its own three-entry companion array, not the
     * outer 53-entry one, so indexes 0 to 2 here mean __typename, complete and total.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeInt(FIELDS[1], complete)
      writer.writeInt(FIELDS[2], total)
    }

    companion object {
      /**
       * Three entries, all optional = false, listed in the order that marshaller writes them and
       * map reads them.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forInt(
      responseName = "complete",
      fieldName = "complete",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forInt(
      responseName = "total",
      fieldName = "total",
      arguments = null,
      optional = false,
      conditions = null
    )
  )

      /**
       * Reads the three fields in index order and rejects any missing one with !!. For a response
       * object holding complete 3 and total 5, it returns Partner_loan_task_count(typename, 3, 5).
       * If total is absent, readInt returns null and the !! throws NullPointerException, so no
       * half-filled count is built.
       */
      fun map(reader: ResponseReader): Partner_loan_task_count {
        val typename = reader.readString(FIELDS[0])!!
        val complete = reader.readInt(FIELDS[1])!!
        val total = reader.readInt(FIELDS[2])!!
        return Partner_loan_task_count(typename, complete, total)
      }
    }
  }

  // Wrapper for one item of loan_milestones. It stores the __typename read directly, plus a
  // Fragments holder whose LoanMilestoneFragment is parsed from the same response object.
  data class Loan_milestone(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename first, then lets the fragment's marshaller write through the same writer.
     * The fragment's fields therefore land in this object rather than in a nested child.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      // marshaller() only builds the fragment marshaller; calling marshal(writer) on it right away
      // is what performs the write within this same pass.
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    )
  )

      /**
       * Uses one reader for the whole object: first to read __typename, then inside Fragments.map
       * to read the fragment. This is the same order in which marshaller writes them.
       */
      fun map(reader: ResponseReader): Loan_milestone {
        val typename = reader.readString(FIELDS[0])!!
        // Any exception from the fragment parse propagates out of this method, and from there out
        // of the outer readList.
        val fragments = Fragments.map(reader)
        return Loan_milestone(typename, fragments)
      }
    }

    /**
     * Holds exactly one fragment, and it is non-null. map either returns a Fragments carrying a
     * LoanMilestoneFragment or throws.
     */
    data class Fragments(
      val loanMilestoneFragment: LoanMilestoneFragment
    ) {
      /**
       * writeFragment is given the fragment's marshaller without a field entry, so the FIELDS
       * entry below is used only when reading.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanMilestoneFragment.marshaller())
      }

      companion object {
        /**
         * A single fragment entry keyed on __typename, which readFragment needs in order to locate
         * the fragment data for this object.
         */
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * Produces the holder from the reader already positioned on the milestone object; it has
         * no other inputs.
         */
        fun map(reader: ResponseReader): Fragments {
          // The lambda receives a reader for the fragment and delegates to
          // LoanMilestoneFragment.map. If readFragment yields null, the !! throws, so an object
          // the reader cannot resolve to this fragment aborts the whole parse.
          val loanMilestoneFragment = reader.readFragment<LoanMilestoneFragment>(FIELDS[0]) {
            LoanMilestoneFragment.map(it)
          }!!
          return Fragments(loanMilestoneFragment)
        }
      }
    }
  }

  // Wrapper for each loan_doc_folders item. It is built like Loan_milestone but carries a
  // LoanDocFolderFragment.
  data class Loan_doc_folder(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    )
  )

      /**
       * Each folder item in a present list becomes a complete wrapper or throws; whether the list
       * itself may be null is decided in the outer map.
       */
      fun map(reader: ResponseReader): Loan_doc_folder {
        val typename = reader.readString(FIELDS[0])!!
        val fragments = Fragments.map(reader)
        return Loan_doc_folder(typename, fragments)
      }
    }

    data class Fragments(
      val loanDocFolderFragment: LoanDocFolderFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanDocFolderFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        fun map(reader: ResponseReader): Fragments {
          // Delegates to LoanDocFolderFragment.map, and a null result fails through !!.
          val loanDocFolderFragment = reader.readFragment<LoanDocFolderFragment>(FIELDS[0]) {
            LoanDocFolderFragment.map(it)
          }!!
          return Fragments(loanDocFolderFragment)
        }
      }
    }
  }

  // Wrapper for the single optional loan_property object, carrying a LoanPropertyFragment.
  data class Loan_property(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    )
  )

      /**
       * The outer map reaches this method through readObject, whose result for loan_property stays
       * nullable. Once inside, both the typename and the fragment are required.
       */
      fun map(reader: ResponseReader): Loan_property {
        val typename = reader.readString(FIELDS[0])!!
        val fragments = Fragments.map(reader)
        return Loan_property(typename, fragments)
      }
    }

    data class Fragments(
      val loanPropertyFragment: LoanPropertyFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanPropertyFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        fun map(reader: ResponseReader): Fragments {
          // Parses the property fragment from the same object's reader, and !! makes its presence
          // mandatory.
          val loanPropertyFragment = reader.readFragment<LoanPropertyFragment>(FIELDS[0]) {
            LoanPropertyFragment.map(it)
          }!!
          return Fragments(loanPropertyFragment)
        }
      }
    }
  }

  // Wrapper for the optional ob_loan object, holding an OBLoanFragment.
  data class Ob_loan(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    )
  )

      /**
       * Same two-step read as the other wrappers: a required __typename, then the required
       * OBLoanFragment through Fragments.map.
       */
      fun map(reader: ResponseReader): Ob_loan {
        val typename = reader.readString(FIELDS[0])!!
        val fragments = Fragments.map(reader)
        return Ob_loan(typename, fragments)
      }
    }

    data class Fragments(
      val oBLoanFragment: OBLoanFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(oBLoanFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        fun map(reader: ResponseReader): Fragments {
          // A null fragment result throws here, which also fails the outer readObject for ob_loan.
          val oBLoanFragment = reader.readFragment<OBLoanFragment>(FIELDS[0]) {
            OBLoanFragment.map(it)
          }!!
          return Fragments(oBLoanFragment)
        }
      }
    }
  }

  // Wrapper for buyer_agent. Its fragment type, LoanPartnerFragment, is the same one Seller_agent
  // uses, but the two remain distinct Kotlin types, so a Seller_agent cannot be assigned to
  // buyer_agent.
  data class Buyer_agent(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    )
  )

      /**
       * Reads __typename and the partner fragment in that order; either one missing throws.
       */
      fun map(reader: ResponseReader): Buyer_agent {
        val typename = reader.readString(FIELDS[0])!!
        val fragments = Fragments.map(reader)
        return Buyer_agent(typename, fragments)
      }
    }

    data class Fragments(
      val loanPartnerFragment: LoanPartnerFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanPartnerFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        fun map(reader: ResponseReader): Fragments {
          val loanPartnerFragment = reader.readFragment<LoanPartnerFragment>(FIELDS[0]) {
            LoanPartnerFragment.map(it)
          }!!
          return Fragments(loanPartnerFragment)
        }
      }
    }
  }

  // Wrapper for seller_agent, with the same shape and reading order as Buyer_agent.
  data class Seller_agent(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    )
  )

      fun map(reader: ResponseReader): Seller_agent {
        val typename = reader.readString(FIELDS[0])!!
        val fragments = Fragments.map(reader)
        return Seller_agent(typename, fragments)
      }
    }

    data class Fragments(
      val loanPartnerFragment: LoanPartnerFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanPartnerFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        fun map(reader: ResponseReader): Fragments {
          // Delegates to LoanPartnerFragment.map, the same parser Buyer_agent.Fragments uses.
          val loanPartnerFragment = reader.readFragment<LoanPartnerFragment>(FIELDS[0]) {
            LoanPartnerFragment.map(it)
          }!!
          return Fragments(loanPartnerFragment)
        }
      }
    }
  }

  // Wrapper for each loan_details item, holding a LoanDetailFragment.
  data class Loan_detail(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    )
  )

      /**
       * Called once per element of the loan_details list, each time with that element's own item
       * reader.
       */
      fun map(reader: ResponseReader): Loan_detail {
        val typename = reader.readString(FIELDS[0])!!
        val fragments = Fragments.map(reader)
        return Loan_detail(typename, fragments)
      }
    }

    data class Fragments(
      val loanDetailFragment: LoanDetailFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanDetailFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        fun map(reader: ResponseReader): Fragments {
          val loanDetailFragment = reader.readFragment<LoanDetailFragment>(FIELDS[0]) {
            LoanDetailFragment.map(it)
          }!!
          return Fragments(loanDetailFragment)
        }
      }
    }
  }

  // Wrapper for each allowable_custom_form_requests item, holding an
  // AllowableCustomFormRequestsFragment.
  data class Allowable_custom_form_request(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    )
  )

      fun map(reader: ResponseReader): Allowable_custom_form_request {
        val typename = reader.readString(FIELDS[0])!!
        val fragments = Fragments.map(reader)
        return Allowable_custom_form_request(typename, fragments)
      }
    }

    data class Fragments(
      val allowableCustomFormRequestsFragment: AllowableCustomFormRequestsFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(allowableCustomFormRequestsFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        fun map(reader: ResponseReader): Fragments {
          // The read is split across lines but follows the same rule: it delegates to
          // AllowableCustomFormRequestsFragment.map and throws through !! if nothing is produced.
          val allowableCustomFormRequestsFragment =
                  reader.readFragment<AllowableCustomFormRequestsFragment>(FIELDS[0]) {
                    AllowableCustomFormRequestsFragment.map(it)
                  }!!
          return Fragments(allowableCustomFormRequestsFragment)
        }
      }
    }
  }

  // Wrapper for each borrower_pairs item, holding a BorrowerPairFragment.
  data class Borrower_pair(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    )
  )

      /**
       * Called per element of borrower_pairs; a null element is rejected by the outer map, not
       * here.
       */
      fun map(reader: ResponseReader): Borrower_pair {
        val typename = reader.readString(FIELDS[0])!!
        val fragments = Fragments.map(reader)
        return Borrower_pair(typename, fragments)
      }
    }

    data class Fragments(
      val borrowerPairFragment: BorrowerPairFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(borrowerPairFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        fun map(reader: ResponseReader): Fragments {
          val borrowerPairFragment = reader.readFragment<BorrowerPairFragment>(FIELDS[0]) {
            BorrowerPairFragment.map(it)
          }!!
          return Fragments(borrowerPairFragment)
        }
      }
    }
  }

  // Wrapper for the single optional borrower object, holding a LoanBorrowerFragment. It is a
  // separate type from the Borrower_pair items in the borrower_pairs list.
  data class Borrower(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    )
  )

      fun map(reader: ResponseReader): Borrower {
        val typename = reader.readString(FIELDS[0])!!
        val fragments = Fragments.map(reader)
        return Borrower(typename, fragments)
      }
    }

    data class Fragments(
      val loanBorrowerFragment: LoanBorrowerFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanBorrowerFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        fun map(reader: ResponseReader): Fragments {
          // Delegates to LoanBorrowerFragment.map, and a missing fragment throws through !!.
          val loanBorrowerFragment = reader.readFragment<LoanBorrowerFragment>(FIELDS[0]) {
            LoanBorrowerFragment.map(it)
          }!!
          return Fragments(loanBorrowerFragment)
        }
      }
    }
  }

  // Plain nested object read field by field: two required ID custom scalars kept as Strings, and
  // two optional name strings.
  data class Servicer_profile(
    val __typename: String,
    val id: String,
    val guid: String,
    val name: String?,
    val last_name: String?
  ) {
    /**
     * Writes the five fields by index. id and guid need the CustomTypeField cast because their
     * entries are declared with FieldDataType.ID.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, guid)
      writer.writeString(FIELDS[3], name)
      writer.writeString(FIELDS[4], last_name)
    }

    companion object {
      /**
       * Entries 1 and 2 must stay forCustomType for the casts in marshaller and map to succeed.
       * Entries 3 and 4 are optional = true, matching the nullable name and last_name properties.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forCustomType(
      responseName = "id",
      fieldName = "id",
      arguments = null,
      optional = false,
      scalarType = FieldDataType.ID,
      conditions = null
    ),
    ResponseField.forCustomType(
      responseName = "guid",
      fieldName = "guid",
      arguments = null,
      optional = false,
      scalarType = FieldDataType.ID,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "name",
      fieldName = "name",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "last_name",
      fieldName = "last_name",
      arguments = null,
      optional = true,
      conditions = null
    )
  )

      /**
       * Reads the fields in index order. id and guid are required through !!, while name and
       * last_name may come back null. For an object with id and guid present but no last_name, the
       * result has last_name = null instead of failing.
       */
      fun map(reader: ResponseReader): Servicer_profile {
        val typename = reader.readString(FIELDS[0])!!
        val id = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
        val guid = reader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField)!!
        val name = reader.readString(FIELDS[3])
        val lastName = reader.readString(FIELDS[4])
        return Servicer_profile(typename, id, guid, name, lastName)
      }
    }
  }

  // Holds the 53-entry FIELDS array and map for the top-level object. The marshaller in the class
  // body also reads this private array.
  companion object {
    /**
     * Entries 0 to 52 follow the order in which the constructor declares its properties. optional
     * = false marks exactly the entries that map reads with !!, so flipping a flag without
     * changing the property type and the !! leaves them out of step.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
    ResponseField.forString(
      responseName = "__typename",
      fieldName = "__typename",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forCustomType(
      responseName = "id",
      fieldName = "id",
      arguments = null,
      optional = false,
      scalarType = FieldDataType.ID,
      conditions = null
    ),
    ResponseField.forCustomType(
      responseName = "loan_guid",
      fieldName = "loan_guid",
      arguments = null,
      optional = false,
      scalarType = FieldDataType.ID,
      conditions = null
    ),
    ResponseField.forCustomType(
      responseName = "loan_app_guid",
      fieldName = "loan_app_guid",
      arguments = null,
      optional = true,
      scalarType = FieldDataType.ID,
      conditions = null
    ),
    ResponseField.forCustomType(
      responseName = "updated_at",
      fieldName = "updated_at",
      arguments = null,
      optional = false,
      scalarType = FieldDataType.ISO8601DATETIME,
      conditions = null
    ),
    ResponseField.forCustomType(
      responseName = "created_at",
      fieldName = "created_at",
      arguments = null,
      optional = false,
      scalarType = FieldDataType.ISO8601DATETIME,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "loan_number",
      fieldName = "loan_number",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "loan_program",
      fieldName = "loan_program",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "loan_purpose",
      fieldName = "loan_purpose",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forDouble(
      responseName = "loan_amount",
      fieldName = "loan_amount",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "active",
      fieldName = "active",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forInt(
      responseName = "loan_term",
      fieldName = "loan_term",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "loan_type",
      fieldName = "loan_type",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "amortization_type",
      fieldName = "amortization_type",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "allow_credit_order",
      fieldName = "allow_credit_order",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "has_credit_reports",
      fieldName = "has_credit_reports",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "has_loan_docs",
      fieldName = "has_loan_docs",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "allow_loan_app_access",
      fieldName = "allow_loan_app_access",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "prequal_letter_sent",
      fieldName = "prequal_letter_sent",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "allow_pre_approval",
      fieldName = "allow_pre_approval",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "allow_voa_order",
      fieldName = "allow_voa_order",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "allow_prequal",
      fieldName = "allow_prequal",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "allow_ob_search",
      fieldName = "allow_ob_search",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "partner_can_view_doc_status_section",
      fieldName = "partner_can_view_doc_status_section",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "partner_can_view_milestones",
      fieldName = "partner_can_view_milestones",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "dynamic_letters_enabled",
      fieldName = "dynamic_letters_enabled",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forObject(
      responseName = "partner_loan_task_count",
      fieldName = "partner_loan_task_count",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forList(
      responseName = "loan_milestones",
      fieldName = "loan_milestones",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "loan_folder",
      fieldName = "loan_folder",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forList(
      responseName = "loan_doc_folders",
      fieldName = "loan_doc_folders",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forObject(
      responseName = "loan_property",
      fieldName = "loan_property",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "rate_lock_enabled",
      fieldName = "rate_lock_enabled",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "rate_locked",
      fieldName = "rate_locked",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forString(
      responseName = "rate_lock_color",
      fieldName = "rate_lock_color",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forCustomType(
      responseName = "rate_expiration_time",
      fieldName = "rate_expiration_time",
      arguments = null,
      optional = true,
      scalarType = FieldDataType.ISO8601DATETIME,
      conditions = null
    ),
    ResponseField.forObject(
      responseName = "ob_loan",
      fieldName = "ob_loan",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "can_view_du_findings",
      fieldName = "can_view_du_findings",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "can_request_du_findings",
      fieldName = "can_request_du_findings",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "has_custom_form_requests",
      fieldName = "has_custom_form_requests",
      arguments = null,
      optional = false,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "has_disclosure_packages",
      fieldName = "has_disclosure_packages",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forInt(
      responseName = "disclosure_alert_count",
      fieldName = "disclosure_alert_count",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forObject(
      responseName = "buyer_agent",
      fieldName = "buyer_agent",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forObject(
      responseName = "seller_agent",
      fieldName = "seller_agent",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "allow_request_loan_info_access",
      fieldName = "allow_request_loan_info_access",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "is_last_completed_milestone_visible",
      fieldName = "is_last_completed_milestone_visible",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forList(
      responseName = "loan_details",
      fieldName = "loan_details",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forBoolean(
      responseName = "has_voa_order",
      fieldName = "has_voa_order",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forInt(
      responseName = "pending_voa_orders",
      fieldName = "pending_voa_orders",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forInt(
      responseName = "needing_report_approval_voa_orders",
      fieldName = "needing_report_approval_voa_orders",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forList(
      responseName = "allowable_custom_form_requests",
      fieldName = "allowable_custom_form_requests",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forList(
      responseName = "borrower_pairs",
      fieldName = "borrower_pairs",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forObject(
      responseName = "borrower",
      fieldName = "borrower",
      arguments = null,
      optional = true,
      conditions = null
    ),
    ResponseField.forObject(
      responseName = "servicer_profile",
      fieldName = "servicer_profile",
      arguments = null,
      optional = true,
      conditions = null
    )
  )

    /**
     * Builds the object by reading every field in index order from one reader. Nested objects and
     * list items go to the nested classes' map methods, and all values are then passed to the
     * constructor by name. A required field that comes back null throws NullPointerException
     * before the constructor runs, so callers never receive a partially filled object.
     */
    fun map(reader: ResponseReader): FullLoanFragment {
      // __typename, id and loan_guid are required, and the ID scalars are read as String.
      val typename = reader.readString(FIELDS[0])!!
  val id = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
  val loanGuid = reader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField)!!
  // loan_app_guid keeps the nullable result, so a missing value becomes null instead of an error.
  val loanAppGuid = reader.readCustomType<String>(FIELDS[3] as ResponseField.CustomTypeField)
  // The reader must yield a Date for the ISO8601DATETIME scalar; this line only casts the field
  // entry and parses no text itself.
  val updatedAt = reader.readCustomType<Date>(FIELDS[4] as ResponseField.CustomTypeField)!!
  val createdAt = reader.readCustomType<Date>(FIELDS[5] as ResponseField.CustomTypeField)!!
  val loanNumber = reader.readString(FIELDS[6])
  val loanProgram = reader.readString(FIELDS[7])
  val loanPurpose = reader.readString(FIELDS[8])
  val loanAmount = reader.readDouble(FIELDS[9])
  val active = reader.readBoolean(FIELDS[10])
  val loanTerm = reader.readInt(FIELDS[11])
  val loanType = reader.readString(FIELDS[12])
  val amortizationType = reader.readString(FIELDS[13])
  val allowCreditOrder = reader.readBoolean(FIELDS[14])
  val hasCreditReports = reader.readBoolean(FIELDS[15])
  val hasLoanDocs = reader.readBoolean(FIELDS[16])
  // One of the few !! reads among the Booleans. An absent allow_loan_app_access fails the parse,
  // while a missing has_loan_docs just yields null.
  val allowLoanAppAccess = reader.readBoolean(FIELDS[17])!!
  val prequalLetterSent = reader.readBoolean(FIELDS[18])
  val allowPreApproval = reader.readBoolean(FIELDS[19])
  val allowVoaOrder = reader.readBoolean(FIELDS[20])
  val allowPrequal = reader.readBoolean(FIELDS[21])!!
  val allowObSearch = reader.readBoolean(FIELDS[22])
  val partnerCanViewDocStatusSection = reader.readBoolean(FIELDS[23])
  val partnerCanViewMilestones = reader.readBoolean(FIELDS[24])
  val dynamicLettersEnabled = reader.readBoolean(FIELDS[25])
  // readObject hands a nested reader to the lambda. The result stays nullable because
  // partner_loan_task_count is optional.
  val partnerLoanTaskCount = reader.readObject<Partner_loan_task_count>(FIELDS[26]) {
    Partner_loan_task_count.map(reader = it)
  }
  // This is the only required list. The !! rejects a missing loan_milestones, and the map { it!! }
  // on the next line rejects any null element, so a list read as [a, null] throws instead of
  // yielding a list with a gap.
  val loanMilestones = reader.readList<Loan_milestone>(FIELDS[27]) {
    it.readObject<Loan_milestone> { itemReader -> Loan_milestone.map(itemReader) }
  }!!.map { it!! }
  val loanFolder = reader.readString(FIELDS[28])
  // For an optional list, the ?. lets an absent loan_doc_folders become null, but a present list
  // still may not contain null items. For example, a list of two folders becomes a List of two
  // Loan_doc_folder values.
  val loanDocFolders = reader.readList<Loan_doc_folder>(FIELDS[29]) {
    it.readObject<Loan_doc_folder> { itemReader -> Loan_doc_folder.map(itemReader) }
  }?.map { it!! }
  val loanProperty = reader.readObject<Loan_property>(FIELDS[30]) {
    Loan_property.map(reader = it)
  }
  val rateLockEnabled = reader.readBoolean(FIELDS[31])
  val rateLocked = reader.readBoolean(FIELDS[32])
  val rateLockColor = reader.readString(FIELDS[33])
  // The only optional timestamp: with no !!, an absent rate_expiration_time becomes null.
  val rateExpirationTime = reader.readCustomType<Date>(FIELDS[34] as ResponseField.CustomTypeField)
  val obLoan = reader.readObject<Ob_loan>(FIELDS[35]) {
    Ob_loan.map(reader = it)
  }
  // Indexes 36 to 38 must be present, and a missing one stops the parse at that read.
  val canViewDuFindings = reader.readBoolean(FIELDS[36])!!
  val canRequestDuFindings = reader.readBoolean(FIELDS[37])!!
  val hasCustomFormRequests = reader.readBoolean(FIELDS[38])!!
  val hasDisclosurePackages = reader.readBoolean(FIELDS[39])
  val disclosureAlertCount = reader.readInt(FIELDS[40])
  // Both agents are read through their own wrapper map methods, each of which parses a
  // LoanPartnerFragment.
  val buyerAgent = reader.readObject<Buyer_agent>(FIELDS[41]) {
    Buyer_agent.map(reader = it)
  }
  val sellerAgent = reader.readObject<Seller_agent>(FIELDS[42]) {
    Seller_agent.map(reader = it)
  }
  val allowRequestLoanInfoAccess = reader.readBoolean(FIELDS[43])
  val isLastCompletedMilestoneVisible = reader.readBoolean(FIELDS[44])
  // loan_details follows the optional-list rule: the whole list may be null, but none of its
  // elements may be.
  val loanDetails = reader.readList<Loan_detail>(FIELDS[45]) {
    it.readObject<Loan_detail> { itemReader -> Loan_detail.map(itemReader) }
  }?.map { it!! }
  val hasVoaOrder = reader.readBoolean(FIELDS[46])
  val pendingVoaOrders = reader.readInt(FIELDS[47])
  val needingReportApprovalVoaOrders = reader.readInt(FIELDS[48])
  // Each element goes through Allowable_custom_form_request.map, and the same null-element rule
  // applies as for the other lists.
  val allowableCustomFormRequests = reader.readList<Allowable_custom_form_request>(FIELDS[49]) {
    it.readObject<Allowable_custom_form_request> { itemReader ->
      Allowable_custom_form_request.map(itemReader)
    }
  }?.map { it!! }
  val borrowerPairs = reader.readList<Borrower_pair>(FIELDS[50]) {
    it.readObject<Borrower_pair> { itemReader -> Borrower_pair.map(itemReader) }
  }?.map { it!! }
  val borrower = reader.readObject<Borrower>(FIELDS[51]) {
    Borrower.map(reader = it)
  }
  // The last read, index 52, mirroring the final write in marshaller.
  val servicerProfile = reader.readObject<Servicer_profile>(FIELDS[52]) {
    Servicer_profile.map(reader = it)
  }
      // Named arguments tie each local to its property, so reordering these arguments would not
      // change the result. Only the FIELDS indexes used in the reads above decide which response
      // field fills which property.
      return FullLoanFragment(
    __typename = typename,
    id = id,
    loan_guid = loanGuid,
    loan_app_guid = loanAppGuid,
    updated_at = updatedAt,
    created_at = createdAt,
    loan_number = loanNumber,
    loan_program = loanProgram,
    loan_purpose = loanPurpose,
    loan_amount = loanAmount,
    active = active,
    loan_term = loanTerm,
    loan_type = loanType,
    amortization_type = amortizationType,
    allow_credit_order = allowCreditOrder,
    has_credit_reports = hasCreditReports,
    has_loan_docs = hasLoanDocs,
    allow_loan_app_access = allowLoanAppAccess,
    prequal_letter_sent = prequalLetterSent,
    allow_pre_approval = allowPreApproval,
    allow_voa_order = allowVoaOrder,
    allow_prequal = allowPrequal,
    allow_ob_search = allowObSearch,
    partner_can_view_doc_status_section = partnerCanViewDocStatusSection,
    partner_can_view_milestones = partnerCanViewMilestones,
    dynamic_letters_enabled = dynamicLettersEnabled,
    partner_loan_task_count = partnerLoanTaskCount,
    loan_milestones = loanMilestones,
    loan_folder = loanFolder,
    loan_doc_folders = loanDocFolders,
    loan_property = loanProperty,
    rate_lock_enabled = rateLockEnabled,
    rate_locked = rateLocked,
    rate_lock_color = rateLockColor,
    rate_expiration_time = rateExpirationTime,
    ob_loan = obLoan,
    can_view_du_findings = canViewDuFindings,
    can_request_du_findings = canRequestDuFindings,
    has_custom_form_requests = hasCustomFormRequests,
    has_disclosure_packages = hasDisclosurePackages,
    disclosure_alert_count = disclosureAlertCount,
    buyer_agent = buyerAgent,
    seller_agent = sellerAgent,
    allow_request_loan_info_access = allowRequestLoanInfoAccess,
    is_last_completed_milestone_visible = isLastCompletedMilestoneVisible,
    loan_details = loanDetails,
    has_voa_order = hasVoaOrder,
    pending_voa_orders = pendingVoaOrders,
    needing_report_approval_voa_orders = needingReportApprovalVoaOrders,
    allowable_custom_form_requests = allowableCustomFormRequests,
    borrower_pairs = borrowerPairs,
    borrower = borrower,
    servicer_profile = servicerProfile
      )
    }
  }
}
