/*
 * Converts one card content item between an Apollo GraphQL response and Kotlin objects: a
 * __typename string plus a Fragments holder with one slot per card kind. Reading starts at the
 * companion map, which reads __typename and then hands the same reader to Fragments.map. Writing
 * starts at marshaller, which writes __typename and then runs the Fragments marshaller on the same
 * writer. A slot is filled only when the item's type matches that slot's type condition, so the
 * other slots stay null.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class CardContentItemsFragment (
    val __typename: String,

        val fragments: Fragments


)
{
    /**
     * Holds one nullable slot per card kind; a slot is null when the response item is of another
     * type.
     */
    data class Fragments (
        val tidbitFragment: TidbitFragment?,

        val dividerFragment: DividerFragment?,

        val titleFragment: TitleFragment?,

        val milestoneFragment: MilestoneFragment?,

        val zeroStateCardFragment: ZeroStateCardFragment?
    ) {
        /**
         * Writes each present fragment through its own marshaller, in the same slot order that map
         * reads them; absent slots pass a null marshaller instead of being skipped.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeFragment(
                    tidbitFragment?.marshaller()
                )
                writer.writeFragment(
                    dividerFragment?.marshaller()
                )
                writer.writeFragment(
                    titleFragment?.marshaller()
                )
                writer.writeFragment(
                    milestoneFragment?.marshaller()
                )
                writer.writeFragment(
                    zeroStateCardFragment?.marshaller()
                )
            }
        }

        companion object  {
            /**
             * Index order is the contract with map: 0 is Tidbit, 1 Divider, 2 Title, 3 Milestone,
             * 4 ZeroStateCard, so reordering entries here without reordering map pairs a type
             * condition with the wrong reader.
             */
            val fields: Array<ResponseField> = arrayOf(
                ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Tidbit")))),
                ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Divider")))),
                ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Title")))),
                ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Milestone")))),
                ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("ZeroStateCard"))))

            )

            /**
             * Tries every fragment against the current item; Apollo runs a reader only when the
             * item's __typename satisfies that field's type condition, and otherwise returns null.
             * For a Divider item only dividerFragment comes back non-null.
             */
            fun map(reader: ResponseReader): Fragments {
                val tidbitFragment = reader.readFragment<TidbitFragment>(fields[0], TidbitReader)
                val dividerFragment = reader.readFragment<DividerFragment>(fields[1], DividerReader)
                val titleFragment = reader.readFragment<TitleFragment>(fields[2], TitleReader)
                val milestoneFragment = reader.readFragment<MilestoneFragment>(fields[3], MilestoneReader)
                val zeroStateCardFragment = reader.readFragment<ZeroStateCardFragment>(fields[4], ZeroStateCardReader)

                return Fragments(
                    tidbitFragment = tidbitFragment,
                    dividerFragment = dividerFragment,
                    titleFragment = titleFragment,
                    milestoneFragment = milestoneFragment,
                    zeroStateCardFragment = zeroStateCardFragment
                )
            }

            /**
             * Each reader object is a Function1 so it can be passed to readFragment, and it only
             * delegates to the matching fragment's map.
             */
            object TitleReader: Function1<ResponseReader, TitleFragment>
            {
                override fun invoke(reader: ResponseReader): TitleFragment {return TitleFragment.map(reader) }
            }

            object TidbitReader: Function1<ResponseReader, TidbitFragment>
            {
                override fun invoke(reader: ResponseReader): TidbitFragment {return TidbitFragment.map(reader) }
            }

            object DividerReader: Function1<ResponseReader, DividerFragment>
            {
                override fun invoke(reader: ResponseReader): DividerFragment {return DividerFragment.map(reader) }
            }

            object ZeroStateCardReader: Function1<ResponseReader, ZeroStateCardFragment>
            {
                override fun invoke(reader: ResponseReader): ZeroStateCardFragment {return ZeroStateCardFragment.map(reader) }
            }

            object MilestoneReader: Function1<ResponseReader, MilestoneFragment>
            {
                override fun invoke(reader: ResponseReader): MilestoneFragment {return MilestoneFragment.map(reader) }
            }
        }
    }

    /**
     * Writes __typename first and then the fragments into the same writer, the order in which map
     * reads them.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
            writer.run {
                writeString(fields[0],__typename)
            }
            fragments.marshaller().marshal(writer)

        }
    }

    companion object  {
        val fields:Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("__typename", "__typename", null, false, null)
        )

        /**
         * Reads __typename before the fragments from the same reader; the !! throws if the
         * response lacks __typename, which the field declares as not nullable.
         */
        fun map(reader: ResponseReader) : CardContentItemsFragment{
            val __typename = reader.readString(fields[0])
            val fragments = Fragments.map(reader)

            return CardContentItemsFragment(
                __typename = __typename!!,
                fragments = fragments
            )
        }
    }
}
