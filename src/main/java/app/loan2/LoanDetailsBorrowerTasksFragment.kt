/*
 * Maps a GraphQL response object to and from Kotlin data classes through Apollo's ResponseReader
 * and ResponseFieldMarshaller. Reading starts at the outer companion's invoke or read, which takes
 * the type name and then a type-conditioned fragment. That fragment descends into
 * AsLoanDetailsBorrowerTask, its task object, and that task's EvidenceOfInsuranceTaskFragment
 * spread. The marshallers walk the same nesting to write the values back.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class LoanDetailsBorrowerTasksFragment(
  val __typename: String,
  val asLoanDetailsBorrowerTask: AsLoanDetailsBorrowerTask?
) {
  /**
   * Writes the type name, then passes the optional branch's marshaller to writeFragment; that
   * marshaller is null when the branch is absent.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(fields[0], this@LoanDetailsBorrowerTasksFragment.__typename)
    writer.writeFragment(this@LoanDetailsBorrowerTasksFragment.asLoanDetailsBorrowerTask?.marshaller())
  }

  data class AsLoanDetailsBorrowerTask(
    val __typename: String,
    val task: Task
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(fields[0], this@AsLoanDetailsBorrowerTask.__typename)
      writer.writeObject(fields[1], this@AsLoanDetailsBorrowerTask.task.marshaller())
    }

    companion object {
      private val fields: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("task", "task", null, false, null)
      )

      /**
       * Both reads are asserted with !!, so a missing type name or task throws
       * NullPointerException instead of building a partial object.
       */
      operator fun invoke(reader: ResponseReader): AsLoanDetailsBorrowerTask {
        val __typename = reader.readString(fields[0])!!
        val task = reader.readObject(fields[1]) { reader -> Task(reader) }!!
        return AsLoanDetailsBorrowerTask(__typename = __typename, task = task)
      }
    }
  }

  data class Task(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(fields[0], this@Task.__typename)
      // Spread fragments are written into the same writer rather than a nested object, matching
      // how invoke reads them from the same reader.
      this@Task.fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val evidenceOfInsuranceTaskFragment: EvidenceOfInsuranceTaskFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.evidenceOfInsuranceTaskFragment.marshaller())
      }

      companion object {
        private val fields: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The result is asserted non-null, so a null fragment read throws here.
          val evidenceOfInsuranceTaskFragment =
              reader.readFragment(fields[0]) { reader ->
            EvidenceOfInsuranceTaskFragment(reader)
          }!!
          return Fragments(evidenceOfInsuranceTaskFragment = evidenceOfInsuranceTaskFragment)
        }
      }
    }

    companion object {
      private val fields: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Task {
        val __typename = reader.readString(fields[0])!!
        // Fragments reads from this same reader, because the fragment's fields sit beside
        // __typename on the task object.
        val fragments = Fragments(reader)
        return Task(__typename = __typename, fragments = fragments)
      }
    }
  }

  companion object {
    /**
     * The second entry's type condition on LoanDetailsBorrowerTask selects when the
     * AsLoanDetailsBorrowerTask branch applies.
     */
    private val fields: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename",
              listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsBorrowerTask"))))
    )

    fun read(reader: ResponseReader): LoanDetailsBorrowerTasksFragment = invoke(reader)

    operator fun invoke(reader: ResponseReader): LoanDetailsBorrowerTasksFragment {
      val __typename = reader.readString(fields[0])!!
      // This is the only read in the file whose null result is kept rather than asserted, so
      // asLoanDetailsBorrowerTask may stay null.
      val asLoanDetailsBorrowerTask = reader.readFragment(fields[1]) { reader ->
        AsLoanDetailsBorrowerTask(reader)
      }
      return LoanDetailsBorrowerTasksFragment(__typename = __typename, asLoanDetailsBorrowerTask =
              asLoanDetailsBorrowerTask)
    }
  }
}
