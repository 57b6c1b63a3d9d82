/*
 * Models a loan task node from a GraphQL response as nested Apollo fragment classes, and converts
 * it both ways between ResponseReader and ResponseFieldMarshaller. The outer class keeps the
 * typename and, under a type condition on LoanDetailsLoanTask, an optional AsLoanDetailsLoanTask
 * that wraps a nested task object. That Task carries its own typename plus a Fragments bundle of
 * six fragment models, all read from the same task object. Each level has a parse in its companion
 * and a marshaller that use the same FIELDS indices, and its equals and hashCode recurse into its
 * children by value.
 */
package app.loan2

import app.loan2.LoanDetailsDisclosuresFragment as DisclosuresFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

class LoanDetailsLoanTaskFragment(
  val __typename: String,

  val asLoanDetailsLoanTask: AsLoanDetailsLoanTask?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this.__typename)
    // A null asLoanDetailsLoanTask is passed on as null, so at this level only the typename is
    // written for a node without task data.
    writer.writeFragment(this.asLoanDetailsLoanTask?.marshaller())
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LoanDetailsLoanTaskFragment) return false

    if (this.__typename != other.__typename) return false
    if (this.asLoanDetailsLoanTask != other.asLoanDetailsLoanTask) return false

    return true
  }

  override fun hashCode(): Int {
    var result = __typename.hashCode()
    // A null asLoanDetailsLoanTask adds 0, so the hash is 31 * __typename.hashCode(); with a
    // typename hash of 2 that gives 62.
    result = 31 * result + (asLoanDetailsLoanTask?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String =
      "LoanDetailsLoanTaskFragment(__typename=$__typename, asLoanDetailsLoanTask=$asLoanDetailsLoanTask)"

  /**
   * Holds the data that sits behind the LoanDetailsLoanTask type condition: its own typename and
   * the required task object.
   */
  class AsLoanDetailsLoanTask(
    val __typename: String,

    val task: Task
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this.__typename)
      // The task is written as a nested object under FIELDS[1], the same entry that parse reads it
      // from with readObject.
      writer.writeObject(FIELDS[1], this.task.marshaller())
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is AsLoanDetailsLoanTask) return false

      if (this.__typename != other.__typename) return false
      if (this.task != other.task) return false

      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + task.hashCode()
      return result
    }

    override fun toString(): String =
        "AsLoanDetailsLoanTask(__typename=$__typename, task=$task)"

    companion object {
      @Suppress("LocalVariableName", "Unused")
      fun parse(reader: ResponseReader): AsLoanDetailsLoanTask {
        val __typename = reader.readString(FIELDS[0])!!
        // readObject hands Task.parse the reader for the nested task object. The !! makes a null
        // task throw NullPointerException rather than build an AsLoanDetailsLoanTask without one.
        val task = reader.readObject<Task>(FIELDS[1]) { reader ->
          Task.parse(
            reader = reader
          )
        }!!
        return AsLoanDetailsLoanTask(
            __typename,
            task
        )
      }

      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("task", "task", null, false, null)
      )
    }
  }

  class Task(
    val __typename: String,

    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this.__typename)
      // The fragments are marshalled straight into this writer rather than as a nested object,
      // because their fields live on this same task object, which matches Fragments.parse reading
      // from the task's own reader.
      this.fragments.marshaller().marshal(writer)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Task) return false

      if (this.__typename != other.__typename) return false
      if (this.fragments != other.fragments) return false

      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun toString(): String =
        "Task(__typename=$__typename, fragments=$fragments)"

    /**
     * Groups six fragment models that are all read from one task object. None is nullable, so a
     * Fragments value exists only when every one of the six parsed.
     */
    class Fragments (
      val loanDetailsAddLoanTaskFragment: AddLoanTaskFragment,

      val loanDetailsCustomFormRequestFragment: CustomFormRequestFragment,

      val loanDetailsDisclosuresFragment: DisclosuresFragment,

      val loanDetailsContinueLoanAppFragment: ContinueLoanAppFragment,

      val loanDetailsLoanDocFolderFragment: LoanDetailsLoanDocFolderFragment,

      val loanDetailsLoanDocFragment: LoanDetailsLoanDocFragment
    ) {
      /**
       * Writes the fragments in the same order that parse reads them and the constructor takes
       * them. All six marshallers write into the one shared writer.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this.loanDetailsAddLoanTaskFragment.marshaller())
        writer.writeFragment(this.loanDetailsCustomFormRequestFragment.marshaller())
        writer.writeFragment(this.loanDetailsDisclosuresFragment.marshaller())
        writer.writeFragment(this.loanDetailsContinueLoanAppFragment.marshaller())
        writer.writeFragment(this.loanDetailsLoanDocFolderFragment.marshaller())
        writer.writeFragment(this.loanDetailsLoanDocFragment.marshaller())
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fragments) return false

        if (this.loanDetailsAddLoanTaskFragment != other.loanDetailsAddLoanTaskFragment) return false
        if (this.loanDetailsCustomFormRequestFragment !=
            other.loanDetailsCustomFormRequestFragment) return false
        if (this.loanDetailsDisclosuresFragment != other.loanDetailsDisclosuresFragment) return false
        if (this.loanDetailsContinueLoanAppFragment != other.loanDetailsContinueLoanAppFragment) return false
        if (this.loanDetailsLoanDocFolderFragment != other.loanDetailsLoanDocFolderFragment) return false
        if (this.loanDetailsLoanDocFragment != other.loanDetailsLoanDocFragment) return false

        return true
      }

      override fun hashCode(): Int {
        var result = loanDetailsAddLoanTaskFragment.hashCode()
        result = 31 * result + loanDetailsCustomFormRequestFragment.hashCode()
        result = 31 * result + loanDetailsDisclosuresFragment.hashCode()
        result = 31 * result + loanDetailsContinueLoanAppFragment.hashCode()
        result = 31 * result + loanDetailsLoanDocFolderFragment.hashCode()
        result = 31 * result + loanDetailsLoanDocFragment.hashCode()
        return result
      }

      override fun toString(): String =
          "Fragments(loanDetailsAddLoanTaskFragment=$loanDetailsAddLoanTaskFragment, loanDetailsCustomFormRequestFragment=$loanDetailsCustomFormRequestFragment, loanDetailsDisclosuresFragment=$loanDetailsDisclosuresFragment, loanDetailsContinueLoanAppFragment=$loanDetailsContinueLoanAppFragment, loanDetailsLoanDocFolderFragment=$loanDetailsLoanDocFolderFragment, loanDetailsLoanDocFragment=$loanDetailsLoanDocFragment)"

      companion object {
        @Suppress("LocalVariableName", "Unused")
        fun parse(reader: ResponseReader): Fragments {
          // Each readFragment uses an unconditional FIELDS entry and ends in !!, so a null from
          // any of the six throws NullPointerException and no partial Fragments is built.
          val loanDetailsAddLoanTaskFragment = reader.readFragment<AddLoanTaskFragment>(FIELDS[0]) { reader ->
            AddLoanTaskFragment.parse(reader = reader)
          }!!
          val loanDetailsCustomFormRequestFragment = reader.readFragment<CustomFormRequestFragment>(FIELDS[1]) { reader ->
            CustomFormRequestFragment.parse(reader = reader)
          }!!
          val loanDetailsDisclosuresFragment = reader.readFragment<DisclosuresFragment>(FIELDS[2]) { reader ->
            DisclosuresFragment.parse(reader = reader)
          }!!
          val loanDetailsContinueLoanAppFragment = reader.readFragment<ContinueLoanAppFragment>(FIELDS[3]) { reader ->
            ContinueLoanAppFragment.parse(reader = reader)
          }!!
          val loanDetailsLoanDocFolderFragment = reader.readFragment<LoanDetailsLoanDocFolderFragment>(FIELDS[4]) { reader ->
            LoanDetailsLoanDocFolderFragment.parse(reader = reader)
          }!!
          val loanDetailsLoanDocFragment = reader.readFragment<LoanDetailsLoanDocFragment>(FIELDS[5]) { reader ->
            LoanDetailsLoanDocFragment.parse(reader = reader)
          }!!
          return Fragments(
              loanDetailsAddLoanTaskFragment,
              loanDetailsCustomFormRequestFragment,
              loanDetailsDisclosuresFragment,
              loanDetailsContinueLoanAppFragment,
              loanDetailsLoanDocFolderFragment,
              loanDetailsLoanDocFragment
          )
        }

        /**
         * Six identical forFragment entries with null conditions. They differ only by index, which
         * pairs each entry with one readFragment call in parse.
         */
        private val FIELDS = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null)
        )
      }
    }

    companion object {
      @Suppress("LocalVariableName", "Unused")
      fun parse(reader: ResponseReader): Task {
        val __typename = reader.readString(FIELDS[0])!!
        // Fragments.parse gets this same reader, not a nested one, so the six fragments are read
        // from this task object's own fields.
        val fragments = Fragments.parse(reader)
        return Task(
            __typename,
            fragments
        )
      }

      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )
    }
  }

  companion object {
    /**
     * invoke and read both forward to parse, so LoanDetailsLoanTaskFragment(reader), read(reader)
     * and parse(reader) give the same result.
     */
    operator fun invoke(reader: ResponseReader): LoanDetailsLoanTaskFragment = parse(reader)
    fun read(reader: ResponseReader): LoanDetailsLoanTaskFragment = parse(reader)

    @Suppress("LocalVariableName", "Unused")
    fun parse(reader: ResponseReader): LoanDetailsLoanTaskFragment {
      val __typename = reader.readString(FIELDS[0])!!
      // This is the one read here without !!. FIELDS[1] carries a type condition on
      // LoanDetailsLoanTask, and a null result is kept as a null asLoanDetailsLoanTask instead of
      // throwing.
      val asLoanDetailsLoanTask = reader.readFragment<AsLoanDetailsLoanTask>(FIELDS[1]) { reader ->
        AsLoanDetailsLoanTask.parse(
          reader = reader
        )
      }
      return LoanDetailsLoanTaskFragment(
          __typename,
          asLoanDetailsLoanTask
      )
    }

    /**
     * FIELDS[1] is the conditional fragment entry whose type condition names LoanDetailsLoanTask.
     * Its index must stay paired with the readFragment call in parse.
     */
    private val FIELDS = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsLoanTask"))))
    )
  }
}
