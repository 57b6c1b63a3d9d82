/*
 * Converts a GraphQL fragment, made of a type name and a list of loan-detail rows, to and from
 * Apollo's response reader and writer. Reading goes top down. The outer read takes __typename and
 * the row list, and each list item goes to LoanDetailsRow.read. That method reads its own
 * __typename and then hands the same reader to Fragments.read for twelve nested fragments. Writing
 * mirrors this through the marshaller() methods, each returning a ResponseFieldMarshaller that
 * writes the same fields in the same order, and every level picks its fields by index from a
 * companion RESPONSE_FIELDS array filled in an init block.
 */
package app.loan2

import app.loan2.LoanDetailsLoanApplicationStatusFragment as LoanDetailsStatusFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Both properties are non-null: read() forces every value with !!, so a response missing
 * __typename, the list or any list item throws instead of producing an instance.
 */
data class LoanDetailsRowsFragment(val __typename: String, val loanDetailsRows: List<LoanDetailsRow>) {
    /**
     * Nothing is written here; the returned marshaller writes __typename under RESPONSE_FIELDS[0]
     * and then the rows under RESPONSE_FIELDS[1] only when marshal is called on it.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller({ writer ->
            writer.writeString(LoanDetailsRowsFragment.Companion.RESPONSE_FIELDS.get(0), this.__typename)
            // The lambda receives the list given to writeList and writes each row as one nested
            // object through that row's own marshaller; an empty list writes no items.
            writer.writeList(LoanDetailsRowsFragment.Companion.RESPONSE_FIELDS.get(1), this.loanDetailsRows, { list, listItemWriter -> if (list != null) for (row in list) {
                listItemWriter.writeObject(row.marshaller())
            } })
        })
    }

    /**
     * One entry of loanDetailsRows, holding its __typename and the twelve fragments read from that
     * same response object.
     */
    data class LoanDetailsRow(
        val __typename: String,
        val fragments: LoanDetailsRowsFragment.LoanDetailsRow.Fragments,
    ) {
        /**
         * Writes __typename, then runs the Fragments marshaller on this same writer, so the
         * fragments' fields land in the row's object next to the type name rather than under a key
         * of their own.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller({ writer ->
                writer.writeString(LoanDetailsRowsFragment.LoanDetailsRow.Companion.RESPONSE_FIELDS.get(0), this.__typename)
                this.fragments.marshaller().marshal(writer)
            })
        }

        /**
         * Holds one instance of each of twelve fragments; the constructor order matches the
         * RESPONSE_FIELDS indices 0 to 11 used by read() and the write order in marshaller().
         */
        data class Fragments(val loanDetailsBorrowerTasksFragment: LoanDetailsBorrowerTasksFragment,
            val loanDetailsDividerFragment: LoanDetailsDividerFragment,
            val loanDetailsGrantOrRevokeAccessFragment: LoanDetailsGrantOrRevokeAccessFragment,
            val loanDetailsGroupFragment: LoanDetailsGroupFragment,
            val loanDetailsHeaderFragment: LoanDetailsHeaderFragment,
            val loanDetailsKeyValuesFragment: LoanDetailsKeyValuesFragment,
            val loanDetailsLoanApplicationStatusFragment: LoanDetailsStatusFragment,
            val loanDetailsLoanProgressFragment: LoanDetailsLoanProgressFragment,
            val loanDetailsLoanTaskFragment: LoanDetailsLoanTaskFragment,
            val loanDetailsUploadButtonsFragment: LoanDetailsUploadButtonsFragment,
            val loanDetailsRequestInfoFragment: LoanDetailsRequestInfoFragment,
            val loanDetailsButtonFragment: LoanDetailsButtonFragment) {
            /**
             * Writes the twelve fragments one after another through writeFragment, in constructor
             * order; writeFragment receives only a marshaller and no ResponseField, unlike the
             * writeString and writeList calls above.
             */
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller({ writer ->
                    writer.writeFragment(
                        this.loanDetailsBorrowerTasksFragment.marshaller()
                    )
                    writer.writeFragment(
                        this.loanDetailsDividerFragment.marshaller()
                    )
                    writer.writeFragment(
                        this.loanDetailsGrantOrRevokeAccessFragment.marshaller()
                    )
                    writer.writeFragment(
                        this.loanDetailsGroupFragment.marshaller()
                    )
                    writer.writeFragment(
                        this.loanDetailsHeaderFragment.marshaller()
                    )
                    writer.writeFragment(
                        this.loanDetailsKeyValuesFragment.marshaller()
                    )
                    writer.writeFragment(
                        this.loanDetailsLoanApplicationStatusFragment.marshaller()
                    )
                    writer.writeFragment(
                        this.loanDetailsLoanProgressFragment.marshaller()
                    )
                    writer.writeFragment(
                        this.loanDetailsLoanTaskFragment.marshaller()
                    )
                    writer.writeFragment(
                        this.loanDetailsUploadButtonsFragment.marshaller()
                    )
                    writer.writeFragment(
                        this.loanDetailsRequestInfoFragment.marshaller()
                    )
                    writer.writeFragment(
                        this.loanDetailsButtonFragment.marshaller()
                    )
                })
            }

            companion object {
                // One fragment spread per entry, read in this order by read()
                private val RESPONSE_FIELDS: Array<ResponseField>

                /**
                 * Reads one fragment per RESPONSE_FIELDS entry, from index 0 to 11, and forces
                 * every result with !!, so a null for any of them throws a NullPointerException
                 * and no Fragments is built.
                 */
                fun read(reader: ResponseReader): LoanDetailsRowsFragment.LoanDetailsRow.Fragments {
                    // The lambda's reader parameter shadows the outer one: it is the reader that
                    // readFragment supplies, and that is what each fragment's own read receives.
                    val borrowerTasksFragment: LoanDetailsBorrowerTasksFragment = reader.readFragment(LoanDetailsRowsFragment.LoanDetailsRow.Fragments.Companion.RESPONSE_FIELDS.get(0), { reader ->
                        LoanDetailsBorrowerTasksFragment.Companion.read(reader)
                    })!!
                    val dividerFragment: LoanDetailsDividerFragment = reader.readFragment(LoanDetailsRowsFragment.LoanDetailsRow.Fragments.Companion.RESPONSE_FIELDS.get(1), { reader -> LoanDetailsDividerFragment.Companion.read(reader) })!!
                    val grantOrRevokeAccessFragment: LoanDetailsGrantOrRevokeAccessFragment = reader.readFragment(LoanDetailsRowsFragment.LoanDetailsRow.Fragments.Companion.RESPONSE_FIELDS.get(2), { reader -> LoanDetailsGrantOrRevokeAccessFragment.Companion.read(reader) })!!
                    val groupFragment: LoanDetailsGroupFragment = reader.readFragment(LoanDetailsRowsFragment.LoanDetailsRow.Fragments.Companion.RESPONSE_FIELDS.get(3), { reader ->
                        LoanDetailsGroupFragment.Companion.read(reader)
                    })!!
                    val headerFragment: LoanDetailsHeaderFragment = reader.readFragment(LoanDetailsRowsFragment.LoanDetailsRow.Fragments.Companion.RESPONSE_FIELDS.get(4), { reader ->
                        LoanDetailsHeaderFragment.Companion.read(
                            reader
                        )
                    })!!
                    val keyValuesFragment: LoanDetailsKeyValuesFragment = reader.readFragment(LoanDetailsRowsFragment.LoanDetailsRow.Fragments.Companion.RESPONSE_FIELDS.get(5), { reader ->
                        LoanDetailsKeyValuesFragment.Companion.read(
                            reader
                        )
                    })!!
                    // LoanDetailsStatusFragment is the import alias for
                    // LoanDetailsLoanApplicationStatusFragment, so this calls that class's
                    // companion read.
                    val loanApplicationStatusFragment: LoanDetailsStatusFragment = reader.readFragment(LoanDetailsRowsFragment.LoanDetailsRow.Fragments.Companion.RESPONSE_FIELDS.get(6), { reader ->
                        LoanDetailsStatusFragment.read(
                            reader
                        )
                    })!!
                    val loanProgressFragment: LoanDetailsLoanProgressFragment = reader.readFragment(LoanDetailsRowsFragment.LoanDetailsRow.Fragments.Companion.RESPONSE_FIELDS.get(7), { reader ->
                        LoanDetailsLoanProgressFragment.Companion.read(
                            reader
                        )
                    })!!
                    val loanTaskFragment: LoanDetailsLoanTaskFragment = reader.readFragment(LoanDetailsRowsFragment.LoanDetailsRow.Fragments.Companion.RESPONSE_FIELDS.get(8), { reader -> LoanDetailsLoanTaskFragment.Companion.read(reader) })!!
                    val uploadButtonsFragment: LoanDetailsUploadButtonsFragment = reader.readFragment(LoanDetailsRowsFragment.LoanDetailsRow.Fragments.Companion.RESPONSE_FIELDS.get(9), { reader ->
                        LoanDetailsUploadButtonsFragment.Companion.read(
                            reader
                        )
                    })!!
                    val requestInfoFragment: LoanDetailsRequestInfoFragment = reader.readFragment(LoanDetailsRowsFragment.LoanDetailsRow.Fragments.Companion.RESPONSE_FIELDS.get(10), { reader ->
                        LoanDetailsRequestInfoFragment.read(
                            reader
                        )
                    })!!
                    val buttonFragment: LoanDetailsButtonFragment = reader.readFragment(LoanDetailsRowsFragment.LoanDetailsRow.Fragments.Companion.RESPONSE_FIELDS.get(11), { reader -> LoanDetailsButtonFragment.Companion.read(reader) })!!
                    // Arguments are positional, but every parameter has a distinct type, so a
                    // misordered argument fails to compile rather than silently swapping
                    // fragments.
                    return LoanDetailsRowsFragment.LoanDetailsRow.Fragments(
                        borrowerTasksFragment, dividerFragment, grantOrRevokeAccessFragment, groupFragment,
                        headerFragment, keyValuesFragment, loanApplicationStatusFragment, loanProgressFragment,
                        loanTaskFragment, uploadButtonsFragment, requestInfoFragment, buttonFragment
                    )
                }

                init {
                    // All twelve entries share the same forFragment arguments with null
                    // conditions; read() tells them apart only by their index.
                    RESPONSE_FIELDS = arrayOf<ResponseField>(
                        ResponseField.Companion.forFragment("__typename", "__typename", null),
                        ResponseField.Companion.forFragment("__typename", "__typename", null),
                        ResponseField.Companion.forFragment("__typename", "__typename", null),
                        ResponseField.Companion.forFragment("__typename", "__typename", null),
                        ResponseField.Companion.forFragment("__typename", "__typename", null),
                        ResponseField.Companion.forFragment("__typename", "__typename", null),
                        ResponseField.Companion.forFragment("__typename", "__typename", null),
                        ResponseField.Companion.forFragment("__typename", "__typename", null),
                        ResponseField.Companion.forFragment("__typename", "__typename", null),
                        ResponseField.Companion.forFragment("__typename", "__typename", null),
                        ResponseField.Companion.forFragment("__typename", "__typename", null),
                        ResponseField.Companion.forFragment("__typename", "__typename", null)
                    )
                }
            }
        }

