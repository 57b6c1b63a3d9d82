/*
 * Reads a GraphQL response object into a LoanDetailsGroupFragment and writes it back out through
 * Apollo marshallers. Reading starts at the outer companion's invoke or read. It takes __typename,
 * and when the type condition matches it builds AsLoanDetailsGroup, which reads a title and a list
 * of rows. Each row reads its own __typename and then eleven fragment objects from that same row
 * reader. Writing runs the other way: each marshaller() writes its own fields and hands nested
 * objects to their marshallers. Every nested class has its own private fields array, and the
 * indexes used in reading and writing must point at the right positions in that array.
 */
package app.loan2

import app.loan2.LoanDetailsLoanApplicationStatusFragment as LoanDetailsStatusFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * asLoanDetailsGroup is nullable because it is read through the type-conditioned field, so only
 * objects that satisfy that condition carry a title and rows.
 */
data class LoanDetailsGroupFragment(val __typename: String, val asLoanDetailsGroup: AsLoanDetailsGroup?) {
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(fields[0], __typename)
            // When asLoanDetailsGroup is null, the safe call passes a null marshaller, and this
            // class then writes no title or rows of its own.
            writer.writeFragment(asLoanDetailsGroup?.marshaller())
        }
    }

    /**
     * Holds the group-specific data; rows keeps the order in which the response list was read.
     */
    data class AsLoanDetailsGroup(val __typename: String, val title: String, val rows: List<LoanDetailsRow>) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(fields[0], __typename)
                writer.writeString(fields[1], title)
                // Each row is written as its own object in list order, so a read followed by a
                // write keeps the rows in the same sequence.
                writer.writeList(fields[2], rows) { list, listItemWriter ->
                    list?.forEach { listItemWriter.writeObject(it.marshaller()) }
                }
            }
        }

        companion object {
            /**
             * Positions 0, 1 and 2 are the ones read and written as __typename, title and rows,
             * and all three are declared non-optional.
             */
            private val fields: Array<ResponseField> =
                arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("title", "title", null, false, null),
                    ResponseField.forList("rows", "rows", null, false, null)
                )

            /**
             * Each value is forced with !!, so a missing __typename, title or rows list throws
             * NullPointerException. A null element inside rows throws too, through map { it!! }.
             * For example, a rows list of three objects gives three LoanDetailsRow values built by
             * LoanDetailsRow.invoke, in the same order.
             */
            operator fun invoke(reader: ResponseReader): AsLoanDetailsGroup {
                return AsLoanDetailsGroup(
                    __typename = reader.readString(fields[0])!!,
                    title = reader.readString(fields[1])!!,
                    rows = reader.readList(fields[2]) { listItemReader ->
                        listItemReader.readObject { LoanDetailsRow(it) }
                    }!!.map { it!! }
                )
            }
        }
    }

    /**
     * A single row: its own __typename plus a bundle of eleven fragment views read from the same
     * object.
     */
    data class LoanDetailsRow(val __typename: String, val fragments: LoanDetailsRowFragments) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(fields[0], __typename)
                // The fragments are marshalled straight into this row's writer, not as a nested
                // object, so their fields sit beside the row's __typename.
                fragments.marshaller().marshal(writer)
            }
        }

        override fun toString(): String {
            // Overrides the data-class default so the text begins with "Row" instead of the class
            // name.
            return "Row(__typename=$__typename, fragments=$fragments)"
        }

        companion object {
            /**
             * Only index 0 is used by invoke and marshaller in this class.
             */
            private val fields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * The same reader is passed to LoanDetailsRowFragments, so all eleven fragments are
             * read from this row's object and not from a child field.
             */
            operator fun invoke(reader: ResponseReader): LoanDetailsRow {
                return LoanDetailsRow(
                    reader.readString(fields[0])!!,
                    LoanDetailsRowFragments(reader)
                )
            }
        }

        /**
         * Every property is non-null, so a row can only be built when all eleven fragments are
         * present in the response.
         */
        data class LoanDetailsRowFragments(
            val loanDetailsBorrowerTasksFragment: LoanDetailsBorrowerTasksFragment,
            val loanDetailsDividerFragment: LoanDetailsDividerFragment,
            val loanDetailsGrantOrRevokeAccessFragment: LoanDetailsGrantOrRevokeAccessFragment,
            val loanDetailsHeaderFragment: LoanDetailsHeaderFragment,
            val loanDetailsKeyValuesFragment: LoanDetailsKeyValuesFragment,
            val loanDetailsLoanApplicationStatusFragment: LoanDetailsStatusFragment,
            val loanDetailsLoanProgressFragment: LoanDetailsLoanProgressFragment,
            val loanDetailsLoanTaskFragment: LoanDetailsLoanTaskFragment,
            val loanDetailsUploadButtonsFragment: LoanDetailsUploadButtonsFragment,
            val loanDetailsRequestInfoFragment: LoanDetailsRequestInfoFragment,
            val loanDetailsButtonFragment: LoanDetailsButtonFragment
        ) {
            /**
             * Writes the fragments in the same order as the constructor parameters and the reads
             * in invoke.
             */
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller.invoke { writer ->
                    writer.writeFragment(loanDetailsBorrowerTasksFragment.marshaller())
                    writer.writeFragment(loanDetailsDividerFragment.marshaller())
                    writer.writeFragment(loanDetailsGrantOrRevokeAccessFragment.marshaller())
                    writer.writeFragment(loanDetailsHeaderFragment.marshaller())
                    writer.writeFragment(loanDetailsKeyValuesFragment.marshaller())
                    writer.writeFragment(loanDetailsLoanApplicationStatusFragment.marshaller())
                    writer.writeFragment(loanDetailsLoanProgressFragment.marshaller())
                    writer.writeFragment(loanDetailsLoanTaskFragment.marshaller())
                    writer.writeFragment(loanDetailsUploadButtonsFragment.marshaller())
                    writer.writeFragment(loanDetailsRequestInfoFragment.marshaller())
                    writer.writeFragment(loanDetailsButtonFragment.marshaller())
                }
            }

            /**
             * Uses "Fragments" as the prefix, and the row's toString embeds this text after
             * "fragments=".
             */
            override fun toString(): String {
                return "Fragments(loanDetailsBorrowerTasksFragment=$loanDetailsBorrowerTasksFragment" +
                    ", loanDetailsDividerFragment=$loanDetailsDividerFragment" +
                    ", loanDetailsGrantOrRevokeAccessFragment=$loanDetailsGrantOrRevokeAccessFragment" +
                    ", loanDetailsHeaderFragment=$loanDetailsHeaderFragment" +
                    ", loanDetailsKeyValuesFragment=$loanDetailsKeyValuesFragment" +
                    ", loanDetailsLoanApplicationStatusFragment=$loanDetailsLoanApplicationStatusFragment" +
                    ", loanDetailsLoanProgressFragment=$loanDetailsLoanProgressFragment" +
                    ", loanDetailsLoanTaskFragment=$loanDetailsLoanTaskFragment" +
                    ", loanDetailsUploadButtonsFragment=$loanDetailsUploadButtonsFragment" +
                    ", loanDetailsRequestInfoFragment=$loanDetailsRequestInfoFragment" +
                    ", loanDetailsButtonFragment=$loanDetailsButtonFragment)"
            }

            companion object {
                /**
                 * These eleven entries have no type conditions. Position k is paired with the k-th
                 * constructor argument in invoke, so reordering the array or the reads changes
                 * which fragment each entry feeds.
                 */
                private val fields: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null),
                    ResponseField.forFragment("__typename", "__typename", null),
                    ResponseField.forFragment("__typename", "__typename", null),
                    ResponseField.forFragment("__typename", "__typename", null),
                    ResponseField.forFragment("__typename", "__typename", null),
                    ResponseField.forFragment("__typename", "__typename", null),
                    ResponseField.forFragment("__typename", "__typename", null),
                    ResponseField.forFragment("__typename", "__typename", null),
                    ResponseField.forFragment("__typename", "__typename", null),
                    ResponseField.forFragment("__typename", "__typename", null),
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * Each readFragment result is forced with !!, so a null from any of the eleven
                 * throws NullPointerException and no row is built. LoanDetailsStatusFragment is
                 * the import alias for LoanDetailsLoanApplicationStatusFragment.
                 */
                operator fun invoke(reader: ResponseReader): LoanDetailsRowFragments {
                    return LoanDetailsRowFragments(
                        reader.readFragment(fields[0]) { LoanDetailsBorrowerTasksFragment(it) }!!,
                        reader.readFragment(fields[1]) { LoanDetailsDividerFragment(it) }!!,
                        reader.readFragment(fields[2]) { LoanDetailsGrantOrRevokeAccessFragment(it) }!!,
                        reader.readFragment(fields[3]) { LoanDetailsHeaderFragment(it) }!!,
                        reader.readFragment(fields[4]) { LoanDetailsKeyValuesFragment(it) }!!,
                        reader.readFragment(fields[5]) { LoanDetailsStatusFragment(it) }!!,
                        reader.readFragment(fields[6]) { LoanDetailsLoanProgressFragment(it) }!!,
                        reader.readFragment(fields[7]) { LoanDetailsLoanTaskFragment(it) }!!,
                        reader.readFragment(fields[8]) { LoanDetailsUploadButtonsFragment(it) }!!,
                        reader.readFragment(fields[9]) { LoanDetailsRequestInfoFragment(it) }!!,
                        reader.readFragment(fields[10]) { LoanDetailsButtonFragment(it) }!!
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Index 0 is the required __typename string, and index 1 is the fragment entry that only
         * applies to objects of type LoanDetailsGroup.
         */
        private val fields: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            // Only read when the object's type is LoanDetailsGroup
            ResponseField.forFragment(
                "__typename",
                "__typename",
                listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsGroup")))
            )
        )

        /**
         * A named entry point that gives the same result as calling the companion's invoke.
         */
        fun read(reader: ResponseReader): LoanDetailsGroupFragment = invoke(reader)

        /**
         * __typename is required and forced with !!. asLoanDetailsGroup comes from the conditioned
         * fragment and is kept nullable. For an object whose __typename is "LoanDetailsGroup",
         * both parts are filled. For another type, the condition on fields[1] leaves
         * asLoanDetailsGroup null.
         */
        operator fun invoke(reader: ResponseReader): LoanDetailsGroupFragment {
            return LoanDetailsGroupFragment(
                __typename = reader.readString(fields[0])!!,
                asLoanDetailsGroup = reader.readFragment(
                    fields[1]) { AsLoanDetailsGroup(it) }
            )
        }
    }
}
