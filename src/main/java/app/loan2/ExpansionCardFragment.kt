/*
 * Converts an expansion card between an Apollo response and Kotlin values: a title, plus a list of
 * content items that are themselves fragments. CardTitle and Item read their __typename and then
 * hand the same reader to their Fragments holder. That holder reads TitleFragment or
 * CardContentItemsFragment from the same object. Writing mirrors this, with each nested marshaller
 * writing into the writer it is given. FIELDS indices link each reader line to its writer line, so
 * both sides must change together.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment ExpansionCardFragment on ExpansionCard: one card of an expansion panel, its content items and
 * footer.
 */
data class ExpansionCardFragment(
  val __typename: String,
  val cardTitle: CardTitle?,
  val items: List<Item>?,
  val footerAction: String?,
  val footerText: String?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@ExpansionCardFragment.__typename)
    writer.writeObject(FIELDS[1], this@ExpansionCardFragment.cardTitle?.marshaller())
    // Each item is written as one object in list order; a null items list gives the lambda null,
    // so it writes no elements.
    writer.writeList(FIELDS[2], this@ExpansionCardFragment.items) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
    writer.writeString(FIELDS[3], this@ExpansionCardFragment.footerAction)
    writer.writeString(FIELDS[4], this@ExpansionCardFragment.footerText)
  }

  companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forObject("cardTitle", "cardTitle", null, true, null),
      ResponseField.forList("items", "items", null, true, null),
      ResponseField.forString("footerAction", "footerAction", null, true, null),
      ResponseField.forString("footerText", "footerText", null, true, null)
    )

    /**
     * items is null when the list is absent, but a null element inside it makes it!! throw
     * NullPointerException, so a list like [a, null] fails the whole read.
     */
    operator fun invoke(reader: ResponseReader): ExpansionCardFragment = ExpansionCardFragment(
      __typename = reader.readString(FIELDS[0])!!,
      cardTitle = reader.readObject<CardTitle>(FIELDS[1]) { CardTitle(it) },
      items = reader.readList<Item>(FIELDS[2]) { it.readObject<Item> { Item(it) } }?.map { it!! },
      footerAction = reader.readString(FIELDS[3]),
      footerText = reader.readString(FIELDS[4])
    )

    /**
     * Same result as invoke, for callers that go through map.
     */
    fun map(reader: ResponseReader): ExpansionCardFragment = invoke(reader)
  }

  data class CardTitle(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@CardTitle.__typename)
      // The fragment's fields go into the same writer after __typename, so title data sits at the
      // card title's own level rather than under a nested key.
      this@CardTitle.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): CardTitle = CardTitle(
        __typename = reader.readString(FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val titleFragment: TitleFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this@Fragments.titleFragment.marshaller())
      }

      companion object {
        /**
         * No type condition is given, so the fragment is read for every __typename; the !! below
         * throws if readFragment still gives null.
         */
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          titleFragment = reader.readFragment<TitleFragment>(FIELDS[0]) { TitleFragment(it) }!!
        )
      }
    }
  }

  data class Item(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@Item.__typename)
      this@Item.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Item = Item(
        __typename = reader.readString(FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val cardContentItemsFragment: CardContentItemsFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this@Fragments.cardContentItemsFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * Content items are built through CardContentItemsFragment.map, unlike the title, which
         * calls TitleFragment directly; both read the item's own object.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          cardContentItemsFragment = reader.readFragment<CardContentItemsFragment>(FIELDS[0]) { CardContentItemsFragment.map(it) }!!
        )
      }
    }
  }
}
