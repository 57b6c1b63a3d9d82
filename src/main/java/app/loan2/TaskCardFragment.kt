/*
 * Maps a task card between an Apollo response and a Kotlin object. The companion's invoke reads
 * each field from a ResponseReader by its position in FIELDS, and marshaller writes the same
 * fields back in the same order. taskDetail is a nested object that holds only __typename and a
 * LoanDetailsDisclosuresFragment read from that same object, so reading or writing a card goes
 * down through TaskDetail and its Fragments. Only __typename is required at the top level; every
 * other card field may be null.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment TaskCardFragment on TaskCard: one task card of the borrower dashboard; taskDetail carries the
 * disclosure assignment behind the task, if any.
 */
data class TaskCardFragment(
  val __typename: String,
  val title: String?,
  val subtitle: String?,
  val taskCardFragmentIcon: String?,
  val accentColor: String?,
  val action: String?,
  val taskCardFragmentActionIcon: String?,
  val guid: String?,
  val guidType: String?,
  val activationRoute: String?,
  val taskDetail: TaskDetail?,
  val unactionableText: String?
) {
  /**
   * Writes the fields in FIELDS order. A null taskDetail writes null for that key and never calls
   * a nested marshaller.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@TaskCardFragment.__typename)
    writer.writeString(FIELDS[1], this@TaskCardFragment.title)
    writer.writeString(FIELDS[2], this@TaskCardFragment.subtitle)
    writer.writeString(FIELDS[3], this@TaskCardFragment.taskCardFragmentIcon)
    writer.writeString(FIELDS[4], this@TaskCardFragment.accentColor)
    writer.writeString(FIELDS[5], this@TaskCardFragment.action)
    writer.writeString(FIELDS[6], this@TaskCardFragment.taskCardFragmentActionIcon)
    // guid is written through the custom-type path for FieldDataType.ID. This cast works only
    // while the entry at index 7 is built with forCustomType.
    writer.writeCustom(FIELDS[7] as ResponseField.CustomTypeField, this@TaskCardFragment.guid)
    writer.writeString(FIELDS[8], this@TaskCardFragment.guidType)
    writer.writeString(FIELDS[9], this@TaskCardFragment.activationRoute)
    writer.writeObject(FIELDS[10], this@TaskCardFragment.taskDetail?.marshaller())
    writer.writeString(FIELDS[11], this@TaskCardFragment.unactionableText)
  }

  companion object {
    /**
     * invoke and marshaller both use these indexes, so adding or reordering an entry means
     * changing both. The first name is the key in the response and the second is the schema field;
     * for the two icon entries they differ.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("title", "title", null, true, null),
      ResponseField.forString("subtitle", "subtitle", null, true, null),
      ResponseField.forString("taskCardFragmentIcon", "icon", null, true, null),
      ResponseField.forString("accentColor", "accentColor", null, true, null),
      ResponseField.forString("action", "action", null, true, null),
      ResponseField.forString("taskCardFragmentActionIcon", "actionIcon", null, true, null),
      ResponseField.forCustomType("guid", "guid", null, true, FieldDataType.ID, null),
      ResponseField.forString("guidType", "guidType", null, true, null),
      ResponseField.forString("activationRoute", "activationRoute", null, true, null),
      ResponseField.forObject("taskDetail", "taskDetail", null, true, null),
      ResponseField.forString("unactionableText", "unactionableText", null, true, null)
    )

    /**
     * __typename is the only value forced non-null, so a response without it throws
     * NullPointerException here.
     */
    operator fun invoke(reader: ResponseReader): TaskCardFragment = TaskCardFragment(
      __typename = reader.readString(FIELDS[0])!!,
      title = reader.readString(FIELDS[1]),
      subtitle = reader.readString(FIELDS[2]),
      taskCardFragmentIcon = reader.readString(FIELDS[3]),
      accentColor = reader.readString(FIELDS[4]),
      action = reader.readString(FIELDS[5]),
      taskCardFragmentActionIcon = reader.readString(FIELDS[6]),
      guid = reader.readCustomType<String>(FIELDS[7] as ResponseField.CustomTypeField),
      guidType = reader.readString(FIELDS[8]),
      activationRoute = reader.readString(FIELDS[9]),
      taskDetail = reader.readObject<TaskDetail>(FIELDS[10]) { TaskDetail(it) },
      unactionableText = reader.readString(FIELDS[11])
    )

    /**
     * Same as invoke, for callers that pass a mapping function.
     */
    fun map(reader: ResponseReader): TaskCardFragment = invoke(reader)
  }

  data class TaskDetail(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@TaskDetail.__typename)
      // The fragment's fields go into the same object as __typename, not under a key of their own.
      // This matches how Fragments reads them from the same reader.
      this@TaskDetail.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments gets this same reader, so the disclosure fragment is parsed from the taskDetail
       * object's own fields.
       */
      operator fun invoke(reader: ResponseReader): TaskDetail = TaskDetail(
        __typename = reader.readString(FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val loanDetailsDisclosuresFragment: LoanDetailsDisclosuresFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this@Fragments.loanDetailsDisclosuresFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * A null from readFragment throws NullPointerException here, so a taskDetail without the
         * disclosure fragment fails the whole card.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          loanDetailsDisclosuresFragment = reader.readFragment<LoanDetailsDisclosuresFragment>(FIELDS[0]) { LoanDetailsDisclosuresFragment(it) }!!
        )
      }
    }
  }
}
