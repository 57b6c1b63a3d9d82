/*
 * Converts a GraphQL loan partner object, with its optional nested partner, between a response
 * reader and data classes. The companion's RESPONSE_FIELDS array is the contract that map and
 * marshaller share: each index names one property, so both methods must keep the same index for
 * each field. A partner object is mapped by Partner.map, which reads its __typename and then hands
 * the same reader to Partner.Fragments, and that builds a PartnerFragment through
 * PartnerFragment.parse. Writing runs the other way: each level's marshaller writes its own fields
 * and then delegates to the level below it on the same writer.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import app.loan.model.FieldDataType
import fragment.PartnerFragment

data class LoanPartnerFragment(
        val __typename: String,
        val id: String,
        val company_name: String?,
        val street: String?,
        val city: String?,
        val state: String?,
        val zip: String?,
        val company_license: String?,
        val name: String?,
        val partner_type: String?,
        val phone: String?,
        val email: String?,
        val fax: String?,
        val cell_phone: String?,
        val agent_license: String?,
        val partner: Partner?
) {
    /**
     * Each write uses the descriptor at the index of its property. For example, index 10 is phone,
     * so adding a field means inserting it at the matching place in both RESPONSE_FIELDS and map.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // The cast needs index 1 to stay a forCustomType descriptor. If it became a plain
            // field, the cast would throw ClassCastException.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeString(RESPONSE_FIELDS[2], company_name)
            writer.writeString(RESPONSE_FIELDS[3], street)
            writer.writeString(RESPONSE_FIELDS[4], city)
            writer.writeString(RESPONSE_FIELDS[5], state)
            writer.writeString(RESPONSE_FIELDS[6], zip)
            writer.writeString(RESPONSE_FIELDS[7], company_license)
            writer.writeString(RESPONSE_FIELDS[8], name)
            writer.writeString(RESPONSE_FIELDS[9], partner_type)
            writer.writeString(RESPONSE_FIELDS[10], phone)
            writer.writeString(RESPONSE_FIELDS[11], email)
            writer.writeString(RESPONSE_FIELDS[12], fax)
            writer.writeString(RESPONSE_FIELDS[13], cell_phone)
            writer.writeString(RESPONSE_FIELDS[14], agent_license)
            // A null partner passes a null marshaller to writeObject.
            writer.writeObject(RESPONSE_FIELDS[15], partner?.marshaller())
        }
    }

    companion object {
        /**
         * The fourth argument of each descriptor is the optional flag. __typename and id are
         * false, so map enforces them with !!, while the thirteen text fields and partner are true
         * and may come back null.
         */
        private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
                ResponseField.forString("company_name", "company_name", null, true, null),
                ResponseField.forString("street", "street", null, true, null),
                ResponseField.forString("city", "city", null, true, null),
                ResponseField.forString("state", "state", null, true, null),
                ResponseField.forString("zip", "zip", null, true, null),
                ResponseField.forString("company_license", "company_license", null, true, null),
                ResponseField.forString("name", "name", null, true, null),
                ResponseField.forString("partner_type", "partner_type", null, true, null),
                ResponseField.forString("phone", "phone", null, true, null),
                ResponseField.forString("email", "email", null, true, null),
                ResponseField.forString("fax", "fax", null, true, null),
                ResponseField.forString("cell_phone", "cell_phone", null, true, null),
                ResponseField.forString("agent_license", "agent_license", null, true, null),
                ResponseField.forObject("partner", "partner", null, true, null)
        )

        /**
         * Wraps map as an ObjectReader so that other readers can build a LoanPartnerFragment
         * without calling the companion directly.
         */
        val FACTORY: ResponseReader.ObjectReader<LoanPartnerFragment> = object : ResponseReader.ObjectReader<LoanPartnerFragment> {
            override fun read(reader: ResponseReader): LoanPartnerFragment = map(reader)
        }

        /**
         * Reads the fields in index order. A missing __typename or id throws a
         * NullPointerException through the !!, while any other absent field becomes null in the
         * resulting object.
         */
        fun map(reader: ResponseReader): LoanPartnerFragment {
            return LoanPartnerFragment(
                    reader.readString(RESPONSE_FIELDS[0])!!,
                    reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
                    reader.readString(RESPONSE_FIELDS[2]),
                    reader.readString(RESPONSE_FIELDS[3]),
                    reader.readString(RESPONSE_FIELDS[4]),
                    reader.readString(RESPONSE_FIELDS[5]),
                    reader.readString(RESPONSE_FIELDS[6]),
                    reader.readString(RESPONSE_FIELDS[7]),
                    reader.readString(RESPONSE_FIELDS[8]),
                    reader.readString(RESPONSE_FIELDS[9]),
                    reader.readString(RESPONSE_FIELDS[10]),
                    reader.readString(RESPONSE_FIELDS[11]),
                    reader.readString(RESPONSE_FIELDS[12]),
                    reader.readString(RESPONSE_FIELDS[13]),
                    reader.readString(RESPONSE_FIELDS[14]),
                    reader.readObject<Partner>(RESPONSE_FIELDS[15]) { reader -> Partner.map(reader) }
            )
        }
    }

    /**
     * Wraps the nested partner object, keeping its type name next to the fragment data read from
     * the same object.
     */
    data class Partner(
            val __typename: String,
            val fragments: Fragments
    ) {
        /**
         * Writes __typename and then lets the fragment's marshaller write the partner fields onto
         * the same writer.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                fragments.marshaller().marshal(writer)
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * The reader is passed on without being advanced, so Fragments.map reads from the same
             * partner object.
             */
            fun map(reader: ResponseReader): Partner {
                return Partner(
                        reader.readString(RESPONSE_FIELDS[0])!!,
                        Fragments.map(reader)
                )
            }
        }

        /**
         * Unlike the card slider fragment, this partnerFragment is non-null, so every Partner
         * carries a full PartnerFragment.
         */
        data class Fragments(
                val partnerFragment: PartnerFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer -> writer.writeFragment(this.partnerFragment.marshaller()) }
            }

            companion object {
                /**
                 * This fragment descriptor has no type condition, so the fragment read does not
                 * depend on the object's type.
                 */
                private val RESPONSE_FIELDS = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * The !! turns a null fragment result into a NullPointerException, which keeps
                 * partnerFragment non-null.
                 */
                fun map(reader: ResponseReader): Fragments {
                    return Fragments(
                            reader.readFragment<PartnerFragment>(RESPONSE_FIELDS[0]) { reader -> PartnerFragment.parse(reader) }!!
                    )
                }
            }
        }
    }
}
