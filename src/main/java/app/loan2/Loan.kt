/*
 * Maps one loan object of a GraphQL response to and from Kotlin values through the Apollo
 * response-field API. Reading starts at Loan.invoke or MAPPER, which pull each field by its
 * ResponseField descriptor and hand nested objects and lists to outside reader singletons. Writing
 * starts at marshaller(), which sends the same descriptors to a writer. Every nested class keeps
 * its own private RESPONSE_FIELDS array, and both its read code and its write code index into that
 * array by position. Array order, constructor arguments and marshaller calls must therefore stay
 * aligned. Most nested types hold only __typename plus a Fragments holder and leave every other
 * field to their fragment class.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * A loan with the objects hanging off it: task count, milestones, document folders, property,
 * rate lock (ob_loan), agents, detail lines, requestable custom forms, borrower pairs, borrower and
 * servicer profile. Each object is read through its Read* singleton (lists through the Read*Item
 * ones) and each list is written through its Write* singleton; the wrapper types carry the
 * fragment spread on that object, read from the same response object as their __typename.
 */
data class Loan(
  val __typename: String,
  val id: String,
  val partner_loan_task_count: PartnerLoanTaskCount?,
  val loan_milestones: List<LoanMilestone?>?,
  val loan_doc_folders: List<LoanDocFolder?>?,
  val loan_property: LoanProperty?,
  val ob_loan: ObLoan?,
  val buyer_agent: BuyerAgent?,
  val seller_agent: SellerAgent?,
  val loan_details: List<LoanDetail?>?,
  val allowable_custom_form_requests: List<AllowableCustomFormRequest?>?,
  val borrower_pairs: List<BorrowerPair?>?,
  val borrower: Borrower?,
  val servicer_profile: ServicerProfile?
) {
  /**
   * Writes the fourteen fields at indices 0 to 13. Each index matches the property at the same
   * position in the constructor and the same index in invoke: index 5 is loan_property on both
   * paths. Moving an entry in RESPONSE_FIELDS means updating both places.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    // The cast is needed because the array is typed as plain ResponseField. It holds only while
    // index 1 stays the forCustomType entry; otherwise it throws ClassCastException when the
    // marshaller runs, not when the array is built.
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
    // When the task count is absent, the safe call passes a null marshaller. RESPONSE_FIELDS
    // declares this field optional, which allows that.
    writer.writeObject(RESPONSE_FIELDS[2], partner_loan_task_count?.marshaller())
    // List fields go through writeList, with a Write* singleton from elsewhere in the package as
    // the per-item writer. By its declared type, the list itself may be null, and so may any of
    // its items.
    writer.writeList(RESPONSE_FIELDS[3], loan_milestones, WriteLoanMilestones.INSTANCE)
    writer.writeList(RESPONSE_FIELDS[4], loan_doc_folders, WriteLoanDocFolders.INSTANCE)
    // Single nested objects use writeObject with the child's own marshaller, so each child writes
    // its own fields under its own key.
    writer.writeObject(RESPONSE_FIELDS[5], loan_property?.marshaller())
    writer.writeObject(RESPONSE_FIELDS[6], ob_loan?.marshaller())
    writer.writeObject(RESPONSE_FIELDS[7], buyer_agent?.marshaller())
    // The seller agent sits at index 8, next to the buyer agent at 7. Both are LoanPartnerFragment
    // holders, so swapping these indices would still compile but would exchange the two agents.
    writer.writeObject(RESPONSE_FIELDS[8], seller_agent?.marshaller())
    writer.writeList(RESPONSE_FIELDS[9], loan_details, WriteLoanDetails.INSTANCE)
    // Same list pattern as the other list fields. Index 10 must stay the
    // allowable_custom_form_requests entry because invoke reads the same index with the matching
    // item reader.
    writer.writeList(RESPONSE_FIELDS[10], allowable_custom_form_requests,
        WriteAllowableCustomFormRequests.INSTANCE)
    writer.writeList(RESPONSE_FIELDS[11], borrower_pairs, WriteBorrowerPairs.INSTANCE)
    writer.writeObject(RESPONSE_FIELDS[12], borrower?.marshaller())
    // ServicerProfile and PartnerLoanTaskCount are the two nested objects that write their fields
    // directly instead of through a fragment.
    writer.writeObject(RESPONSE_FIELDS[13], servicer_profile?.marshaller())
  }

  companion object {
    /**
     * Each descriptor gives the response name, the field name, arguments (none), an optional flag
     * and conditions (none). Only __typename and id are non-optional, so every other field may be
     * missing or null in the response. An entry's position in this array is its identity for both
     * reading and writing.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
      ResponseField.forObject("partner_loan_task_count", "partner_loan_task_count", null, true, null),
      ResponseField.forList("loan_milestones", "loan_milestones", null, true, null),
      ResponseField.forList("loan_doc_folders", "loan_doc_folders", null, true, null),
      ResponseField.forObject("loan_property", "loan_property", null, true, null),
      ResponseField.forObject("ob_loan", "ob_loan", null, true, null),
      ResponseField.forObject("buyer_agent", "buyer_agent", null, true, null),
      ResponseField.forObject("seller_agent", "seller_agent", null, true, null),
      ResponseField.forList("loan_details", "loan_details", null, true, null),
      ResponseField.forList("allowable_custom_form_requests", "allowable_custom_form_requests", null,
          true, null),
      ResponseField.forList("borrower_pairs", "borrower_pairs", null, true, null),
      ResponseField.forObject("borrower", "borrower", null, true, null),
      ResponseField.forObject("servicer_profile", "servicer_profile", null, true, null)
    )

    /**
     * Adapter for Apollo callers that expect an ObjectReader. It delegates to invoke, so Loan has
     * a single reading path.
     */
    val MAPPER: ResponseReader.ObjectReader<Loan> = object : ResponseReader.ObjectReader<Loan> {
      override fun read(reader: ResponseReader): Loan = invoke(reader)
    }

    /**
     * Lets callers write Loan(reader) through the companion. The !! on __typename and id throws
     * NullPointerException when the response lacks them or sends null, so a loan without an id
     * fails the whole read instead of producing a partial object. Every other field passes through
     * as read: a response with "partner_loan_task_count": null gives partner_loan_task_count =
     * null.
     */
    operator fun invoke(reader: ResponseReader): Loan = Loan(
      __typename = reader.readString(RESPONSE_FIELDS[0])!!,
      id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
      partner_loan_task_count = reader.readObject(RESPONSE_FIELDS[2], ReadPartnerLoanTaskCount.INSTANCE),
      loan_milestones = reader.readList(RESPONSE_FIELDS[3], ReadLoanMilestoneItem.INSTANCE),
      loan_doc_folders = reader.readList(RESPONSE_FIELDS[4], ReadLoanDocFolderItem.INSTANCE),
      loan_property = reader.readObject(RESPONSE_FIELDS[5], ReadLoanProperty.INSTANCE),
      ob_loan = reader.readObject(RESPONSE_FIELDS[6], ReadObLoan.INSTANCE),
      buyer_agent = reader.readObject(RESPONSE_FIELDS[7], ReadBuyerAgent.INSTANCE),
      seller_agent = reader.readObject(RESPONSE_FIELDS[8], ReadSellerAgent.INSTANCE),
      loan_details = reader.readList(RESPONSE_FIELDS[9], ReadLoanDetailItem.INSTANCE),
      allowable_custom_form_requests =
          reader.readList(RESPONSE_FIELDS[10], ReadAllowableCustomFormRequestItem.INSTANCE),
      borrower_pairs = reader.readList(RESPONSE_FIELDS[11], ReadBorrowerPairItem.INSTANCE),
      borrower = reader.readObject(RESPONSE_FIELDS[12], ReadBorrower.INSTANCE),
      servicer_profile = reader.readObject(RESPONSE_FIELDS[13], ReadServicerProfile.INSTANCE)
    )
  }

  /**
   * Two counters read as non-null Ints. For a response with complete 3 and total 5, the reader
   * gives PartnerLoanTaskCount(__typename, 3, 5). Nothing here checks how the two values relate.
   */
  data class PartnerLoanTaskCount(
    val __typename: String,
    val complete: Int,
    val total: Int
  ) {
    /**
     * Writes at indices 0, 1 and 2 in the same order the reader uses. No fragment is involved
     * here.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], complete)
      writer.writeInt(RESPONSE_FIELDS[2], total)
    }

    companion object {
      /**
       * All three descriptors are non-optional, matching the non-null constructor parameters.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("complete", "complete", null, false, null),
        ResponseField.forInt("total", "total", null, false, null)
      )

      /**
       * Each readInt result is forced with !!, so a null count throws NullPointerException instead
       * of defaulting to zero.
       */
      val MAPPER: ResponseReader.ObjectReader<PartnerLoanTaskCount> = object : ResponseReader.ObjectReader<PartnerLoanTaskCount> {
        override fun read(reader: ResponseReader): PartnerLoanTaskCount =
          PartnerLoanTaskCount(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            complete = reader.readInt(RESPONSE_FIELDS[1])!!,
            total = reader.readInt(RESPONSE_FIELDS[2])!!
          )
      }
    }
  }

  /**
   * Holds only the type name. Every other milestone field lives in LoanMilestoneFragment, reached
   * through fragments.
   */
  data class LoanMilestone(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * __typename goes first. The fragment marshaller then writes into the same writer, so the
     * fragment's fields land on this same object rather than under a nested key.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      /**
       * Index 0 is the __typename descriptor, shared by the read and write code below.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      val MAPPER: ResponseReader.ObjectReader<LoanMilestone> = object : ResponseReader.ObjectReader<LoanMilestone> {
        // __typename is read first. Fragments.MAPPER then gets the same reader, so the fragment
        // reads its fields from this milestone object, not from a child object.
        override fun read(reader: ResponseReader): LoanMilestone =
          LoanMilestone(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            fragments = Fragments.MAPPER.read(reader)
          )
      }
    }

    /**
     * Holder for the one fragment spread on a milestone. It keeps the fragment's reading and
     * writing apart from the wrapper's own __typename handling.
     */
    data class Fragments(
      val loanMilestoneFragment: LoanMilestoneFragment
    ) {
      /**
       * writeFragment hands the fragment's own marshaller to the writer; this holder writes no
       * field itself.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanMilestoneFragment.marshaller())
      }

      companion object {
        /**
         * The fragment descriptor carries no type conditions (null), so nothing here limits the
         * fragment by type name.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        val MAPPER: ResponseReader.ObjectReader<Fragments> = object : ResponseReader.ObjectReader<Fragments> {
          // A null fragment result throws NullPointerException through !!. A milestone whose
          // fragment cannot be read therefore stops this read instead of producing a holder with
          // no fragment.
          override fun read(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment(RESPONSE_FIELDS[0], ReadLoanMilestoneFragment.INSTANCE)!!)
        }
      }
    }
  }

  /**
   * Same wrapper shape as LoanMilestone, with LoanDocFolderFragment as its payload. Items of
   * loan_doc_folders are read through ReadLoanDocFolderItem and written through
   * WriteLoanDocFolders.
   */
  data class LoanDocFolder(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      val MAPPER: ResponseReader.ObjectReader<LoanDocFolder> = object : ResponseReader.ObjectReader<LoanDocFolder> {
        override fun read(reader: ResponseReader): LoanDocFolder =
          LoanDocFolder(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            fragments = Fragments.MAPPER.read(reader)
          )
      }
    }

    data class Fragments(
      val loanDocFolderFragment: LoanDocFolderFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanDocFolderFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        val MAPPER: ResponseReader.ObjectReader<Fragments> = object : ResponseReader.ObjectReader<Fragments> {
          override fun read(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment(RESPONSE_FIELDS[0], ReadLoanDocFolderFragment.INSTANCE)!!)
        }
      }
    }
  }

  /**
   * A single nullable object on Loan, read through ReadLoanProperty, unlike the list-backed
   * wrappers before it. Its shape is otherwise the same.
   */
  data class LoanProperty(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      val MAPPER: ResponseReader.ObjectReader<LoanProperty> = object : ResponseReader.ObjectReader<LoanProperty> {
        // The wrapper and its fragment read from one response object, so property fields are never
        // looked up under a child key.
        override fun read(reader: ResponseReader): LoanProperty =
          LoanProperty(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            fragments = Fragments.MAPPER.read(reader)
          )
      }
    }

    data class Fragments(
      val loanPropertyFragment: LoanPropertyFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanPropertyFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        val MAPPER: ResponseReader.ObjectReader<Fragments> = object : ResponseReader.ObjectReader<Fragments> {
          override fun read(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment(RESPONSE_FIELDS[0], ReadLoanPropertyFragment.INSTANCE)!!)
        }
      }
    }
  }

  /**
   * Its fragment type is spelled OBLoanFragment with a capital B and is read by
   * ReadOBLoanFragment. The property on Fragments follows that spelling as oBLoanFragment.
   */
  data class ObLoan(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      val MAPPER: ResponseReader.ObjectReader<ObLoan> = object : ResponseReader.ObjectReader<ObLoan> {
        override fun read(reader: ResponseReader): ObLoan =
          ObLoan(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            fragments = Fragments.MAPPER.read(reader)
          )
      }
    }

    data class Fragments(
      val oBLoanFragment: OBLoanFragment
    ) {
      /**
       * Writes only the fragment; the wrapper's marshaller writes __typename before this runs.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(oBLoanFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        val MAPPER: ResponseReader.ObjectReader<Fragments> = object : ResponseReader.ObjectReader<Fragments> {
          override fun read(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment(RESPONSE_FIELDS[0], ReadOBLoanFragment.INSTANCE)!!)
        }
      }
    }
  }

  /**
   * BuyerAgent and SellerAgent hold the same LoanPartnerFragment type but are filled by different
   * reader singletons. A change to how one agent is read does not carry over to the other.
   */
  data class BuyerAgent(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      val MAPPER: ResponseReader.ObjectReader<BuyerAgent> = object : ResponseReader.ObjectReader<BuyerAgent> {
        override fun read(reader: ResponseReader): BuyerAgent =
          BuyerAgent(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            fragments = Fragments.MAPPER.read(reader)
          )
      }
    }

    data class Fragments(
      val loanPartnerFragment: LoanPartnerFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanPartnerFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        val MAPPER: ResponseReader.ObjectReader<Fragments> = object : ResponseReader.ObjectReader<Fragments> {
          // ReadBuyerAgentLoanPartnerFragment is used here; SellerAgent uses
          // ReadSellerAgentLoanPartnerFragment for the same fragment type.
          override fun read(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment(RESPONSE_FIELDS[0], ReadBuyerAgentLoanPartnerFragment.INSTANCE)!!)
        }
      }
    }
  }

  /**
   * Mirror of BuyerAgent: the same fragment type, a separate reader singleton, and its own Loan
   * field at index 8.
   */
  data class SellerAgent(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      val MAPPER: ResponseReader.ObjectReader<SellerAgent> = object : ResponseReader.ObjectReader<SellerAgent> {
        override fun read(reader: ResponseReader): SellerAgent =
          SellerAgent(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            fragments = Fragments.MAPPER.read(reader)
          )
      }
    }

    data class Fragments(
      val loanPartnerFragment: LoanPartnerFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanPartnerFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        val MAPPER: ResponseReader.ObjectReader<Fragments> = object : ResponseReader.ObjectReader<Fragments> {
          // A seller agent whose fragment reads as null throws here, just as the buyer side does.
          override fun read(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment(RESPONSE_FIELDS[0], ReadSellerAgentLoanPartnerFragment.INSTANCE)!!)
        }
      }
    }
  }

  /**
   * Element type of loan_details. Items are read through ReadLoanDetailItem and written through
   * WriteLoanDetails, and both must agree with this wrapper's shape.
   */
  data class LoanDetail(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      val MAPPER: ResponseReader.ObjectReader<LoanDetail> = object : ResponseReader.ObjectReader<LoanDetail> {
        override fun read(reader: ResponseReader): LoanDetail =
          LoanDetail(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            fragments = Fragments.MAPPER.read(reader)
          )
      }
    }

    data class Fragments(
      val loanDetailFragment: LoanDetailFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanDetailFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        val MAPPER: ResponseReader.ObjectReader<Fragments> = object : ResponseReader.ObjectReader<Fragments> {
          // The forced result means each loan detail item must carry its fragment.
          override fun read(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment(RESPONSE_FIELDS[0], ReadLoanDetailFragment.INSTANCE)!!)
        }
      }
    }
  }

  /**
   * The wrapper name is singular, while its fragment type is the plural
   * AllowableCustomFormRequestsFragment. Both are referenced by those exact names.
   */
  data class AllowableCustomFormRequest(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      val MAPPER: ResponseReader.ObjectReader<AllowableCustomFormRequest> = object : ResponseReader.ObjectReader<AllowableCustomFormRequest> {
        override fun read(reader: ResponseReader): AllowableCustomFormRequest =
          AllowableCustomFormRequest(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            fragments = Fragments.MAPPER.read(reader)
          )
      }
    }

    data class Fragments(
      val allowableCustomFormRequestsFragment: AllowableCustomFormRequestsFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(allowableCustomFormRequestsFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        val MAPPER: ResponseReader.ObjectReader<Fragments> = object : ResponseReader.ObjectReader<Fragments> {
          override fun read(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment(RESPONSE_FIELDS[0], ReadAllowableCustomFormRequestsFragment.INSTANCE)!!)
        }
      }
    }
  }

  /**
   * Element type of borrower_pairs, read through ReadBorrowerPairItem and written through
   * WriteBorrowerPairs.
   */
  data class BorrowerPair(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      val MAPPER: ResponseReader.ObjectReader<BorrowerPair> = object : ResponseReader.ObjectReader<BorrowerPair> {
        override fun read(reader: ResponseReader): BorrowerPair =
          BorrowerPair(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            fragments = Fragments.MAPPER.read(reader)
          )
      }
    }

    data class Fragments(
      val borrowerPairFragment: BorrowerPairFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(borrowerPairFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        val MAPPER: ResponseReader.ObjectReader<Fragments> = object : ResponseReader.ObjectReader<Fragments> {
          // A borrower pair item without a readable fragment throws here.
          override fun read(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment(RESPONSE_FIELDS[0], ReadBorrowerPairFragment.INSTANCE)!!)
        }
      }
    }
  }

  /**
   * A single nullable object on Loan at index 12. Its fragment type is LoanBorrowerFragment, read
   * by ReadLoanBorrowerFragment.
   */
  data class Borrower(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The ordering rule matches every other wrapper: __typename is written first, then the
      // fragment fields go into the same writer.
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      val MAPPER: ResponseReader.ObjectReader<Borrower> = object : ResponseReader.ObjectReader<Borrower> {
        override fun read(reader: ResponseReader): Borrower =
          Borrower(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            fragments = Fragments.MAPPER.read(reader)
          )
      }
    }

    data class Fragments(
      val loanBorrowerFragment: LoanBorrowerFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanBorrowerFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        val MAPPER: ResponseReader.ObjectReader<Fragments> = object : ResponseReader.ObjectReader<Fragments> {
          override fun read(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment(RESPONSE_FIELDS[0], ReadLoanBorrowerFragment.INSTANCE)!!)
        }
      }
    }
  }

  /**
   * Unlike the wrappers, it carries its fields directly: two required ID values and two optional
   * name parts, with no fragment holder.
   */
  data class ServicerProfile(
    val __typename: String,
    val id: String,
    val guid: String,
    val name: String?,
    val last_name: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Both id and guid use the ID custom type and are written from String. The casts rely on
      // indices 1 and 2 being forCustomType entries.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, guid)
      // A null name or last_name goes straight to writeString; both descriptors are marked
      // optional.
      writer.writeString(RESPONSE_FIELDS[3], name)
      writer.writeString(RESPONSE_FIELDS[4], last_name)
    }

    companion object {
      /**
       * id and guid are declared non-optional and name and last_name optional. The nullability of
       * the constructor parameters matches these flags.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
        ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null)
      )

      val MAPPER: ResponseReader.ObjectReader<ServicerProfile> = object : ResponseReader.ObjectReader<ServicerProfile> {
        // readCustomType<String> reads the ID scalar as String. A missing id or guid throws
        // through !!, while a missing name part becomes null. For a response with a name but
        // last_name null, the profile keeps the name and sets last_name = null.
        override fun read(reader: ResponseReader): ServicerProfile =
          ServicerProfile(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
            guid = reader.readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!,
            name = reader.readString(RESPONSE_FIELDS[3]),
            last_name = reader.readString(RESPONSE_FIELDS[4])
          )
      }
    }
  }
}
