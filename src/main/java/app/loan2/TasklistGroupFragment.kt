/*
 * Turns a GraphQL response object holding two titled task lists into immutable data classes, and
 * writes it back out through a field marshaller. The companion invoke reads the top-level strings,
 * then reads each list item through the nested IncompleteTask or CompleteTask reader. Each of
 * those reads its own __typename and then passes the same reader to Fragments, which pulls out
 * whichever card fragment matches the item's type. Every marshaller walks the same structure in
 * reverse, using the same FIELDS arrays by index, so reading and writing stay in step only while
 * both use matching positions.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class TasklistGroupFragment(
  val __typename: String,
  val incompleteTasksTitle: String,
  val completeTasksTitle: String,
  val incompleteTasks: List<IncompleteTask>,
  val completeTasks: List<CompleteTask>
) {
  /**
   * Writes the fields in FIELDS order, and each list element through its own marshaller, so the
   * nested classes decide how an item is serialised.
   */
  fun marshaller(): ResponseFieldMarshaller {
    return ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], incompleteTasksTitle)
      writer.writeString(FIELDS[2], completeTasksTitle)
      // The safe call on list means a null list writes no items, although the constructor types
      // already rule out null here.
      writer.writeList(FIELDS[3], incompleteTasks) { list, listItemWriter ->
        list?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeList(FIELDS[4], completeTasks) { list, listItemWriter ->
        list?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }
  }

  data class IncompleteTask(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(FIELDS[0], __typename)
        // Fragment data goes straight onto the same writer after __typename, not into a nested
        // object, which mirrors how invoke reads fragments from the same reader.
        fragments.marshaller().marshal(writer)
      }
    }

    /**
     * Each property is set only when the item's runtime type met that fragment's type condition;
     * for a TaskCard item, taskCardFragment is filled and the other two stay null.
     */
    data class Fragments(
      val taskCardFragment: TaskCardFragment?,
      val zeroStateCardFragment: ZeroStateCardFragment?,
      val spacerFragment: SpacerFragment?
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeFragment(taskCardFragment?.marshaller())
          writer.writeFragment(zeroStateCardFragment?.marshaller())
          writer.writeFragment(spacerFragment?.marshaller())
        }
      }

      companion object {
        // One fragment field per type condition; only the matching one is read.
        private val FIELDS = arrayOf(
          ResponseField.forFragment(
              "__typename",
              "__typename",
              listOf(ResponseField.Condition.typeCondition(arrayOf("TaskCard")))
          ),
          ResponseField.forFragment(
              "__typename",
              "__typename",
              listOf(ResponseField.Condition.typeCondition(arrayOf("ZeroStateCard")))
          ),
          ResponseField.forFragment(
              "__typename",
              "__typename",
              listOf(ResponseField.Condition.typeCondition(arrayOf("Spacer")))
          )
        )

        /**
         * Each of the three fields is tried in turn against the same reader, and each lambda
         * builds its fragment with that fragment's own invoke.
         */
        operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          val taskCardFragment = readFragment<TaskCardFragment>(FIELDS[0]) { reader ->
            TaskCardFragment(reader)
          }
          val zeroStateCardFragment = readFragment<ZeroStateCardFragment>(FIELDS[1]) { reader ->
            ZeroStateCardFragment(reader)
          }
          val spacerFragment = readFragment<SpacerFragment>(FIELDS[2]) { reader ->
            SpacerFragment(reader)
          }
          Fragments(
              taskCardFragment = taskCardFragment,
              zeroStateCardFragment = zeroStateCardFragment,
              spacerFragment = spacerFragment
          )
        }
      }
    }

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.forString(
            "__typename",
            "__typename",
            null,
            false,
            null
        ),
        ResponseField.forString(
            "__typename",
            "__typename",
            null,
            false,
            null
        )
      )

      /**
       * Reads __typename first, then the fragments, matching the order the marshaller writes them.
       */
      operator fun invoke(reader: ResponseReader): IncompleteTask = reader.run {
        // The !! throws a NullPointerException when the response has no __typename, in line with
        // the non-null flag in FIELDS.
        val __typename = readString(FIELDS[0])!!
        val fragments
            = Fragments(reader = reader)
        IncompleteTask(
            __typename = __typename,
            fragments = fragments
        )
      }
    }
  }

  /**
   * Has the same shape and reading logic as IncompleteTask, but is a separate type so each list
   * keeps its own element class.
   */
  data class CompleteTask(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(FIELDS[0], __typename)
        fragments.marshaller().marshal(writer)
      }
    }

    data class Fragments(
      val taskCardFragment: TaskCardFragment?,
      val zeroStateCardFragment: ZeroStateCardFragment?,
      val spacerFragment: SpacerFragment?
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeFragment(taskCardFragment?.marshaller())
          writer.writeFragment(zeroStateCardFragment?.marshaller())
          writer.writeFragment(spacerFragment?.marshaller())
        }
      }

      companion object {
        // One fragment field per type condition; only the matching one is read.
        private val FIELDS = arrayOf(
          ResponseField.forFragment(
              "__typename",
              "__typename",
              listOf(ResponseField.Condition.typeCondition(arrayOf("TaskCard")))
          ),
          ResponseField.forFragment(
              "__typename",
              "__typename",
              listOf(ResponseField.Condition.typeCondition(arrayOf("ZeroStateCard")))
          ),
          ResponseField.forFragment(
              "__typename",
              "__typename",
              listOf(ResponseField.Condition.typeCondition(arrayOf("Spacer")))
          )
        )

        /**
         * Works like the IncompleteTask version: each fragment field is tried against the same
         * reader and comes back null when its type condition is not met.
         */
        operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          val taskCardFragment = readFragment<TaskCardFragment>(FIELDS[0]) { reader ->
            TaskCardFragment(reader)
          }
          val zeroStateCardFragment = readFragment<ZeroStateCardFragment>(FIELDS[1]) { reader ->
            ZeroStateCardFragment(reader)
          }
          val spacerFragment = readFragment<SpacerFragment>(FIELDS[2]) { reader ->
            SpacerFragment(reader)
          }
          Fragments(
              taskCardFragment = taskCardFragment,
              zeroStateCardFragment = zeroStateCardFragment,
              spacerFragment = spacerFragment
          )
        }
      }
    }

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.forString(
            "__typename",
            "__typename",
            null,
            false,
            null
        ),
        ResponseField.forString(
            "__typename",
            "__typename",
            null,
            false,
            null
        )
      )

      /**
       * __typename must be present, or the !! throws, before the fragments are read from the same
       * reader.
       */
      operator fun invoke(reader: ResponseReader): CompleteTask = reader.run {
        val __typename = readString(FIELDS[0])!!
        val fragments
            = Fragments(reader = reader)
        CompleteTask(
            __typename = __typename,
            fragments = fragments
        )
      }
    }
  }

  companion object {
    /**
     * The index order here is the contract for both invoke and marshaller, so inserting an entry
     * shifts every later FIELDS[n] reference in both.
     */
    private val FIELDS = arrayOf(
      ResponseField.forString(
          "__typename",
          "__typename",
          null,
          false,
          null
      ),
      ResponseField.forString(
          "incompleteTasksTitle",
          "incompleteTasksTitle",
          null,
          false,
          null
      ),
      ResponseField.forString(
          "completeTasksTitle",
          "completeTasksTitle",
          null,
          false,
          null
      ),
      ResponseField.forList(
          "incompleteTasks",
          "incompleteTasks",
          null,
          false,
          null
      ),
      ResponseField.forList(
          "completeTasks",
          "completeTasks",
          null,
          false,
          null
      )
    )

    /**
     * Delegates to invoke without change.
     */
    fun map(reader: ResponseReader): TasklistGroupFragment = invoke(reader)

    operator fun invoke(reader: ResponseReader): TasklistGroupFragment = reader.run {
      // Strings are read before lists, in FIELDS order, and each !! turns a missing required value
      // into a NullPointerException.
      val __typename = readString(FIELDS[0])!!
      val incompleteTasksTitle = readString(FIELDS[1])!!
      val completeTasksTitle = readString(FIELDS[2])!!
      // readList returns a nullable list of nullable items. The outer !! rejects a missing list
      // and map { it!! } rejects any null element, so a three-item list with one null fails
      // outright instead of giving two items.
      val incompleteTasks = readList<IncompleteTask>(FIELDS[3]) { reader ->
        reader.readObject<IncompleteTask> { reader ->
          IncompleteTask(reader)
        }
      }!!.map { it!! }
      // Follows the same null rules as incompleteTasks, but builds each element with the
      // CompleteTask reader.
      val completeTasks = readList<CompleteTask>(FIELDS[4]) { reader ->
        reader.readObject<CompleteTask> { reader ->
          CompleteTask(reader)
        }
      }!!.map { it!! }
      TasklistGroupFragment(
          __typename = __typename,
          incompleteTasksTitle = incompleteTasksTitle,
          completeTasksTitle = completeTasksTitle,
          incompleteTasks = incompleteTasks,
          completeTasks = completeTasks
      )
    }
  }
}
