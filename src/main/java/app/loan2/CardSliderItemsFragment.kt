/*
 * Converts a card slider item between a GraphQL response and a data object, and back again. map
 * reads the required __typename and then passes the same reader to Fragments.map, which reads the
 * DocumentFolderCard fragment under a type condition. marshaller does the reverse: it writes
 * __typename, then has the fragment's marshaller write onto the same writer.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class CardSliderItemsFragment(
        val __typename: String,
        val fragments: Fragments
) {
    /**
     * Writes __typename first and then the nested fragment's fields through the same writer, in
     * the order map reads them.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            fragments.marshaller().marshal(writer)
        }
    }

    companion object {
        private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
        )

        /**
         * The !! makes a missing __typename throw a NullPointerException, since the field is
         * declared non-optional.
         */
        fun map(reader: ResponseReader): CardSliderItemsFragment {
            return CardSliderItemsFragment(
                    reader.readString(RESPONSE_FIELDS[0])!!,
                    Fragments.map(reader)
            )
        }
    }

    /**
     * Holds the DocumentFolderCard fragment, which stays null whenever map produces no fragment
     * for this item.
     */
    data class Fragments(
            val documentFolderCardFragment: DocumentFolderCardFragment?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                val cardFragment = documentFolderCardFragment
                // When no card fragment is present, writeFragment receives a null marshaller and
                // no card fields are written from here.
                writer.writeFragment(cardFragment?.marshaller())
            }
        }

        companion object {
            /**
             * The type condition ties this fragment read to objects of type DocumentFolderCard.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("DocumentFolderCard"))))
            )

            fun map(reader: ResponseReader): Fragments {
                return Fragments(
                        reader.readFragment<DocumentFolderCardFragment>(RESPONSE_FIELDS[0]) { reader -> DocumentFolderCardFragment(reader) }
                )
            }
        }
    }
}
