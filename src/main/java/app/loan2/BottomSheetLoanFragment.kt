/*
 * Converts one loan record from a GraphQL response into an immutable typed object, and converts
 * that object back into response fields. The companion `map` reads each field from a
 * ResponseReader using the index-ordered RESPONSE_FIELDS table. It passes nested objects and list
 * items to the `map` of the matching nested class. `marshaller` writes the same fields back
 * through a writer at the same indices. Wrapper classes such as ObLoan hold a Fragments object
 * whose fragment is parsed from the same reader as the wrapper, so wrapper and fragment share one
 * response object. Each required value is unwrapped with `!!`, so a single missing required value
 * makes the whole parse throw.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date
import app.loan.model.FieldDataType as CustomType

/**
 * The nullability of every one of the 36 properties matches the optional flag of its
 * RESPONSE_FIELDS entry. For example, `id` is declared with false and is String, while
 * `loan_app_guid` is declared with true and is String?. Data class equality compares all
 * properties, including nested objects and whole lists.
 */
public data class BottomSheetLoanFragment(
  public val __typename: String,
  public val id: String,
  public val guid: String,
  public val loan_app_guid: String?,
  public val active: Boolean?,
  public val allow_loan_app_access: Boolean,
  public val loan_amount: Double?,
  public val loan_program: String?,
  public val created_at: Date,
  public val updated_at: Date,
  public val has_disclosure_packages: Boolean?,
  public val has_credit_reports: Boolean?,
  public val allow_credit_order: Boolean?,
  public val allow_voa_order: Boolean?,
  public val has_voa_order: Boolean?,
  public val pending_voa_orders: Int?,
  public val needing_report_approval_voa_orders: Int?,
  public val allow_prequal: Boolean,
  public val allow_pre_approval: Boolean?,
  public val can_request_du_findings: Boolean,
  public val can_view_du_findings: Boolean,
  public val allow_request_loan_info_access: Boolean?,
  public val partner_can_view_doc_status_section: Boolean?,
  public val partner_can_view_milestones: Boolean?,
  public val dynamic_letters_enabled: Boolean?,
  public val partner_loan_task_count: PartnerLoanTaskCount?,
  public val rate_lock_enabled: Boolean?,
  public val rate_locked: Boolean?,
  public val rate_expiration_time: Date?,
  public val ob_loan: ObLoan?,
  public val borrower: Borrower?,
  public val borrower_pairs: List<BorrowerPair?>?,
  public val appraisals: List<Appraisal?>?,
  public val loan_milestones: List<LoanMilestone?>,
  public val loan_doc_folders: List<LoanDocFolder?>?,
  public val allowable_custom_form_requests: List<AllowableCustomFormRequest?>?
) {
  // Nothing is written when this is called. The returned marshaller writes all 36 fields each time
  // its marshal runs with a writer. The property written at each index must be the same one `map`
  // reads at that index; otherwise values land under the wrong field name or type.
  public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    // The entries at indices 1 to 3 are declared as ID custom types, so these values go through
    // writeCustom. The cast to CustomTypeField holds only while those entries stay forCustomType.
    // A null loan_app_guid is passed on as a null value.
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
    writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, guid)
    writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, loan_app_guid)
    writer.writeBoolean(RESPONSE_FIELDS[4], active)
    writer.writeBoolean(RESPONSE_FIELDS[5], allow_loan_app_access)
    writer.writeDouble(RESPONSE_FIELDS[6], loan_amount)
    writer.writeString(RESPONSE_FIELDS[7], loan_program)
    // created_at and updated_at are written as custom values of the ISO8601DATETIME type, not as
    // strings, which matches how `map` reads them back as Date.
    writer.writeCustom(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField, created_at)
    writer.writeCustom(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField, updated_at)
    writer.writeBoolean(RESPONSE_FIELDS[10], has_disclosure_packages)
    writer.writeBoolean(RESPONSE_FIELDS[11], has_credit_reports)
    writer.writeBoolean(RESPONSE_FIELDS[12], allow_credit_order)
    writer.writeBoolean(RESPONSE_FIELDS[13], allow_voa_order)
    writer.writeBoolean(RESPONSE_FIELDS[14], has_voa_order)
    // Both counts are Int?, so a null count is handed to the writer unchanged rather than being
    // replaced with zero.
    writer.writeInt(RESPONSE_FIELDS[15], pending_voa_orders)
    writer.writeInt(RESPONSE_FIELDS[16], needing_report_approval_voa_orders)
    writer.writeBoolean(RESPONSE_FIELDS[17], allow_prequal)
    writer.writeBoolean(RESPONSE_FIELDS[18], allow_pre_approval)
    writer.writeBoolean(RESPONSE_FIELDS[19], can_request_du_findings)
    writer.writeBoolean(RESPONSE_FIELDS[20], can_view_du_findings)
    writer.writeBoolean(RESPONSE_FIELDS[21], allow_request_loan_info_access)
    writer.writeBoolean(RESPONSE_FIELDS[22], partner_can_view_doc_status_section)
    writer.writeBoolean(RESPONSE_FIELDS[23], partner_can_view_milestones)
    writer.writeBoolean(RESPONSE_FIELDS[24], dynamic_letters_enabled)
    // If partner_loan_task_count is null, `?.` yields a null marshaller and the field is written
    // as null instead of a nested object. ob_loan and borrower below follow the same rule.
    writer.writeObject(RESPONSE_FIELDS[25], partner_loan_task_count?.marshaller())
    writer.writeBoolean(RESPONSE_FIELDS[26], rate_lock_enabled)
    writer.writeBoolean(RESPONSE_FIELDS[27], rate_locked)
    writer.writeCustom(RESPONSE_FIELDS[28] as ResponseField.CustomTypeField, rate_expiration_time)
    writer.writeObject(RESPONSE_FIELDS[29], ob_loan?.marshaller())
    writer.writeObject(RESPONSE_FIELDS[30], borrower?.marshaller())
    // `value` is the list handed to writeList, and the `?.` protects the lambda when that list is
    // null. Each null item is written through writeObject(null), so positions are kept. For
    // example, [pairA, null] writes two entries, the second of them null.
    writer.writeList(RESPONSE_FIELDS[31], borrower_pairs) { value, listItemWriter ->
      value?.forEach { value ->
        listItemWriter.writeObject(value?.marshaller())
      }
    }

    writer.writeList(RESPONSE_FIELDS[32], appraisals) { value, listItemWriter ->
      value?.forEach { value ->
        listItemWriter.writeObject(value?.marshaller())
      }
    }

    // The loan_milestones list itself is never null here, but any of its items may be null and is
    // then written as a null entry.
    writer.writeList(RESPONSE_FIELDS[33], loan_milestones) { value, listItemWriter ->
      value?.forEach { value ->
        listItemWriter.writeObject(value?.marshaller())
      }
    }

    writer.writeList(RESPONSE_FIELDS[34], loan_doc_folders) { value, listItemWriter ->
      value?.forEach { value ->
        listItemWriter.writeObject(value?.marshaller())
      }
    }

    // Same per-item pattern as the lists above.
    writer.writeList(RESPONSE_FIELDS[35], allowable_custom_form_requests) { value, listItemWriter
        ->
      value?.forEach { value ->
        listItemWriter.writeObject(value?.marshaller())
      }
    }
  }

  // All three fields are required. For example, {"complete":3,"total":5} maps to
  // PartnerLoanTaskCount(__typename, 3, 5). No relation between complete and total is checked, so
  // a pair such as 7 and 5 is kept as read.
  public data class PartnerLoanTaskCount(
    public val __typename: String,
    public val complete: Int,
    public val total: Int
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], complete)
      writer.writeInt(RESPONSE_FIELDS[2], total)
    }

    public companion object {
      /**
       * Each nested class has its own private table, so index 0 here is this object's __typename,
       * not the outer loan's.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("complete", "complete", null, false, null),
        ResponseField.forInt("total", "total", null, false, null)
      )

      /**
       * This is called from inside the outer `map`, so a `!!` failure here, such as a missing
       * total, fails the parse of the whole loan.
       */
      public fun map(reader: ResponseReader): PartnerLoanTaskCount {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val complete = reader.readInt(RESPONSE_FIELDS[1])!!
        val total = reader.readInt(RESPONSE_FIELDS[2])!!
        return PartnerLoanTaskCount(__typename, complete, total)
      }
    }
  }

  // Holds only __typename and the fragment wrapper; every other ob_loan value lives inside
  // OBLoanFragment.
  public data class ObLoan(
    public val __typename: String,
    public val fragments: Fragments
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The fragment's fields are written into the same writer as __typename rather than into a
      // nested object. This mirrors `map`, which reads the fragment from the same reader.
      fragments.marshaller().marshal(writer)
    }

    /**
     * Exactly one fragment is held. It is required, so a loan with an ob_loan object always
     * carries an OBLoanFragment.
     */
    public data class Fragments(
      public val oBLoanFragment: OBLoanFragment
    ) {
      /**
       * writeFragment runs the fragment's own marshaller against the current object, adding its
       * fields next to the ones already written.
       */
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(oBLoanFragment.marshaller())
      }

      public companion object {
        /**
         * The single forFragment entry is keyed on __typename, which is the field readFragment is
         * given when it decides whether to build the fragment.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        public fun map(reader: ResponseReader): Fragments {
          // If readFragment yields null, `!!` throws, so an ob_loan whose fragment cannot be read
          // fails the whole parse.
          val oBLoanFragment = reader.readFragment<OBLoanFragment>(RESPONSE_FIELDS[0]) { reader ->
            OBLoanFragment.map(reader)
          }!!
          return Fragments(oBLoanFragment)
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      public fun map(reader: ResponseReader): ObLoan {
        // __typename is read first, and then the same reader is passed on unchanged.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The fragment fields are read from the same object as this one
        val fragments = Fragments.map(reader)
        return ObLoan(__typename, fragments)
      }
    }
  }

  // Has the same shape as ObLoan but wraps LoanAppUserFragment. In this file it is reached only
  // through Borrower.app_user.
  public data class AppUser(
    public val __typename: String,
    public val fragments: Fragments
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // As in ObLoan, the fragment's fields go into the same writer as __typename.
      fragments.marshaller().marshal(writer)
    }

    public data class Fragments(
      public val loanAppUserFragment: LoanAppUserFragment
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanAppUserFragment.marshaller())
      }

      public companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        public fun map(reader: ResponseReader): Fragments {
          // A null result from readFragment throws at `!!`, which fails the enclosing Borrower and
          // therefore the loan.
          val loanAppUserFragment =
              reader.readFragment<LoanAppUserFragment>(RESPONSE_FIELDS[0]) { reader ->
            LoanAppUserFragment.map(reader)
          }!!
          return Fragments(loanAppUserFragment)
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      public fun map(reader: ResponseReader): AppUser {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The same reader is passed to Fragments, so the fragment reads from the app_user object
        // itself.
        val fragments = Fragments.map(reader)
        return AppUser(__typename, fragments)
      }
    }
  }

  // Only __typename is required. app_user is optional, so a borrower with no app user is still a
  // valid value.
  public data class Borrower(
    public val __typename: String,
    public val app_user: AppUser?
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], app_user?.marshaller())
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("app_user", "app_user", null, true, null)
      )

      public fun map(reader: ResponseReader): Borrower {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // readObject returns null for a null app_user without running AppUser.map, which leaves
        // the property null instead of failing.
        val app_user = reader.readObject<AppUser>(RESPONSE_FIELDS[1]) { reader ->
          AppUser.map(reader)
        }
        return Borrower(__typename, app_user)
      }
    }
  }

  // Has the same fragment-wrapper shape as ObLoan, with BorrowerPairFragment as the only content.
  public data class BorrowerPair(
    public val __typename: String,
    public val fragments: Fragments
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The fragment's fields are written flat, alongside __typename.
      fragments.marshaller().marshal(writer)
    }

    public data class Fragments(
      public val borrowerPairFragment: BorrowerPairFragment
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(borrowerPairFragment.marshaller())
      }

      public companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        public fun map(reader: ResponseReader): Fragments {
          // `!!` makes a missing fragment fail the parse of the pair, and therefore of the whole
          // borrower_pairs list and the loan.
          val borrowerPairFragment =
              reader.readFragment<BorrowerPairFragment>(RESPONSE_FIELDS[0]) { reader ->
            BorrowerPairFragment.map(reader)
          }!!
          return Fragments(borrowerPairFragment)
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      public fun map(reader: ResponseReader): BorrowerPair {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Like the other wrappers, the fragment is read from this same pair object.
        val fragments = Fragments.map(reader)
        return BorrowerPair(__typename, fragments)
      }
    }
  }

  // Both fields are required, so a node whose servicer_read is absent or null makes the read fail.
  public data class Node(
    public val __typename: String,
    public val servicer_read: Boolean
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // servicer_read is a non-null Boolean, so false is written explicitly and never as null.
      writer.writeBoolean(RESPONSE_FIELDS[1], servicer_read)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("servicer_read", "servicer_read", null, false, null)
      )

      public fun map(reader: ResponseReader): Node {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // `!!` turns a null servicer_read into a NullPointerException. Because nodes are read
        // inside an appraisal list, one bad node fails the whole loan.
        val servicer_read = reader.readBoolean(RESPONSE_FIELDS[1])!!
        return Node(__typename, servicer_read)
      }
    }
  }

  // nodes is an optional list whose items may also be null. For example, nodes: [n1, null] keeps
  // two entries, the second of them null.
  public data class AppraisalHistories(
    public val __typename: String,
    public val nodes: List<Node?>?
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The `?.` protects the lambda when nodes is null, and a null node is written as a null
      // entry.
      writer.writeList(RESPONSE_FIELDS[1], nodes) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("nodes", "nodes", null, true, null)
      )

      public fun map(reader: ResponseReader): AppraisalHistories {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Each list item is read through readObject, so a null item becomes a null element rather
        // than a call to Node.map.
        val nodes = reader.readList<Node>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<Node>() { reader ->
            Node.map(reader)
          }
        }
        return AppraisalHistories(__typename, nodes)
      }
    }
  }

  // The only nested data is an optional AppraisalHistories object.
  public data class Appraisal(
    public val __typename: String,
    public val appraisal_histories: AppraisalHistories?
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // A null appraisal_histories is written as a null field through the null marshaller.
      writer.writeObject(RESPONSE_FIELDS[1], appraisal_histories?.marshaller())
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("appraisal_histories", "appraisal_histories", null, true, null)
      )

      public fun map(reader: ResponseReader): Appraisal {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Null appraisal_histories are kept as null without calling AppraisalHistories.map.
        val appraisal_histories =
            reader.readObject<AppraisalHistories>(RESPONSE_FIELDS[1]) { reader ->
          AppraisalHistories.map(reader)
        }
        return Appraisal(__typename, appraisal_histories)
      }
    }
  }

  // Has the same wrapper shape as ObLoan, around LoanMilestoneFragment.
  public data class LoanMilestone(
    public val __typename: String,
    public val fragments: Fragments
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    public data class Fragments(
      public val loanMilestoneFragment: LoanMilestoneFragment
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanMilestoneFragment.marshaller())
      }

      public companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        public fun map(reader: ResponseReader): Fragments {
          // `!!` means a milestone whose fragment is null fails the loan parse, even though the
          // milestone item itself is allowed to be null.
          val loanMilestoneFragment =
              reader.readFragment<LoanMilestoneFragment>(RESPONSE_FIELDS[0]) { reader ->
            LoanMilestoneFragment.map(reader)
          }!!
          return Fragments(loanMilestoneFragment)
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      public fun map(reader: ResponseReader): LoanMilestone {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The fragment is read from the milestone's own object through the same reader.
        val fragments = Fragments.map(reader)
        return LoanMilestone(__typename, fragments)
      }
    }
  }

  // Has the same wrapper shape, around LoanDocFolderFragment.
  public data class LoanDocFolder(
    public val __typename: String,
    public val fragments: Fragments
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    public data class Fragments(
      public val loanDocFolderFragment: LoanDocFolderFragment
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanDocFolderFragment.marshaller())
      }

      public companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        public fun map(reader: ResponseReader): Fragments {
          // If the fragment is null, the read fails at `!!`.
          val loanDocFolderFragment =
              reader.readFragment<LoanDocFolderFragment>(RESPONSE_FIELDS[0]) { reader ->
            LoanDocFolderFragment.map(reader)
          }!!
          return Fragments(loanDocFolderFragment)
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      public fun map(reader: ResponseReader): LoanDocFolder {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The same reader is shared with the fragment, so the folder's fields and its __typename
        // come from one object.
        val fragments = Fragments.map(reader)
        return LoanDocFolder(__typename, fragments)
      }
    }
  }

  // Has the same wrapper shape, around AllowableCustomFormRequestsFragment.
  public data class AllowableCustomFormRequest(
    public val __typename: String,
    public val fragments: Fragments
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    public data class Fragments(
      public val allowableCustomFormRequestsFragment: AllowableCustomFormRequestsFragment
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(allowableCustomFormRequestsFragment.marshaller())
      }

      public companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        public fun map(reader: ResponseReader): Fragments {
          // If the fragment is null, the read fails at `!!`, and with it the
          // allowable_custom_form_requests list and the loan.
          val allowableCustomFormRequestsFragment =
              reader.readFragment<AllowableCustomFormRequestsFragment>(RESPONSE_FIELDS[0]) {
                reader -> AllowableCustomFormRequestsFragment.map(reader)
          }!!
          return Fragments(allowableCustomFormRequestsFragment)
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      public fun map(reader: ResponseReader): AllowableCustomFormRequest {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The fragment is read from this same request object.
        val fragments = Fragments.map(reader)
        return AllowableCustomFormRequest(__typename, fragments)
      }
    }
  }

  public companion object {
    /**
     * Reads the fields in index order 0 to 35 and builds the object with named arguments. A
     * property declared non-null fails with a NullPointerException at its `!!` if the response
     * value is null or absent. Nullable properties simply stay null.
     */
    public fun map(reader: ResponseReader): BottomSheetLoanFragment {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      // id and guid are declared non-optional ID custom types, so a null or absent value throws
      // here. Each cast matches its forCustomType entry.
      val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
      val guid = reader.readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
      val loan_app_guid =
          reader.readCustomType<String>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)
      // active is optional, so a null value from the response is kept as null. The required
      // booleans, such as allow_loan_app_access on the next line, use `!!` instead.
      val active = reader.readBoolean(RESPONSE_FIELDS[4])
      val allow_loan_app_access = reader.readBoolean(RESPONSE_FIELDS[5])!!
      val loan_amount = reader.readDouble(RESPONSE_FIELDS[6])
      val loan_program = reader.readString(RESPONSE_FIELDS[7])
      // Both timestamps are required. They are read as Date from ISO8601DATETIME custom fields,
      // and the unchecked generic type means a value of another type would only fail later when it
      // is used.
      val created_at =
          reader.readCustomType<Date>(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField)!!
      val updated_at =
          reader.readCustomType<Date>(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField)!!
      val has_disclosure_packages = reader.readBoolean(RESPONSE_FIELDS[10])
      val has_credit_reports = reader.readBoolean(RESPONSE_FIELDS[11])
      val allow_credit_order = reader.readBoolean(RESPONSE_FIELDS[12])
      val allow_voa_order = reader.readBoolean(RESPONSE_FIELDS[13])
      val has_voa_order = reader.readBoolean(RESPONSE_FIELDS[14])
      val pending_voa_orders = reader.readInt(RESPONSE_FIELDS[15])
      val needing_report_approval_voa_orders = reader.readInt(RESPONSE_FIELDS[16])
      // allow_prequal, can_request_du_findings and can_view_du_findings are the booleans that are
      // required in this table, so each of them throws on null.
      val allow_prequal = reader.readBoolean(RESPONSE_FIELDS[17])!!
      val allow_pre_approval = reader.readBoolean(RESPONSE_FIELDS[18])
      val can_request_du_findings = reader.readBoolean(RESPONSE_FIELDS[19])!!
      val can_view_du_findings = reader.readBoolean(RESPONSE_FIELDS[20])!!
      val allow_request_loan_info_access = reader.readBoolean(RESPONSE_FIELDS[21])
      val partner_can_view_doc_status_section = reader.readBoolean(RESPONSE_FIELDS[22])
      val partner_can_view_milestones = reader.readBoolean(RESPONSE_FIELDS[23])
      val dynamic_letters_enabled = reader.readBoolean(RESPONSE_FIELDS[24])
      // readObject skips PartnerLoanTaskCount.map when the field is null and returns null, which
      // matches the optional flag at index 25.
      val partner_loan_task_count = reader.readObject<PartnerLoanTaskCount>(RESPONSE_FIELDS[25]) {
        reader -> PartnerLoanTaskCount.map(reader)
      }

      val rate_lock_enabled = reader.readBoolean(RESPONSE_FIELDS[26])
      val rate_locked = reader.readBoolean(RESPONSE_FIELDS[27])
      // This is the only optional timestamp, so a loan without a rate expiration keeps null here.
      val rate_expiration_time =
          reader.readCustomType<Date>(RESPONSE_FIELDS[28] as ResponseField.CustomTypeField)
      // ObLoan.map receives a reader scoped to the ob_loan object, so its fragment is read from
      // that object.
      val ob_loan = reader.readObject<ObLoan>(RESPONSE_FIELDS[29]) { reader ->
        ObLoan.map(reader)
      }

      val borrower = reader.readObject<Borrower>(RESPONSE_FIELDS[30]) { reader ->
        Borrower.map(reader)
      }

      // Each list element gets its own reader and goes through readObject. A null element stays
      // null, while a failing element fails the whole list and the loan.
      val borrower_pairs = reader.readList<BorrowerPair>(RESPONSE_FIELDS[31]) { reader ->
        reader.readObject<BorrowerPair>() { reader ->
          BorrowerPair.map(reader)
        }
      }

      val appraisals = reader.readList<Appraisal>(RESPONSE_FIELDS[32]) { reader ->
        reader.readObject<Appraisal>() { reader ->
          Appraisal.map(reader)
        }
      }

      // loan_milestones is the only list marked non-optional, so `!!` throws if the list itself is
      // null. Null items inside it are still allowed.
      val loan_milestones = reader.readList<LoanMilestone>(RESPONSE_FIELDS[33]) { reader ->
        reader.readObject<LoanMilestone>() { reader ->
          LoanMilestone.map(reader)
        }
      }!!

      // Same pattern as borrower_pairs: the list is optional and its items may be null.
      val loan_doc_folders = reader.readList<LoanDocFolder>(RESPONSE_FIELDS[34]) { reader ->
        reader.readObject<LoanDocFolder>() { reader ->
          LoanDocFolder.map(reader)
        }
      }

      val allowable_custom_form_requests =
          reader.readList<AllowableCustomFormRequest>(RESPONSE_FIELDS[35]) { reader ->
        reader.readObject<AllowableCustomFormRequest>() { reader ->
          AllowableCustomFormRequest.map(reader)
        }
      }

      // Named arguments tie each local value to its property by name, so reordering the
      // constructor parameters would not change this call.
      return BottomSheetLoanFragment(
        __typename = __typename,
        id = id,
        guid = guid,
        loan_app_guid = loan_app_guid,
        active = active,
        allow_loan_app_access = allow_loan_app_access,
        loan_amount = loan_amount,
        loan_program = loan_program,
        created_at = created_at,
        updated_at = updated_at,
        has_disclosure_packages = has_disclosure_packages,
        has_credit_reports = has_credit_reports,
        allow_credit_order = allow_credit_order,
        allow_voa_order = allow_voa_order,
        has_voa_order = has_voa_order,
        pending_voa_orders = pending_voa_orders,
        needing_report_approval_voa_orders = needing_report_approval_voa_orders,
        allow_prequal = allow_prequal,
        allow_pre_approval = allow_pre_approval,
        can_request_du_findings = can_request_du_findings,
        can_view_du_findings = can_view_du_findings,
        allow_request_loan_info_access = allow_request_loan_info_access,
        partner_can_view_doc_status_section = partner_can_view_doc_status_section,
        partner_can_view_milestones = partner_can_view_milestones,
        dynamic_letters_enabled = dynamic_letters_enabled,
        partner_loan_task_count = partner_loan_task_count,
        rate_lock_enabled = rate_lock_enabled,
        rate_locked = rate_locked,
        rate_expiration_time = rate_expiration_time,
        ob_loan = ob_loan,
        borrower = borrower,
        borrower_pairs = borrower_pairs,
        appraisals = appraisals,
        loan_milestones = loan_milestones,
        loan_doc_folders = loan_doc_folders,
        allowable_custom_form_requests = allowable_custom_form_requests
      )
    }

    /**
     * Each entry gives the response name, the field name, the arguments (null here), the optional
     * flag, and either conditions or a custom scalar type. The marshal and map code refer to
     * entries only by array position, so inserting or removing an entry shifts every later index
     * and must be matched in both methods.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
      ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
      ResponseField.forCustomType("loan_app_guid", "loan_app_guid", null, true, CustomType.ID,
          null),
      ResponseField.forBoolean("active", "active", null, true, null),
      ResponseField.forBoolean("allow_loan_app_access", "allow_loan_app_access", null, false,
          null),
      ResponseField.forDouble("loan_amount", "loan_amount", null, true, null),
      ResponseField.forString("loan_program", "loan_program", null, true, null),
      ResponseField.forCustomType("created_at", "created_at", null, false,
          CustomType.ISO8601DATETIME, null),
      ResponseField.forCustomType("updated_at", "updated_at", null, false,
          CustomType.ISO8601DATETIME, null),
      ResponseField.forBoolean("has_disclosure_packages", "has_disclosure_packages", null, true,
          null),
      ResponseField.forBoolean("has_credit_reports", "has_credit_reports", null, true, null),
      ResponseField.forBoolean("allow_credit_order", "allow_credit_order", null, true, null),
      ResponseField.forBoolean("allow_voa_order", "allow_voa_order", null, true, null),
      ResponseField.forBoolean("has_voa_order", "has_voa_order", null, true, null),
      ResponseField.forInt("pending_voa_orders", "pending_voa_orders", null, true, null),
      ResponseField.forInt("needing_report_approval_voa_orders",
          "needing_report_approval_voa_orders", null, true, null),
      ResponseField.forBoolean("allow_prequal", "allow_prequal", null, false, null),
      ResponseField.forBoolean("allow_pre_approval", "allow_pre_approval", null, true, null),
      ResponseField.forBoolean("can_request_du_findings", "can_request_du_findings", null, false,
          null),
      ResponseField.forBoolean("can_view_du_findings", "can_view_du_findings", null, false, null),
      ResponseField.forBoolean("allow_request_loan_info_access", "allow_request_loan_info_access",
          null, true, null),
      ResponseField.forBoolean("partner_can_view_doc_status_section",
          "partner_can_view_doc_status_section", null, true, null),
      ResponseField.forBoolean("partner_can_view_milestones", "partner_can_view_milestones", null,
          true, null),
      ResponseField.forBoolean("dynamic_letters_enabled", "dynamic_letters_enabled", null, true,
          null),
      ResponseField.forObject("partner_loan_task_count", "partner_loan_task_count", null, true,
          null),
      ResponseField.forBoolean("rate_lock_enabled", "rate_lock_enabled", null, true, null),
      ResponseField.forBoolean("rate_locked", "rate_locked", null, true, null),
      ResponseField.forCustomType("rate_expiration_time", "rate_expiration_time", null, true,
          CustomType.ISO8601DATETIME, null),
      ResponseField.forObject("ob_loan", "ob_loan", null, true, null),
      ResponseField.forObject("borrower", "borrower", null, true, null),
      ResponseField.forList("borrower_pairs", "borrower_pairs", null, true, null),
      ResponseField.forList("appraisals", "appraisals", null, true, null),
      ResponseField.forList("loan_milestones", "loan_milestones", null, false, null),
      ResponseField.forList("loan_doc_folders", "loan_doc_folders", null, true, null),
      ResponseField.forList("allowable_custom_form_requests", "allowable_custom_form_requests",
          null, true, null)
    )
  }
}