        companion object {
            /**
             * Index 0 is the row's __typename string field, used by both read() and marshaller().
             */
            private val RESPONSE_FIELDS: Array<ResponseField>

            /**
             * Reads __typename first and then passes the same reader to Fragments.read, so the
             * fragments come from the object that held the type name; a missing __typename throws
             * through !! before any fragment is read.
             */
            fun read(reader: ResponseReader): LoanDetailsRowsFragment.LoanDetailsRow {
                val typename: String = reader.readString(LoanDetailsRowsFragment.LoanDetailsRow.Companion.RESPONSE_FIELDS.get(0))!!
                val fragments: LoanDetailsRowsFragment.LoanDetailsRow.Fragments = LoanDetailsRowsFragment.LoanDetailsRow.Fragments.Companion.read(reader)
                return LoanDetailsRowsFragment.LoanDetailsRow(typename, fragments)
            }

            /**
             * The companion is initialized on first access, before read() can run, so
             * RESPONSE_FIELDS is always set when read() indexes it.
             */
            init {
                RESPONSE_FIELDS = arrayOf<ResponseField>(
                    ResponseField.Companion.forString("__typename", "__typename", null, false, null),
                    ResponseField.Companion.forString("__typename", "__typename", null, false, null)
                )
            }
        }

    }

    companion object {
        private val RESPONSE_FIELDS: Array<ResponseField>

        /**
         * Lets callers write LoanDetailsRowsFragment(reader): the constructor needs a String and a
         * list, so a single ResponseReader argument resolves to this operator, which delegates to
         * read().
         */
        operator fun invoke(reader: ResponseReader): LoanDetailsRowsFragment = read(reader)

        /**
         * Reads __typename and then the rows; for example, a response with two row objects gives a
         * list of two LoanDetailsRow values, each built by LoanDetailsRow.read on its item's
         * reader, while an empty array gives an empty list.
         */
        fun read(reader: ResponseReader): LoanDetailsRowsFragment {
            val typename: String = reader.readString(LoanDetailsRowsFragment.Companion.RESPONSE_FIELDS.get(0))!!
            // readList returns a nullable list of nullable items: the first !! rejects a missing
            // list and map { it!! } rejects any null item, both with a NullPointerException,
            // leaving a List<LoanDetailsRow>.
            val loanDetailsRows: List<LoanDetailsRowsFragment.LoanDetailsRow> = reader.readList<LoanDetailsRowsFragment.LoanDetailsRow>(LoanDetailsRowsFragment.Companion.RESPONSE_FIELDS.get(1), { listItemReader ->
                listItemReader.readObject<LoanDetailsRowsFragment.LoanDetailsRow>({ reader ->
                    LoanDetailsRowsFragment.LoanDetailsRow.Companion.read(reader)
                })
            })!!.map { it!! }
            return LoanDetailsRowsFragment(typename, loanDetailsRows)
        }

        init {
            // The list field's optional flag, its fourth argument, is false, in line with the !!
            // checks that read() applies to it.
            RESPONSE_FIELDS = arrayOf<ResponseField>(
                ResponseField.Companion.forString("__typename", "__typename", null, false, null),
                ResponseField.Companion.forList("loanDetailsRows", "loanDetailsRows", null, false, null)
            )
        }
    }
}
