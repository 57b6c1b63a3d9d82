/*
 * Holds one document entry from an Apollo GraphQL response, with its identifiers, completion time,
 * display text and view permission. The companion's fields array fixes the order of the response
 * keys. invoke reads through a ResponseReader into the constructor, and marshaller writes the
 * properties back by the same indices, so both depend on that order. id, guid and
 * borrower_completed_at go through the custom-type paths named by FieldDataType entries. equals
 * and hashCode cover all nine properties, with nulls included.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseField.CustomTypeField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

/**
 * typename, id and guid are non-null. The remaining six properties are null when the response has
 * no value for them.
 */
class LoanDocFragment(
    val typename: String,
    val id: String,
    val guid: String,
    val borrowerCompletedAt: Date?,
    val imageUrl: String?,
    val name: String?,
    val status: String?,
    val notes: String?,
    val canView: Boolean?
) {
    /**
     * Nothing is written until the returned marshaller is given a writer. A null
     * borrowerCompletedAt or canView is written as null.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
            writer.writeString(LoanDocFragment.fields[0], typename)
            // The CustomTypeField casts on entries 1 to 3 rely on those entries being built with
            // forCustomType. Changing any of them to another factory makes its cast throw
            // ClassCastException.
            writer.writeCustom(LoanDocFragment.fields[1] as CustomTypeField, id)
            writer.writeCustom(LoanDocFragment.fields[2] as CustomTypeField, guid)
            writer.writeCustom(LoanDocFragment.fields[3] as CustomTypeField, borrowerCompletedAt)
            writer.writeString(LoanDocFragment.fields[4], imageUrl)
            writer.writeString(LoanDocFragment.fields[5], name)
            writer.writeString(LoanDocFragment.fields[6], status)
            writer.writeString(LoanDocFragment.fields[7], notes)
            writer.writeBoolean(LoanDocFragment.fields[8], canView)
        }
    }

    /**
     * Compares all nine properties. For borrowerCompletedAt, Date equality means the same
     * millisecond instant.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is LoanDocFragment)
            return false

        if (this.typename != other.typename)
            return false

        if (this.id != other.id)
            return false

        if (this.guid != other.guid)
            return false

        if (this.borrowerCompletedAt != other.borrowerCompletedAt)
            return false

        if (this.imageUrl != other.imageUrl)
            return false

        if (this.name != other.name)
            return false

        if (this.status != other.status)
            return false

        if (this.notes != other.notes)
            return false

        if (this.canView != other.canView)
            return false

        return true
    }

    /**
     * Combines the hashes with the 31 multiplier and maps null to 0. A null canView adds 0, while
     * false adds 1237, so those two cases hash differently.
     */
    override fun hashCode(): Int {
        var result = typename.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + guid.hashCode()
        result = 31 * result + (borrowerCompletedAt?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (notes?.hashCode() ?: 0)
        result = 31 * result + (canView?.hashCode() ?: 0)
        return result
    }

    /**
     * Labels each value with its response key name.
     */
    override fun toString(): String {
        return "LoanDocFragment(__typename=$typename, id=$id, guid=$guid, borrower_completed_at=$borrowerCompletedAt, image_url=$imageUrl, name=$name, status=$status, notes=$notes, can_view=$canView)"
    }

    companion object {
        /**
         * Index 0 is __typename. Indices 1 and 2 are the non-null id and guid, both ID custom
         * types. Index 3 is the nullable ISO8601DATETIME borrower_completed_at, 4 to 7 are
         * nullable strings and 8 is the nullable can_view boolean.
         */
        val fields = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
            ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
            ResponseField.forCustomType("borrower_completed_at", "borrower_completed_at", null, true, FieldDataType.ISO8601DATETIME, null),
            ResponseField.forString("image_url", "image_url", null, true, null),
            ResponseField.forString("name", "name", null, true, null),
            ResponseField.forString("status", "status", null, true, null),
            ResponseField.forString("notes", "notes", null, true, null),
            ResponseField.forBoolean("can_view", "can_view", null, true, null))

        /**
         * A null __typename, id or guid makes its !! throw NullPointerException.
         * borrowerCompletedAt and the remaining fields stay null when the response value is null.
         */
        operator fun invoke(reader: ResponseReader): LoanDocFragment {
            return LoanDocFragment(
                typename = reader.readString(LoanDocFragment.fields[0])!!,
                id = reader.readCustomType<String>(LoanDocFragment.fields[1] as CustomTypeField)!!,
                guid = reader.readCustomType<String>(LoanDocFragment.fields[2] as CustomTypeField)!!,
                borrowerCompletedAt = reader.readCustomType<Date>(LoanDocFragment.fields[3] as CustomTypeField) as Date?, imageUrl = reader.readString(LoanDocFragment.fields[4]),
                name = reader.readString(LoanDocFragment.fields[5]),
                status = reader.readString(LoanDocFragment.fields[6]),
                notes = reader.readString(LoanDocFragment.fields[7]),
                canView = reader.readBoolean(LoanDocFragment.fields[8]))
        }
    }
}
