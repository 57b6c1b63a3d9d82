/*
 * Turns a GraphQL response object describing a folder of loan documents into an immutable value,
 * and writes that value back out. Reading (map) and writing (marshaller) both go through the one
 * ordered fields array, so index i means the same response key in both directions. Each entry of
 * the loan_docs list is read as a Loan_doc from the same reader. Its Fragments part then reads the
 * embedded LoanDocFragment from that same object. Reordering the fields array without changing
 * every index would pair values with the wrong keys.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

data class LoanDocFolderFragment (
        val __typename: String,
        val guid: String,
        val name: String?,
        val status: String?,
        val status_message: String?,
        val borrower_complete_count: Int?,
        val borrower_marked_completed_at: Date?,
        val loan_docs: List<Loan_doc?>?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
    writer -> 
    writer.writeString(fields[0], __typename)
    // The guid is written through a custom-type field declared as FieldDataType.ID, so the writer
    // converts it with the custom-type handling for ID rather than as a plain string.
    writer.writeCustom(fields[1] as ResponseField.CustomTypeField, guid)
    writer.writeString(fields[2], name)
    writer.writeString(fields[3], status)
    writer.writeString(fields[4], status_message)
    writer.writeInt(fields[5], borrower_complete_count)
    // The date goes through the ISO8601DATETIME custom type, so the writer formats it with that
    // type's handling.
    writer.writeCustom(fields[6] as ResponseField.CustomTypeField, borrower_marked_completed_at)
    // A null list is passed to writeList as null. The safe call means no items are written in that
    // case, and a null element is written as a null object.
    writer.writeList(fields[7], loan_docs) { 
      value, listItemWriter -> 
        value?.forEach{
          listItemWriter.writeObject(it?.marshaller())}}
  }

  companion object {
    private val fields : Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
          ResponseField.forString("name", "name", null, true, null),
          ResponseField.forString("status", "status", null, true, null),
          ResponseField.forString("status_message", "status_message", null, true, null),
          ResponseField.forInt("borrower_complete_count", "borrower_complete_count", null, true, null),
          ResponseField.forCustomType("borrower_marked_completed_at", "borrower_marked_completed_at",
                  null, true, FieldDataType.ISO8601DATETIME, null),
          ResponseField.forList("loan_docs", "loan_docs", null, true, null))

    /**
     * Lets callers build an instance with LoanDocFolderFragment(reader), which gives the same
     * result as map.
     */
    operator fun invoke(reader: ResponseReader): LoanDocFolderFragment = map(reader)

    val mapper: ResponseFieldMapper<LoanDocFolderFragment> = ResponseFieldMapper { map(it) }

    fun map(reader: ResponseReader) : LoanDocFolderFragment {
      // The !! throws NullPointerException when __typename is absent or null, matching its
      // non-nullable declaration in fields.
      val __typename: String = reader.readString(fields[0])!!
      val guid: String = reader.readCustomType<String>(fields[1] as ResponseField.CustomTypeField)!!
      val name: String? = reader.readString(fields[2])
      val status: String? = reader.readString(fields[3])
      val status_message: String? = reader.readString(fields[4])
      val borrower_complete_count: Int? = reader.readInt(fields[5])
      val borrower_marked_completed_at: Date? = reader.readCustomType<Date>(fields[6] as ResponseField.CustomTypeField)
      // Each list element is read as a nested object and mapped to a Loan_doc. A null list stays
      // null instead of becoming empty.
      val loan_docs: List<Loan_doc?>? = reader.readList(fields[7]) { reader -> reader.readObject {
        reader -> Loan_doc.map(reader)
      }}

      return LoanDocFolderFragment(
          __typename,
          guid,
          name,
          status,
          status_message,
          borrower_complete_count,
          borrower_marked_completed_at,
          loan_docs)
    }
  }

  data class Loan_doc (
          val __typename: String,
          val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      writer -> 
      writer.writeString(fields[0], __typename)
      // The fragment's fields are written into the same writer right after __typename, with no
      // nested object around them.
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val fields : Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("__typename", "__typename", null, false, null))

      fun map(reader: ResponseReader) : Loan_doc {
        val __typename: String = reader.readString(fields[0])!!

        // Fragments.map receives the same reader, so LoanDocFragment is read from the same JSON
        // object as this __typename.
        val fragments: Fragments = run {
          Fragments.map(reader)
        }


        return Loan_doc(
            __typename,
            fragments)
      }
    }

    data class Fragments (
            val loanDocFragment: LoanDocFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
        writer -> 
        writer.writeFragment(loanDocFragment.marshaller())
      }

      companion object {
        private val fields : Array<ResponseField> = arrayOf(
              ResponseField.forFragment("__typename", "__typename", null))

        fun map(reader: ResponseReader) : Fragments {
          // The !! turns a fragment that reads as null into a NullPointerException instead of a
          // Fragments with no content.
          val loanDocFragment: LoanDocFragment = reader.readFragment(fields[0]) { reader -> LoanDocFragment(reader) }!!

          return Fragments(
              loanDocFragment)
        }
      }
    }
  }
}
