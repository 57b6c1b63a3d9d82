/*
 * Maps a VOIE report and its employer list between an Apollo response and Kotlin objects. invoke
 * reads reportId and the list, building each list item as an Employer that holds a
 * VOIEEmployerFragment read from the item's own object. marshaller takes the same path back out.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment VOIEReportFragment on VOIEReportType: a VOIE report and its employers.
 */
data class VOIEReportFragment(
  val __typename: String,
  val reportId: String?,
  val employers: List<Employer>?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@VOIEReportFragment.__typename)
    writer.writeString(FIELDS[1], this@VOIEReportFragment.reportId)
    // Each employer is written as one object in the list. For a null list the forEach runs
    // nothing.
    writer.writeList(FIELDS[2], this@VOIEReportFragment.employers) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
  }

  companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("reportId", "reportId", null, true, null),
      ResponseField.forList("employers", "employers", null, true, null)
    )

    /**
     * A null list stays null, but a null element inside it throws NullPointerException at it!!.
     * For example, [a, null] fails the whole report and [] gives an empty list.
     */
    operator fun invoke(reader: ResponseReader): VOIEReportFragment = VOIEReportFragment(
      __typename = reader.readString(FIELDS[0])!!,
      reportId = reader.readString(FIELDS[1]),
      employers = reader.readList<Employer>(FIELDS[2]) { it.readObject<Employer> { Employer(it) } }?.map { it!! }
    )
  }

  data class Employer(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@Employer.__typename)
      this@Employer.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments reads from this same reader, so the employer fragment is parsed from the list
       * item's own object.
       */
      operator fun invoke(reader: ResponseReader): Employer = Employer(
        __typename = reader.readString(FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val vOIEEmployerFragment: VOIEEmployerFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this@Fragments.vOIEEmployerFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * A null from readFragment throws here, so every employer must carry the employer
         * fragment's fields.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          vOIEEmployerFragment = reader.readFragment<VOIEEmployerFragment>(FIELDS[0]) { VOIEEmployerFragment(it) }!!
        )
      }
    }
  }
}
