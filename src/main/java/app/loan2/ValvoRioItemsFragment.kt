/*
 * Models one item that may be any of six block kinds, keeping its __typename plus a Fragments
 * holder with one nullable slot per kind. read takes __typename from fields[0], then
 * Fragments.read requests every kind through a type-conditioned field paired with the matching
 * reader object, and the conditions decide which slots get filled. marshaller writes __typename
 * and then lets Fragments write each slot, so a present fragment is emitted and an absent one is
 * passed to writeFragment as null. Equality and hashing cover typename and the whole Fragments
 * value.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter

/**
 * typename is the concrete type name of the item, and fragments carries the parsed block, if any.
 */
class ValvoRioItemsFragment(
    val typename: String,
    val fragments: Fragments
) {
    /**
     * Writes __typename first, then hands the same writer to Fragments, so fragment fields land in
     * this same object rather than in a nested one.
     */
    val marshaller: ResponseFieldMarshaller get() = object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
            writer.writeString(fields[0], this@ValvoRioItemsFragment.typename)
            this@ValvoRioItemsFragment.fragments.marshaller.marshal(writer)
        }
    }

    /**
     * Two items are equal when typename matches and Fragments.equals holds, which compares all six
     * slots.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValvoRioItemsFragment) return false
        if (typename != other.typename) {
            return false
        }
        if (fragments != other.fragments) {
            return false
        }
        return true
    }

    /**
     * Combines typename's hash with Fragments.hashCode using multiplier 31, so equal items hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = typename.hashCode()
        result = 31 * result + fragments.hashCode()
        return result
    }

    /**
     * Prints fragments through Fragments.toString, which lists every slot, including the null
     * ones.
     */
    override fun toString(): String {
        return "ValvoRioItemsFragment(__typename=$typename, fragments=$fragments)"
    }

    companion object {
        private val fields: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("__typename", "__typename", null, false, null)
        )
        fun read(reader: ResponseReader): ValvoRioItemsFragment {
            // __typename is non-optional, so a missing value throws NullPointerException here
            // before any fragment is read.
            val typename = reader.readString(fields[0])!!
            // Fragments.read works on the same reader and the same response object, not on a child
            // field.
            val fragments = Fragments.read(reader)
            return ValvoRioItemsFragment(
                typename = typename,
                fragments = fragments
            )
        }
    }

    /**
     * Holds one nullable slot per block kind; because each type condition names a single distinct
     * type, an item with __typename "Title" fills only titleFragment and leaves the other five
     * null.
     */
    class Fragments(
        val smallButtonFragment: SmallButtonFragment?,
        val titleFragment: TitleFragment?,
        val spacerFragment: SpacerFragment?,
        val cardSliderFragment: CardSliderFragment?,
        val heroBannerFragment: HeroBannerFragment?,
        val documentCardButtonFragment: DocumentCardButtonFragment?
    ) {
        /**
         * Writes the six slots in the same order as fields; an absent slot passes a null
         * marshaller to writeFragment.
         */
        val marshaller: ResponseFieldMarshaller get() = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeFragment(smallButtonFragment?.marshaller())
                writer.writeFragment(titleFragment?.marshaller())
                writer.writeFragment(spacerFragment?.marshaller())
                writer.writeFragment(cardSliderFragment?.marshaller())
                writer.writeFragment(heroBannerFragment?.marshaller())
                writer.writeFragment(documentCardButtonFragment?.marshaller())
            }
        }

        /**
         * Compares the six slots pairwise in declaration order, relying on each fragment class's
         * own equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Fragments) return false
            if (smallButtonFragment != other.smallButtonFragment) {
                return false
            }
            if (titleFragment != other.titleFragment) {
                return false
            }
            if (spacerFragment != other.spacerFragment) {
                return false
            }
            if (cardSliderFragment != other.cardSliderFragment) {
                return false
            }
            if (heroBannerFragment != other.heroBannerFragment) {
                return false
            }
            if (documentCardButtonFragment != other.documentCardButtonFragment) {
                return false
            }
            return true
        }

        /**
         * Null slots contribute 0, so a Fragments with all six slots null hashes to 0 (0, then
         * 31*0+0 at every step).
         */
        override fun hashCode(): Int {
            var result = smallButtonFragment?.hashCode() ?: 0
            result = 31 * result + (titleFragment?.hashCode() ?: 0)
            result = 31 * result + (spacerFragment?.hashCode() ?: 0)
            result = 31 * result + (cardSliderFragment?.hashCode() ?: 0)
            result = 31 * result + (heroBannerFragment?.hashCode() ?: 0)
            result = 31 * result + (documentCardButtonFragment?.hashCode() ?: 0)
            return result
        }

        /**
         * Lists all six slots by property name, printing null for absent ones.
         */
        override fun toString(): String {
            return "Fragments(smallButtonFragment=$smallButtonFragment, " +
                    "titleFragment=$titleFragment, spacerFragment=$spacerFragment, " +
                    "cardSliderFragment=$cardSliderFragment, heroBannerFragment=$heroBannerFragment, " +
                    "documentCardButtonFragment=$documentCardButtonFragment)"
        }

        companion object {
            // Each fragment is only read when the object's __typename matches its type condition.
            private val fields: Array<ResponseField> = arrayOf(
                ResponseField.forFragment("__typename", "__typename",
                    listOf(ResponseField.Condition.typeCondition(arrayOf("SmallButton")))),
                ResponseField.forFragment("__typename", "__typename",
                    listOf(ResponseField.Condition.typeCondition(arrayOf("Title")))),
                ResponseField.forFragment("__typename", "__typename",
                    listOf(ResponseField.Condition.typeCondition(arrayOf("Spacer")))),
                ResponseField.forFragment("__typename", "__typename",
                    listOf(ResponseField.Condition.typeCondition(arrayOf("CardSlider")))),
                ResponseField.forFragment("__typename", "__typename",
                    listOf(ResponseField.Condition.typeCondition(arrayOf("HeroBanner")))),
                ResponseField.forFragment("__typename", "__typename",
                    listOf(ResponseField.Condition.typeCondition(arrayOf("DocumentCardButton"))))
            )
            /**
             * Each fields index is paired with its matching reader object, so swapping a pair
             * would parse a block with the wrong fragment class; when no condition matches, the
             * result has all slots null.
             */
            fun read(reader: ResponseReader): Fragments {
                val smallButtonFragment = reader.readFragment(fields[0], SmallButtonFragmentReader)
                val titleFragment = reader.readFragment(fields[1], TitleFragmentReader)
                val spacerFragment = reader.readFragment(fields[2], SpacerFragmentReader)
                val cardSliderFragment = reader.readFragment(fields[3], CardSliderFragmentReader)
                val heroBannerFragment = reader.readFragment(fields[4], HeroBannerFragmentReader)
                val documentCardButtonFragment = reader.readFragment(fields[5], DocumentCardButtonFragmentReader)
                return Fragments(
                    smallButtonFragment = smallButtonFragment,
                    titleFragment = titleFragment,
                    spacerFragment = spacerFragment,
                    cardSliderFragment = cardSliderFragment,
                    heroBannerFragment = heroBannerFragment,
                    documentCardButtonFragment = documentCardButtonFragment
                )
            }
        }
    }
}
