/*
 * Converts one GraphQL loan snapshot object between Apollo's
 * ResponseReader/ResponseFieldMarshaller streams and an immutable Kotlin data class, in both
 * directions. Each companion has a private fields array that describes every response key, its
 * GraphQL kind and whether it is optional. The reading invoke factory and the writing marshaller
 * both index into that array by position, so the array, the reads and the writes must stay
 * aligned. Each nested object repeats the same pattern with its own fields array, and the outer
 * reader and writer delegate to those nested types recursively. The wrapper types Loan_milestone,
 * Borrower_pair and Ob_loan carry only __typename plus a Fragments holder, which hands the rest of
 * the object to a separately defined fragment class.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

/**
 * Holds the parsed snapshot. Non-null properties here match fields entries whose optional flag is
 * false, and invoke enforces them with !!.
 */
data class PaginatedLoanSnapshotFragment(
        val __typename: String,

        val id: String,

        val guid: String,

        val loan_amount: Double?,

        val created_at: Date,

        val updated_at: Date,

        val active: Boolean?,

        val is_last_completed_milestone_visible: Boolean?,

        val loan_milestones: List<Loan_milestone?>,

        val borrower_pairs: List<Borrower_pair?>?,

        val rate_locked: Boolean?,

        val rate_lock_enabled: Boolean?,

        val rate_lock_color: String?,

        val ob_loan: Ob_loan?,

        val appraisals: List<Appraisal?>?,

        val disclosure_alert_count: Int?,

        val pending_voa_orders: Int?,

        val needing_report_approval_voa_orders: Int?,

        val partner_can_view_doc_status_section: Boolean?,

        val partner_can_view_milestones: Boolean?,

        val partner_loan_task_count: Partner_loan_task_count?
) {
    /**
     * Returns a fresh marshaller on each call. Nothing is written until Apollo runs the lambda
     * with a writer, and the writes then go through fields indices 0 to 20 in order.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
            writer.writeString(fields[0], __typename)
            // id and guid are declared as ID custom scalars. The entry must be cast to
            // CustomTypeField before writeCustom accepts it, because the array is typed as plain
            // ResponseField.
            writer.writeCustom(fields[1] as ResponseField.CustomTypeField, id)
            writer.writeCustom(fields[2] as ResponseField.CustomTypeField, guid)
            writer.writeDouble(fields[3], loan_amount)
            // Dates go through the ISO8601DATETIME custom type rather than writeString, so their
            // text form comes from the custom type handling the client uses for that type.
            writer.writeCustom(fields[4] as ResponseField.CustomTypeField, created_at)
            writer.writeCustom(fields[5] as ResponseField.CustomTypeField, updated_at)
            writer.writeBoolean(fields[6], active)
            writer.writeBoolean(fields[7], is_last_completed_milestone_visible)
            // Each element is written through its own marshaller, and a null element becomes
            // writeObject(null). A list [milestone, null] is therefore written with two slots, the
            // second one null, while a null list skips the loop entirely.
            writer.writeList(fields[8], loan_milestones) { value, listItemWriter ->
                if (value != null) {
                    for (item in value) {
                        listItemWriter.writeObject(item?.marshaller())
                    }
                }
            }
            writer.writeList(fields[9], borrower_pairs) { value, listItemWriter ->
                if (value != null) {
                    for (item in value) {
                        listItemWriter.writeObject(item?.marshaller())
                    }
                }
            }
            writer.writeBoolean(fields[10], rate_locked)
            writer.writeBoolean(fields[11], rate_lock_enabled)
            writer.writeString(fields[12], rate_lock_color)
            // When ob_loan is null, the safe call passes null and no nested marshaller is built.
            writer.writeObject(fields[13], ob_loan?.marshaller())
            writer.writeList(fields[14], appraisals) { value, listItemWriter ->
                if (value != null) {
                    for (item in value) {
                        listItemWriter.writeObject(item?.marshaller())
                    }
                }
            }
            // The three counters are nullable Ints written as they are, so zero and null stay
            // distinct in the output.
            writer.writeInt(fields[15], disclosure_alert_count)
            writer.writeInt(fields[16], pending_voa_orders)
            writer.writeInt(fields[17], needing_report_approval_voa_orders)
            writer.writeBoolean(fields[18], partner_can_view_doc_status_section)
            writer.writeBoolean(fields[19], partner_can_view_milestones)
            // This is the last index, 20. A property added to the class needs a new entry after it
            // and matching calls in both marshaller and invoke.
            writer.writeObject(fields[20], partner_loan_task_count?.marshaller())
        }
    }

    /**
     * fields is private to this companion, so only marshaller and invoke read it. Reordering an
     * entry means updating every index that names it in both methods.
     */
    companion object {
        /**
         * Twenty-one entries, indices 0 to 20, one per constructor property in the same order. In
         * each forX call the two strings are the response name and field name, null is the
         * argument map, the boolean is the optional flag and the last null is the condition list.
         */
        private val fields = arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null), com.apollographql.apollo.api.ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null), com.apollographql.apollo.api.ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null), com.apollographql.apollo.api.ResponseField.forDouble("loan_amount", "loan_amount", null, true, null), com.apollographql.apollo.api.ResponseField.forCustomType("created_at", "created_at", null, false, FieldDataType.ISO8601DATETIME, null), com.apollographql.apollo.api.ResponseField.forCustomType("updated_at", "updated_at", null, false, FieldDataType.ISO8601DATETIME, null), com.apollographql.apollo.api.ResponseField.forBoolean("active", "active", null, true, null), com.apollographql.apollo.api.ResponseField.forBoolean("is_last_completed_milestone_visible", "is_last_completed_milestone_visible", null, true, null), com.apollographql.apollo.api.ResponseField.forList("loan_milestones", "loan_milestones", null, false, null), com.apollographql.apollo.api.ResponseField.forList("borrower_pairs", "borrower_pairs", null, true, null), com.apollographql.apollo.api.ResponseField.forBoolean("rate_locked", "rate_locked", null, true, null), com.apollographql.apollo.api.ResponseField.forBoolean("rate_lock_enabled", "rate_lock_enabled", null, true, null), com.apollographql.apollo.api.ResponseField.forString("rate_lock_color", "rate_lock_color", null, true, null), com.apollographql.apollo.api.ResponseField.forObject("ob_loan", "ob_loan", null, true, null), com.apollographql.apollo.api.ResponseField.forList("appraisals", "appraisals", null, true, null),
                com.apollographql.apollo.api.ResponseField.forInt("disclosure_alert_count", "disclosure_alert_count", null, true, null),
                com.apollographql.apollo.api.ResponseField.forInt("pending_voa_orders", "pending_voa_orders", null, true, null), com.apollographql.apollo.api.ResponseField.forInt("needing_report_approval_voa_orders", "needing_report_approval_voa_orders", null, true, null), com.apollographql.apollo.api.ResponseField.forBoolean("partner_can_view_doc_status_section", "partner_can_view_doc_status_section", null, true, null), com.apollographql.apollo.api.ResponseField.forBoolean("partner_can_view_milestones", "partner_can_view_milestones", null, true, null), com.apollographql.apollo.api.ResponseField.forObject("partner_loan_task_count", "partner_loan_task_count", null, true, null))

        /**
         * Builds the snapshot by reading each entry in index order. Every non-optional field is
         * unwrapped with !!, so a response missing __typename, id, guid, either date or
         * loan_milestones throws NullPointerException instead of yielding a partial object.
         */
        operator fun invoke(reader: ResponseReader): PaginatedLoanSnapshotFragment {
            val __typename = reader.readString(fields[0])!!
            // readCustomType<String> expects the ID custom type to come back as a String. The cast
            // narrows the plain ResponseField entry, as in the marshaller.
            val id = reader.readCustomType<String>(fields[1] as ResponseField.CustomTypeField)!!
            val guid = reader.readCustomType<String>(fields[2] as ResponseField.CustomTypeField)!!
            // loan_amount is optional, so a null read is kept as null.
            val loanAmount = reader.readDouble(fields[3])
            val createdAt = reader.readCustomType<Date>(fields[4] as ResponseField.CustomTypeField)!!
            val updatedAt = reader.readCustomType<Date>(fields[5] as ResponseField.CustomTypeField)!!
            val active = reader.readBoolean(fields[6])
            val isLastCompletedMilestoneVisible = reader.readBoolean(fields[7])
            // The inner lambda's reader shadows the outer one and covers a single list element,
            // which Loan_milestone's own factory builds. The list itself is required, but its
            // elements may still be null.
            val loanMilestones = reader.readList(fields[8]) { reader ->
                reader.readObject { reader -> Loan_milestone(reader) }
            }!!
            // Unlike loan_milestones, borrower_pairs is optional, so a null list is kept rather
            // than unwrapped.
            val borrowerPairs = reader.readList(fields[9]) { reader ->
                reader.readObject { reader -> Borrower_pair(reader) }
            }
            val rateLocked = reader.readBoolean(fields[10])
            val rateLockEnabled = reader.readBoolean(fields[11])
            val rateLockColor = reader.readString(fields[12])
            // readObject hands a sub-reader for the ob_loan object to Ob_loan's factory, and the
            // result is null when the key is null.
            val obLoan = reader.readObject(fields[13]) { reader -> Ob_loan(reader) }
            val appraisals = reader.readList(fields[14]) { reader ->
                reader.readObject { reader -> Appraisal(reader) }
            }
            val disclosureAlertCount = reader.readInt(fields[15])
            val pendingVoaOrders = reader.readInt(fields[16])
            val needingReportApprovalVoaOrders = reader.readInt(fields[17])
            val partnerCanViewDocStatusSection = reader.readBoolean(fields[18])
            val partnerCanViewMilestones = reader.readBoolean(fields[19])
            // These task counts are optional, so a null read leaves partner_loan_task_count null
            // on the snapshot.
            val partnerLoanTaskCount = reader.readObject(fields[20]) { reader -> Partner_loan_task_count(reader) }
            // The arguments are positional and must follow the constructor's declared order.
            // Swapping two of the same type, such as the Boolean flags, would still compile but
            // would assign values to the wrong properties.
            return PaginatedLoanSnapshotFragment(__typename, id, guid, loanAmount,
                    createdAt, updatedAt, active, isLastCompletedMilestoneVisible,
                    loanMilestones, borrowerPairs, rateLocked, rateLockEnabled,
                    rateLockColor, obLoan, appraisals, disclosureAlertCount,
                    pendingVoaOrders, needingReportApprovalVoaOrders, partnerCanViewDocStatusSection, partnerCanViewMilestones,
                    partnerLoanTaskCount)
        }
    }

    /**
     * One milestone entry: its __typename plus the fragment-backed data read from the same object.
     */
    data class Loan_milestone(
            val __typename: String,

            val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(fields[0], __typename)
                // The fragment writes its fields into the same writer, after __typename, rather
                // than under a separate key.
                fragments.marshaller().marshal(writer)
            }
        }

        companion object {
            private val fields = arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null), com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null))

            operator fun invoke(reader: ResponseReader): Loan_milestone {
                val __typename = reader.readString(fields[0])!!
                // Fragments is built from the same reader after __typename, so the fragment reads
                // its fields from the milestone object itself.
                val fragments = Fragments(reader)
                return Loan_milestone(__typename, fragments)
            }
        }

        /**
         * Holds the single fragment that supplies the milestone's remaining fields.
         */
        data class Fragments(
                val loanMilestoneFragment: LoanMilestoneFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->

                    // write fragment data to writer
                    writer.writeFragment(loanMilestoneFragment.marshaller())
                }
            }

            companion object {
                private val fields = arrayOf(com.apollographql.apollo.api.ResponseField.forFragment("__typename", "__typename", null))

                operator fun invoke(reader: ResponseReader): Fragments {
                    val loanMilestoneFragment = reader.readFragment(fields[0]) { reader ->
                        LoanMilestoneFragment(reader)
                    }
                    // A null fragment read throws here, so every non-null milestone element must
                    // yield a LoanMilestoneFragment.
                    return Fragments(loanMilestoneFragment!!)
                }
            }
        }
    }

    /**
     * Same wrapper shape as Loan_milestone, delegating each borrower pair's data to
     * BorrowerPairFragment.
     */
    data class Borrower_pair(
            val __typename: String,

            val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(fields[0], __typename)
                fragments.marshaller().marshal(writer)
            }
        }

        companion object {
            private val fields = arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null), com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null))

            operator fun invoke(reader: ResponseReader): Borrower_pair {
                val __typename = reader.readString(fields[0])!!
                // Read after __typename from the same reader, as in Loan_milestone.
                val fragments = Fragments(reader)
                return Borrower_pair(__typename, fragments)
            }
        }

        data class Fragments(
                val borrowerPairFragment: BorrowerPairFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->

                    // write fragment data to writer
                    writer.writeFragment(borrowerPairFragment.marshaller())
                }
            }

            companion object {
                private val fields = arrayOf(com.apollographql.apollo.api.ResponseField.forFragment("__typename", "__typename", null))

                operator fun invoke(reader: ResponseReader): Fragments {
                    val borrowerPairFragment = reader.readFragment(fields[0]) { reader ->
                        BorrowerPairFragment(reader)
                    }
                    // The !! makes BorrowerPairFragment mandatory for every non-null borrower pair
                    // element.
                    return Fragments(borrowerPairFragment!!)
                }
            }
        }
    }

    /**
     * Same wrapper shape again, delegating the ob_loan object's data to OBLoanFragment.
     */
    data class Ob_loan(
            val __typename: String,

            val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(fields[0], __typename)
                fragments.marshaller().marshal(writer)
            }
        }

        companion object {
            private val fields = arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null), com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null))

            operator fun invoke(reader: ResponseReader): Ob_loan {
                val __typename = reader.readString(fields[0])!!
                val fragments = Fragments(reader)
                return Ob_loan(__typename, fragments)
            }
        }

        data class Fragments(
                val oBLoanFragment: OBLoanFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->

                    // write fragment data to writer
                    writer.writeFragment(oBLoanFragment.marshaller())
                }
            }

            companion object {
                private val fields = arrayOf(com.apollographql.apollo.api.ResponseField.forFragment("__typename", "__typename", null))

                operator fun invoke(reader: ResponseReader): Fragments {
                    val oBLoanFragment = reader.readFragment(fields[0]) { reader ->
                        OBLoanFragment(reader)
                    }
                    // This throws NullPointerException if the fragment read returns null, so every
                    // Ob_loan must carry a OBLoanFragment.
                    return Fragments(oBLoanFragment!!)
                }
            }
        }
    }

    /**
     * One entry of an appraisal history list, with a required servicer_read flag.
     */
    data class Node(
            val __typename: String,

            val servicer_read: Boolean
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(fields[0], __typename)
                writer.writeBoolean(fields[1], servicer_read)
            }
        }

        companion object {
            private val fields = arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null), com.apollographql.apollo.api.ResponseField.forBoolean("servicer_read", "servicer_read", null, false, null))

            operator fun invoke(reader: ResponseReader): Node {
                val __typename = reader.readString(fields[0])!!
                // servicer_read is declared non-optional, so a null or missing value throws
                // NullPointerException here.
                val servicerRead = reader.readBoolean(fields[1])!!
                return Node(__typename, servicerRead)
            }
        }
    }

    /**
     * Wraps an optional list of Node entries and is read as the appraisal_histories child of
     * Appraisal.
     */
    data class Appraisal_histories(
            val __typename: String,

            val nodes: List<Node?>?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(fields[0], __typename)
                // Same list-writing pattern as the outer lists: a null nodes list writes no items,
                // and null items are written as null objects.
                writer.writeList(fields[1], nodes) { value, listItemWriter ->
                    if (value != null) {
                        for (item in value) {
                            listItemWriter.writeObject(item?.marshaller())
                        }
                    }
                }
            }
        }

        companion object {
            private val fields = arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null), com.apollographql.apollo.api.ResponseField.forList("nodes", "nodes", null, true, null))

            operator fun invoke(reader: ResponseReader): Appraisal_histories {
                val __typename = reader.readString(fields[0])!!
                // nodes is optional, so there is no !!. Each element is parsed by Node's factory.
                val nodes = reader.readList(fields[1]) { reader ->
                    reader.readObject { reader -> Node(reader) }
                }
                return Appraisal_histories(__typename, nodes)
            }
        }
    }

    /**
     * One appraisal, holding only its optional history object.
     */
    data class Appraisal(
            val __typename: String,

            val appraisal_histories: Appraisal_histories?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(fields[0], __typename)
                // A null appraisal_histories is passed through as a null object.
                writer.writeObject(fields[1], appraisal_histories?.marshaller())
            }
        }

        companion object {
            private val fields = arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null), com.apollographql.apollo.api.ResponseField.forObject("appraisal_histories", "appraisal_histories", null, true, null))

            operator fun invoke(reader: ResponseReader): Appraisal {
                val __typename = reader.readString(fields[0])!!
                val appraisalHistories = reader.readObject(fields[1]) { reader ->
                    Appraisal_histories(reader)
                }
                return Appraisal(__typename, appraisalHistories)
            }
        }
    }

    /**
     * Completed and total task counts, both required.
     */
    data class Partner_loan_task_count(
            val __typename: String,

            val complete: Int,

            val total: Int
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(fields[0], __typename)
                writer.writeInt(fields[1], complete)
                writer.writeInt(fields[2], total)
            }
        }

        companion object {
            /**
             * complete and total are both non-optional Int entries. A value of complete 3 and
             * total 5 is read back exactly, but null for either throws when read.
             */
            private val fields = arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null), com.apollographql.apollo.api.ResponseField.forInt("complete", "complete", null, false, null), com.apollographql.apollo.api.ResponseField.forInt("total", "total", null, false, null))

            operator fun invoke(reader: ResponseReader): Partner_loan_task_count {
                val __typename = reader.readString(fields[0])!!
                // complete is read before total, matching fields indices 1 and 2, and the !! turns
                // a missing value into NullPointerException.
                val complete = reader.readInt(fields[1])!!
                val total = reader.readInt(fields[2])!!
                return Partner_loan_task_count(__typename, complete, total)
            }
        }
    }

}
