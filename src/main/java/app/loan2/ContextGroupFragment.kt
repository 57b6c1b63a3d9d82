package app.loan2

import f5.q_2
import h5.n_2
import h5.o_2
import h5.p_2

/**
 * A titled group of rows. Each row holds one optional fragment per type name it may match.
 */
data class ContextGroupFragment(
    val __typename: String,
    val title: String,
    val rows: List<ContextGroupFragment.Row>
) {
    fun marshaller(): n_2 = object : n_2 {
        override fun a(writer: p_2) {
            writer.g(fields[0], __typename)
            writer.g(fields[1], title)
            // Rows go through RowListWriter, which writes no items when the list is null.
            writer.h(fields[2], rows, RowListWriter)
        }
    }

    override fun toString(): String = "ContextGroupFragment(__typename=$__typename, title=$title, rows=$rows)"

    companion object Factory {
        /**
         * Throws if __typename or title is missing, if rows is null, or if any single row is null.
         * A built group never holds a null row.
         */
        operator fun invoke(reader: o_2): ContextGroupFragment {
            return ContextGroupFragment(
                __typename = reader.f(fields[0])!!,
                title = reader.f(fields[1])!!,
                rows = reader.c<ContextGroupFragment.Row>(fields[2], RowListItemParser)!!.map { it!! }
            )
        }

        private val fields = arrayOf(
            q_2.g.i("__typename", "__typename", null, false, null),
            q_2.g.i("title", "title", null, false, null),
            q_2.g.g("rows", "rows", null, false, null)
        )

        /**
         * Turns each list element into a Row by passing the element's nested reader to Row's
         * factory.
         */
        object RowListItemParser : Function1<o_2.b_2, ContextGroupFragment.Row> {
            override operator fun invoke(objectReader: o_2.b_2) = objectReader.b(RowParser)

            object RowParser : Function1<o_2, ContextGroupFragment.Row> {
                override operator fun invoke(reader: o_2) = Row(reader)
            }
        }
    }

    object RowListWriter : Function2<List<ContextGroupFragment.Row>?, p_2.b_2, Unit> {
        override operator fun invoke(rows: List<ContextGroupFragment.Row>?, listItemWriter: p_2.b_2) {
            // A null list writes nothing instead of failing.
            rows?.forEach { row ->
                listItemWriter.c(row.marshaller())
            }
        }
    }

    data class Row(
        val __typename: String,
        val fragments: ContextGroupFragment.Row.Fragments
    ) {
        /**
         * The row's own __typename is written first. Then every fragment writes into the same
         * writer.
         */
        fun marshaller(): n_2 = object : n_2 {
            override fun a(writer: p_2) {
                writer.g(fields[0], __typename)
                fragments.marshaller().a(writer)
            }
        }

        override fun toString(): String = "Row(__typename=$__typename, fragments=$fragments)"

        companion object Factory {
            /**
             * Fragments are read from the same reader as the row, so the row's __typename and its
             * fragments come from one object.
             */
            operator fun invoke(reader: o_2): ContextGroupFragment.Row {
                return ContextGroupFragment.Row(
                    __typename = reader.f(fields[0])!!,
                    fragments = Fragments(reader)
                )
            }

            private val fields = arrayOf(
                q_2.g.i("__typename", "__typename", null, false, null),
                q_2.g.i("__typename", "__typename", null, false, null)
            )
        }

        data class Fragments(
            val propertyCardFragment: PropertyCard?,
            val titleFragment: Title?,
            val smallButtonFragment: SmallButton?,
            val spacerFragment: Spacer?
        ) {
            /**
             * Writes in the same order as the fields entries: PropertyCard, Title, SmallButton,
             * Spacer.
             */
            fun marshaller(): n_2 = object : n_2 {
                override fun a(writer: p_2) {
                    writer.i(propertyCardFragment?.marshaller())
                    writer.i(titleFragment?.marshaller())
                    writer.i(smallButtonFragment?.marshaller())
                    writer.i(spacerFragment?.marshaller())
                }
            }

            override fun toString(): String = "Fragments(propertyCardFragment=$propertyCardFragment, titleFragment=$titleFragment, smallButtonFragment=$smallButtonFragment, spacerFragment=$spacerFragment)"

            companion object Factory {
                /**
                 * Each property pairs fields[i] with the reader for the type named in that entry.
                 * Keep index and reader matched when adding a type.
                 */
                operator fun invoke(reader: o_2): ContextGroupFragment.Row.Fragments {
                    return ContextGroupFragment.Row.Fragments(
                        propertyCardFragment = reader.k<PropertyCard>(
                            fields[0],
                            PropertyCardFragmentReader
                        ),
                        titleFragment = reader.k<Title>(fields[1], TitleFragmentReader),
                        smallButtonFragment = reader.k<SmallButton>(fields[2], SmallButtonFragmentReader),
                        spacerFragment = reader.k<Spacer>(fields[3], SpacerFragmentReader)
                    )
                }

                // One fragment entry per possible type name
                private val fields = arrayOf(
                    q_2.g.e(
                        "__typename",
                        "__typename",
                        listOf(q_2.c_2.a.b(arrayOf("PropertyCard")))
                    ),
                    q_2.g.e(
                        "__typename",
                        "__typename",
                        listOf(q_2.c_2.a.b(arrayOf("Title")))
                    ),
                    q_2.g.e(
                        "__typename",
                        "__typename",
                        listOf(q_2.c_2.a.b(arrayOf("SmallButton")))
                    ),
                    q_2.g.e(
                        "__typename",
                        "__typename",
                        listOf(q_2.c_2.a.b(arrayOf("Spacer")))
                    )
                )

                /**
                 * Each of these readers only forwards to the fragment type's own factory.
                 */
                object PropertyCardFragmentReader : Function1<o_2, PropertyCard> {
                    override fun invoke(reader: o_2): PropertyCard = PropertyCard(reader)
                }

                object TitleFragmentReader : Function1<o_2, Title> {
                    override fun invoke(reader: o_2): Title = Title(reader)
                }

                object SmallButtonFragmentReader : Function1<o_2, SmallButton> {
                    override fun invoke(reader: o_2): SmallButton = SmallButton(reader)
                }

                object SpacerFragmentReader : Function1<o_2, Spacer> {
                    override fun invoke(reader: o_2): Spacer = Spacer(reader)
                }
            }
        }
    }
}
