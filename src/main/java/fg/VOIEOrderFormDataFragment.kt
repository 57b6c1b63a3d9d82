/*
 * Holds the twelve string fields of one GraphQL fragment and converts them to and from Apollo's
 * response format. fromReader builds an instance by reading through the shared FIELDS descriptors,
 * and marshaller writes the properties back through the same descriptors. Both rely on the same
 * index-to-property pairing, so reordering FIELDS or either list breaks the round trip. equals,
 * hashCode and toString cover all twelve properties.
 */
package fg

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter

/**
 * Only __typename is non-null, matching the one descriptor in FIELDS whose optional flag is false.
 */
class VOIEOrderFormDataFragment(
    val __typename: String,
    val dob: String?,
    val email: String?,
    val firstName: String?,
    val lastName: String?,
    val phone: String?,
    val ssn: String?,
    val street1: String?,
    val street2: String?,
    val city: String?,
    val state: String?,
    val zip: String?
) {
    /**
     * Nothing is written here. The returned lambda writes all twelve fields only when Apollo calls
     * it with a writer, and nullable properties are passed through as null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
        writer.writeString(FIELDS[0], __typename)
        writer.writeString(FIELDS[1], dob)
        writer.writeString(FIELDS[2], email)
        writer.writeString(FIELDS[3], firstName)
        writer.writeString(FIELDS[4], lastName)
        writer.writeString(FIELDS[5], phone)
        writer.writeString(FIELDS[6], ssn)
        writer.writeString(FIELDS[7], street1)
        writer.writeString(FIELDS[8], street2)
        writer.writeString(FIELDS[9], city)
        writer.writeString(FIELDS[10], state)
        writer.writeString(FIELDS[11], zip)
    }

    companion object {
        /**
         * Each entry gives the response name, field name, no arguments, whether the field is
         * optional, and no conditions. An entry's array position is the index that both reader and
         * writer use.
         */
        private val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("dob", "dob", null, true, null),
            ResponseField.forString("email", "email", null, true, null),
            ResponseField.forString("firstName", "firstName", null, true, null),
            ResponseField.forString("lastName", "lastName", null, true, null),
            ResponseField.forString("phone", "phone", null, true, null),
            ResponseField.forString("ssn", "ssn", null, true, null),
            ResponseField.forString("street1", "street1", null, true, null),
            ResponseField.forString("street2", "street2", null, true, null),
            ResponseField.forString("city", "city", null, true, null),
            ResponseField.forString("state", "state", null, true, null),
            ResponseField.forString("zip", "zip", null, true, null)
        )

        /**
         * The !! throws NullPointerException if the reader yields null for __typename. The other
         * eleven reads keep null.
         */
        fun fromReader(reader: ResponseReader): VOIEOrderFormDataFragment = VOIEOrderFormDataFragment(
            reader.readString(FIELDS[0])!!,
            reader.readString(FIELDS[1]),
            reader.readString(FIELDS[2]),
            reader.readString(FIELDS[3]),
            reader.readString(FIELDS[4]),
            reader.readString(FIELDS[5]),
            reader.readString(FIELDS[6]),
            reader.readString(FIELDS[7]),
            reader.readString(FIELDS[8]),
            reader.readString(FIELDS[9]),
            reader.readString(FIELDS[10]),
            reader.readString(FIELDS[11])
        )
    }

    /**
     * Value equality over every property, so two separately read fragments with identical data
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VOIEOrderFormDataFragment) return false
        return __typename == other.__typename &&
            dob == other.dob &&
            email == other.email &&
            firstName == other.firstName &&
            lastName == other.lastName &&
            phone == other.phone &&
            ssn == other.ssn &&
            street1 == other.street1 &&
            street2 == other.street2 &&
            city == other.city &&
            state == other.state &&
            zip == other.zip
    }

    /**
     * Folds the properties in declaration order with multiplier 31, and each null contributes 0.
     * For example, with only __typename set, the result is __typename.hashCode() times 31 to the
     * eleventh power, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = __typename.hashCode()
        result = 31 * result + (dob?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (ssn?.hashCode() ?: 0)
        result = 31 * result + (street1?.hashCode() ?: 0)
        result = 31 * result + (street2?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (zip?.hashCode() ?: 0)
        return result
    }

    /**
     * Interpolates every property in declaration order, and null values appear as the text null.
     */
    override fun toString(): String =
        "VOIEOrderFormDataFragment(__typename=$__typename, dob=$dob, email=$email, " +
            "firstName=$firstName, lastName=$lastName, phone=$phone, ssn=$ssn, " +
            "street1=$street1, street2=$street2, city=$city, state=$state, zip=$zip)"
}
