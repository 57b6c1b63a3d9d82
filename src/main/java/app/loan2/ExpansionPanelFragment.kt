/*
 * Converts an expansion panel between an Apollo response and Kotlin values: a style, a title and a
 * list of cards. Each Card reads its __typename and then reads an ExpansionCardFragment from the
 * same object. As a result, one panel read walks down into each card's title and items through
 * that class. PanelTitle does the same with TitleFragment. Marshallers write in FIELDS order and
 * pass the same writer down to the fragment marshallers.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment ExpansionPanelFragment on ExpansionPanel: a titled panel of expandable cards.
 */
data class ExpansionPanelFragment(
  val __typename: String,
  val style: String?,
  val panelTitle: PanelTitle?,
  val cards: List<Card>?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@ExpansionPanelFragment.__typename)
    writer.writeString(FIELDS[1], this@ExpansionPanelFragment.style)
    writer.writeObject(FIELDS[2], this@ExpansionPanelFragment.panelTitle?.marshaller())
    // Writes each card as one object in list order; a null cards list writes no elements.
    writer.writeList(FIELDS[3], this@ExpansionPanelFragment.cards) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
  }

  companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("style", "style", null, true, null),
      ResponseField.forObject("panelTitle", "panelTitle", null, true, null),
      ResponseField.forList("cards", "cards", null, true, null)
    )

    /**
     * __typename is the one field forced non-null; a null card inside the list throws
     * NullPointerException through it!!, while an absent list leaves cards null.
     */
    operator fun invoke(reader: ResponseReader): ExpansionPanelFragment = ExpansionPanelFragment(
      __typename = reader.readString(FIELDS[0])!!,
      style = reader.readString(FIELDS[1]),
      panelTitle = reader.readObject<PanelTitle>(FIELDS[2]) { PanelTitle(it) },
      cards = reader.readList<Card>(FIELDS[3]) { it.readObject<Card> { Card(it) } }?.map { it!! }
    )

    /**
     * Delegates to invoke, giving the same result.
     */
    fun map(reader: ResponseReader): ExpansionPanelFragment = invoke(reader)
  }

  data class PanelTitle(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@PanelTitle.__typename)
      // Title fields are written into the panel title's own object right after its __typename.
      this@PanelTitle.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): PanelTitle = PanelTitle(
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
         * No type condition is given, so the title fragment is read whatever the __typename; the
         * !! below fails the read if it still comes back null.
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

  data class Card(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@Card.__typename)
      // The card's ExpansionCardFragment fields, including its items list, are written into this
      // same card object.
      this@Card.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Card = Card(
        __typename = reader.readString(FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val expansionCardFragment: ExpansionCardFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this@Fragments.expansionCardFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * Builds the card through ExpansionCardFragment's invoke, so every nested title and item
         * of the card is read here as well.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          expansionCardFragment = reader.readFragment<ExpansionCardFragment>(FIELDS[0]) { ExpansionCardFragment(it) }!!
        )
      }
    }
  }
}
