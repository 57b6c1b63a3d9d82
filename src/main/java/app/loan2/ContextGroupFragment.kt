/*
 * Maps a GraphQL group object, made of a title and a list of rows, to and from Apollo response
 * readers and writers. The Factory reads __typename, title and rows by index from its fields array
 * and hands each list item to RowListItemParser, which builds a Row. A Row reads its own typename
 * and then a Fragments holder, which tries four typed fragments against that same reader. Writing
 * runs the other way: marshaller writes the two strings, then RowListWriter asks each row for its
 * marshaller, which writes the row typename and its fragments. Reading and writing both index the
 * same private fields arrays, so the order of those arrays must stay fixed.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import app.loan2.PropertyCardFragment as PropertyCard
import app.loan2.SmallButtonFragment as SmallButton
import app.loan2.TitleFragment as Title

/**
 * Holds one parsed group; rows keeps the order in which readList returned the list items.
 */
data class ContextGroupFragment(
    val __typename: String,
    val title: String,
    val rows: List<ContextGroupFragment.Row>
) {
    /**
     * Writes by index, so fields[0], [1] and [2] must stay __typename, title and rows, the same
     * slots the Factory reads.
     */
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
            writer.writeString(fields[0], __typename)
            writer.writeString(fields[1], title)
            writer.writeList(fields[2], rows, RowListWriter)
        }
    }

    /**
     * Prints rows through each Row's own toString, so nested fragments appear in full.
     */
    override fun toString(): String = "ContextGroupFragment(__typename=$__typename, title=$title, rows=$rows)"

    companion object Factory {
        /**
         * All three fields are declared non-optional, so a missing __typename, title or rows
         * value, or a null entry inside rows, throws a NullPointerException from the !! checks
         * rather than yielding a partial object.
         */
        operator fun invoke(reader: ResponseReader): ContextGroupFragment {
            return ContextGroupFragment(
                __typename = reader.readString(fields[0])!!,
                title = reader.readString(fields[1])!!,
                rows = reader.readList<ContextGroupFragment.Row>(fields[2], RowListItemParser)!!.map { it!! }
            )
        }

        /**
         * Shared by invoke and marshaller; the fourth argument, false, marks each entry as
         * non-optional.
         */
        private val fields = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("title", "title", null, false, null),
            ResponseField.forList("rows", "rows", null, false, null)
        )

        /**
         * Adapts one list element: readObject opens the element as a nested object and passes its
         * reader to RowParser.
         */
        object RowListItemParser : Function1<ResponseReader.ListItemReader, ContextGroupFragment.Row> {
            override operator fun invoke(objectReader: ResponseReader.ListItemReader) = objectReader.readObject(RowParser)

            object RowParser : Function1<ResponseReader, ContextGroupFragment.Row> {
                // Delegates to Row's Factory invoke, so every list item is built the same way.
                override operator fun invoke(reader: ResponseReader) = Row(reader)
            }
        }
    }

    /**
     * Passed to writeList for the rows field; a null list writes no items, and each row is written
     * as a nested object through its own marshaller.
     */
    object RowListWriter : Function2<List<ContextGroupFragment.Row>?, ResponseWriter.ListItemWriter, Unit> {
        override operator fun invoke(rows: List<ContextGroupFragment.Row>?, listItemWriter: ResponseWriter.ListItemWriter) {
            rows?.forEach { row ->
                listItemWriter.writeObject(row.marshaller())
            }
        }
    }

    /**
     * One list entry: its typename plus the typed fragments read from the same object.
     */
    data class Row(
        val __typename: String,
        val fragments: ContextGroupFragment.Row.Fragments
    ) {
        /**
         * Writes the typename first and then lets the Fragments marshaller write into the same
         * writer, so fragment fields land in the row object itself rather than in a nested one.
         */
        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(fields[0], __typename)
                fragments.marshaller().marshal(writer)
            }
        }

        override fun toString(): String = "Row(__typename=$__typename, fragments=$fragments)"

        companion object Factory {
            /**
             * Reads __typename with fields[0], then builds Fragments from the same reader so that
             * each fragment sees the row's own fields.
             */
            operator fun invoke(reader: ResponseReader): ContextGroupFragment.Row {
                return ContextGroupFragment.Row(
                    __typename = reader.readString(fields[0])!!,
                    fragments = Fragments(reader)
                )
            }

            private val fields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )
        }

        /**
         * Each property is nullable because a fragment is only read when the row's typename
         * matches that fragment's type condition.
         */
        data class Fragments(
            val propertyCardFragment: PropertyCard?,
            val titleFragment: Title?,
            val smallButtonFragment: SmallButton?,
            val spacerFragment: SpacerFragment?
        ) {
            /**
             * Writes the fragments in the same order the Factory reads them: property card, title,
             * small button, spacer.
             */
            fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeFragment(propertyCardFragment?.marshaller())
                    writer.writeFragment(titleFragment?.marshaller())
                    writer.writeFragment(smallButtonFragment?.marshaller())
                    writer.writeFragment(spacerFragment?.marshaller())
                }
            }

            override fun toString(): String = "Fragments(propertyCardFragment=$propertyCardFragment, titleFragment=$titleFragment, smallButtonFragment=$smallButtonFragment, spacerFragment=$spacerFragment)"

            companion object Factory {
                /**
                 * For example, a row whose __typename is Title gets a titleFragment built by
                 * TitleFragmentReader, while the PropertyCard, SmallButton and Spacer entries
                 * don't match and come back null.
                 */
                operator fun invoke(reader: ResponseReader): ContextGroupFragment.Row.Fragments {
                    return ContextGroupFragment.Row.Fragments(
                        propertyCardFragment = reader.readFragment<PropertyCard>(
                            fields[0],
                            PropertyCardFragmentReader
                        ),
                        titleFragment = reader.readFragment<Title>(fields[1], TitleFragmentReader),
                        smallButtonFragment = reader.readFragment<SmallButton>(fields[2], SmallButtonFragmentReader),
                        spacerFragment = reader.readFragment<SpacerFragment>(fields[3], SpacerFragmentReader)
                    )
                }

                // One fragment entry per possible type name
                private val fields = arrayOf(
                    ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        listOf(ResponseField.Condition.typeCondition(arrayOf("PropertyCard")))
                    ),
                    ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        listOf(ResponseField.Condition.typeCondition(arrayOf("Title")))
                    ),
                    ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        listOf(ResponseField.Condition.typeCondition(arrayOf("SmallButton")))
                    ),
                    ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        listOf(ResponseField.Condition.typeCondition(arrayOf("Spacer")))
                    )
                )

                /**
                 * Each reader object wraps a fragment's own invoke factory as a Function1, the
                 * shape readFragment expects.
                 */
                object PropertyCardFragmentReader : Function1<ResponseReader, PropertyCard> {
                    override fun invoke(reader: ResponseReader): PropertyCard = PropertyCard(reader)
                }

                object TitleFragmentReader : Function1<ResponseReader, Title> {
                    override fun invoke(reader: ResponseReader): Title = Title(reader)
                }

                object SmallButtonFragmentReader : Function1<ResponseReader, SmallButton> {
                    override fun invoke(reader: ResponseReader): SmallButton = SmallButton(reader)
                }

                object SpacerFragmentReader : Function1<ResponseReader, SpacerFragment> {
                    override fun invoke(reader: ResponseReader): SpacerFragment = SpacerFragment(reader)
                }
            }
        }
    }
}
