/*
 * Reads a card slider from a response and writes it back. read builds the title and the required
 * item list. Each item reads its typename and then the CardSliderItemsFragment from the same
 * reader. The marshallers write the same fields in the order of each RESPONSE_FIELDS array.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * A horizontally scrolled row of cards; each item carries the CardSliderItemsFragment fields.
 */
data class CardSliderFragment(
  val __typename: String,
  val title: String?,
  val items: List<Item>
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeString(RESPONSE_FIELDS[1], title)
    // Each item is written as its own object, in list order: its typename, then the fragment's
    // fields.
    writer.writeList(RESPONSE_FIELDS[2], items) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("title", "title", null, true, null),
      ResponseField.forList("items", "items", null, false, null)
    )

    operator fun invoke(reader: ResponseReader): CardSliderFragment = read(reader)

    /**
     * items must be present and hold no null. A null list fails at the first !! and a null entry
     * at it!!, both with NullPointerException, while an empty list reads as empty.
     */
    fun read(reader: ResponseReader): CardSliderFragment = CardSliderFragment(
      __typename = reader.readString(RESPONSE_FIELDS[0])!!,
      title = reader.readString(RESPONSE_FIELDS[1]),
      items = reader.readList<Item>(RESPONSE_FIELDS[2]) { reader ->
        reader.readObject<Item> { reader -> Item(reader) }
      }!!.map { it!! }
    )
  }

  data class Item(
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

      /**
       * The fragment is read from this same reader, so its fields come from the item's own object.
       */
      operator fun invoke(reader: ResponseReader): Item = Item(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val cardSliderItemsFragment: CardSliderItemsFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(cardSliderItemsFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * Read through CardSliderItemsFragment.map; the !! throws if the fragment comes back null.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          cardSliderItemsFragment = reader.readFragment<CardSliderItemsFragment>(RESPONSE_FIELDS[0]) { reader ->
            CardSliderItemsFragment.map(reader)
          }!!
        )
      }
    }
  }
}
