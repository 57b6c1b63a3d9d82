/*
 * Reads one GraphQL response object through Apollo's ResponseReader into an immutable
 * PartnerFragment with about thirty scalar properties and two optional nested objects, and writes
 * it back through a ResponseFieldMarshaller. Each class keeps a FIELDS array in its companion, and
 * its parse and marshaller reach response fields by index into that array, so the position of each
 * entry ties a property to its response key and type. Nested objects are read by passing a
 * sub-reader to the nested parse, and written by passing the nested marshaller, or null when the
 * property is null. Each toString override builds a text of every property.
 */
package fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import app.loan.model.FieldDataType

/**
 * Only __typename, id and guid are non-null. Every other property, including the two nested
 * objects, is null whenever the response holds null for it, and parse keeps that null without
 * filling in a default.
 */
data class PartnerFragment(
    val __typename: String,
    val id: String,
    val guid: String,
    val title: String?,
    val name: String?,
    val last_name: String?,
    val phone: String?,
    val unformatted_phone: String?,
    val unformatted_office_phone: String?,
    val servicer_activation_code: ServicerActivationCode?,
    val formatted_address: String?,
    val email: String?,
    val website: String?,
    val bio: String?,
    val license: String?,
    val profile_file_name: String?,
    val street1: String?,
    val street2: String?,
    val city: String?,
    val state: String?,
    val profile_img_url: String?,
    val header_img_url: String?,
    val zip: String?,
    val primary_contact: Boolean?,
    val send_install_notifications: Boolean?,
    val email_milestone_progress: Boolean?,
    val push_milestone_progress: Boolean?,
    val push_document_upload_notification: Boolean?,
    val enrollment_status: String?,
    val servicer_profile: ServicerProfile?
) {
    /**
     * Holds the object read from the outer FIELDS[9]. Its own FIELDS indices 0 to 2 are separate
     * from the outer array, so FIELDS inside this class means this companion's array, not
     * PartnerFragment's.
     */
    data class ServicerActivationCode(
        val __typename: String,
        val short_url: String?,
        val id: String
    ) {
        companion object {
            /**
             * The id entry is built with forCustomType and FieldDataType.ID, and
             * readCustomType<String> turns it into a String. parse and marshaller cast FIELDS[2]
             * to CustomTypeField, so that slot must stay a custom-type field.
             */
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("short_url", "short_url", null, true, null),
                ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null)
            )

            /**
             * A null __typename or id throws NullPointerException through !!, and that exception
             * also ends parsing of the enclosing PartnerFragment.
             */
            fun parse(reader: ResponseReader) = ServicerActivationCode(
                reader.readString(FIELDS[0])!!,
                reader.readString(FIELDS[1]),
                reader.readCustomType<String>(FIELDS[2]as ResponseField.CustomTypeField)!!
            )
        }

        /**
         * Writes the three fields in FIELDS order. short_url is passed as is, so a null value is
         * written as null.
         */
        fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeString(FIELDS[0], __typename)
            writer.writeString(FIELDS[1], short_url)
            // The cast works only because FIELDS[2] was built by forCustomType. If the array is
            // reordered so a plain string field sits here, this line throws ClassCastException
            // when the marshaller runs.
            writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, id)
        }

        /**
         * Replaces the data-class toString, so logs show the label Servicer_activation_code rather
         * than the class name, and the output is nested into the outer PartnerFragment text.
         */
        override fun toString(): String =
            "Servicer_activation_code(__typename=" + __typename + ", short_url=" + short_url + ", id=" + id + ")"
    }

    /**
     * Holds the object read from the outer FIELDS[29]. It has two non-null custom ID fields and
     * one optional string.
     */
    data class ServicerProfile(
        val __typename: String,
        val id: String,
        val guid: String,
        val effective_company_name: String?
    ) {
        companion object {
            /**
             * Entries 1 and 2 are both custom-type ID fields, and parse and marshaller cast each
             * to CustomTypeField. Entry 3 is the only optional one.
             */
            val FIELDS = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
                ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
                ResponseField.forString("effective_company_name", "effective_company_name", null, true, null)
            )

            /**
             * A null __typename, id or guid throws NullPointerException through !!. Nothing here
             * catches it, so it leaves the outer parse at its readObject call for
             * servicer_profile.
             */
            fun parse(reader: ResponseReader) = ServicerProfile(
                reader.readString(FIELDS[0])!!,
                reader.readCustomType<String>(FIELDS[1]as ResponseField.CustomTypeField)!!,
                reader.readCustomType<String>(FIELDS[2]as ResponseField.CustomTypeField)!!,
                reader.readString(FIELDS[3])
            )
        }

        /**
         * Mirrors parse: it writes the same four indices in the same order, casting the two ID
         * slots for writeCustom.
         */
        fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeString(FIELDS[0], __typename)
            // Relies on FIELDS[1] being a custom-type field, exactly as parse does when reading
            // it.
            writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, guid)
            writer.writeString(FIELDS[3], effective_company_name)
        }

        /**
         * Produces text such as Servicer_profile(__typename=T, id=1, guid=g,
         * effective_company_name=null), and a null company name prints as the word null.
         */
        override fun toString(): String =
            "Servicer_profile(__typename=" + __typename + ", id=" + id + ", guid=" + guid +
                ", effective_company_name=" + effective_company_name + ")"
    }

    /**
     * parse and marshaller both use these fixed positions. For example, FIELDS[9] and FIELDS[29]
     * are the two object fields, and FIELDS[23] to FIELDS[27] are the five Boolean fields.
     * Inserting or moving an entry without changing every index shifts each later property onto
     * the wrong response key.
     */
    companion object {
        // Response fields, in the order they are read and written
        val FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
            ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
            ResponseField.forString("title", "title", null, true, null),
            ResponseField.forString("name", "name", null, true, null),
            ResponseField.forString("last_name", "last_name", null, true, null),
            ResponseField.forString("phone", "phone", null, true, null),
            ResponseField.forString("unformatted_phone", "unformatted_phone", null, true, null),
            ResponseField.forString("unformatted_office_phone", "unformatted_office_phone", null, true, null),
            ResponseField.forObject("servicer_activation_code", "servicer_activation_code", null, true, null),
            ResponseField.forString("formatted_address", "formatted_address", null, true, null),
            ResponseField.forString("email", "email", null, true, null),
            ResponseField.forString("website", "website", null, true, null),
            ResponseField.forString("bio", "bio", null, true, null),
            ResponseField.forString("license", "license", null, true, null),
            ResponseField.forString("profile_file_name", "profile_file_name", null, true, null),
            ResponseField.forString("street1", "street1", null, true, null),
            ResponseField.forString("street2", "street2", null, true, null),
            ResponseField.forString("city", "city", null, true, null),
            ResponseField.forString("state", "state", null, true, null),
            ResponseField.forString("profile_img_url", "profile_img_url", null, true, null),
            ResponseField.forString("header_img_url", "header_img_url", null, true, null),
            ResponseField.forString("zip", "zip", null, true, null),
            ResponseField.forBoolean("primary_contact", "primary_contact", null, true, null),
            ResponseField.forBoolean("send_install_notifications", "send_install_notifications", null, true, null),
            ResponseField.forBoolean("email_milestone_progress", "email_milestone_progress", null, true, null),
            ResponseField.forBoolean("push_milestone_progress", "push_milestone_progress", null, true, null),
            ResponseField.forBoolean("push_document_upload_notification", "push_document_upload_notification", null, true, null),
            ResponseField.forString("enrollment_status", "enrollment_status", null, true, null),
            ResponseField.forObject("servicer_profile", "servicer_profile", null, true, null)
        )

        /**
         * The fourth argument to each ResponseField builder marks the field optional. The three
         * declared with false are unwrapped with !! and throw NullPointerException when the
         * response holds null for them, so parse never returns a PartnerFragment without them.
         */
        fun parse(reader: ResponseReader): PartnerFragment {
            // Reads the three required fields first. A null here stops parsing before any optional
            // field or nested object is read.
            val __typename = reader.readString(FIELDS[0])!!
            // The cast matches FIELDS[1], which was built with forCustomType. readCustomType
            // returns the ID already converted to String.
            val id = reader.readCustomType<String>(FIELDS[1]as ResponseField.CustomTypeField)!!
            val guid = reader.readCustomType<String>(FIELDS[2]as ResponseField.CustomTypeField)!!

            // The optional string reads below return null as is, and nothing turns them into empty
            // strings.
            val title = reader.readString(FIELDS[3])
            val name = reader.readString(FIELDS[4])
            val last_name = reader.readString(FIELDS[5])
            val phone = reader.readString(FIELDS[6])
            val unformatted_phone = reader.readString(FIELDS[7])
            val unformatted_office_phone = reader.readString(FIELDS[8])
            // readObject hands a reader scoped to the nested object to the lambda, and
            // ServicerActivationCode.parse reads it with its own FIELDS. A null value in the
            // response leaves servicer_activation_code null.
            val servicer_activation_code = reader.readObject<ServicerActivationCode>(FIELDS[9]) { ServicerActivationCode.parse(it) }
            val formatted_address = reader.readString(FIELDS[10])
            val email = reader.readString(FIELDS[11])
            val website = reader.readString(FIELDS[12])
            val bio = reader.readString(FIELDS[13])
            val license = reader.readString(FIELDS[14])
            val profile_file_name = reader.readString(FIELDS[15])
            val street1 = reader.readString(FIELDS[16])
            val street2 = reader.readString(FIELDS[17])
            val city = reader.readString(FIELDS[18])
            val state = reader.readString(FIELDS[19])
            val profile_img_url = reader.readString(FIELDS[20])
            val header_img_url = reader.readString(FIELDS[21])
            val zip = reader.readString(FIELDS[22])
            // readBoolean gives a nullable Boolean, so a flag that is null in the response stays
            // null here, which is different from false.
            val primary_contact = reader.readBoolean(FIELDS[23])
            val send_install_notifications = reader.readBoolean(FIELDS[24])
            val email_milestone_progress = reader.readBoolean(FIELDS[25])
            val push_milestone_progress = reader.readBoolean(FIELDS[26])
            val push_document_upload_notification = reader.readBoolean(FIELDS[27])
            val enrollment_status = reader.readString(FIELDS[28])
            // Same nested pattern as FIELDS[9], using ServicerProfile.parse. Its
            // NullPointerException for a missing required field ends this parse as well.
            val servicer_profile = reader.readObject<ServicerProfile>(FIELDS[29]) { ServicerProfile.parse(it) }

            // Named arguments bind each local to its property, so the call does not depend on the
            // constructor's parameter order. Only the FIELDS indices above must line up.
            return PartnerFragment(
                __typename = __typename,
                id = id,
                guid = guid,
                title = title,
                name = name,
                last_name = last_name,
                phone = phone,
                unformatted_phone = unformatted_phone,
                unformatted_office_phone = unformatted_office_phone,
                servicer_activation_code = servicer_activation_code,
                formatted_address = formatted_address,
                email = email,
                website = website,
                bio = bio,
                license = license,
                profile_file_name = profile_file_name,
                street1 = street1,
                street2 = street2,
                city = city,
                state = state,
                profile_img_url = profile_img_url,
                header_img_url = header_img_url,
                zip = zip,
                primary_contact = primary_contact,
                send_install_notifications = send_install_notifications,
                email_milestone_progress = email_milestone_progress,
                push_milestone_progress = push_milestone_progress,
                push_document_upload_notification = push_document_upload_notification,
                enrollment_status = enrollment_status,
                servicer_profile = servicer_profile
            )
        }
    }

    /**
     * Writes every property at the same FIELDS index that parse reads it from, in the same order.
     * Changing one side without the other makes the written keys and the read keys disagree.
     */
    fun marshaller() = ResponseFieldMarshaller { writer ->
        writer.writeString(FIELDS[0], __typename)
        // Uses the same custom-type casts as parse, so id and guid are written through the ID
        // custom type rather than as plain strings.
        writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, guid)
        writer.writeString(FIELDS[3], title)
        writer.writeString(FIELDS[4], name)
        writer.writeString(FIELDS[5], last_name)
        writer.writeString(FIELDS[6], phone)
        writer.writeString(FIELDS[7], unformatted_phone)
        writer.writeString(FIELDS[8], unformatted_office_phone)
        // When servicer_activation_code is null, the safe call passes a null marshaller, so
        // writeObject gets no nested writer for that field.
        writer.writeObject(FIELDS[9], servicer_activation_code?.marshaller())
        writer.writeString(FIELDS[10], formatted_address)
        writer.writeString(FIELDS[11], email)
        writer.writeString(FIELDS[12], website)
        writer.writeString(FIELDS[13], bio)
        writer.writeString(FIELDS[14], license)
        writer.writeString(FIELDS[15], profile_file_name)
        writer.writeString(FIELDS[16], street1)
        writer.writeString(FIELDS[17], street2)
        writer.writeString(FIELDS[18], city)
        writer.writeString(FIELDS[19], state)
        writer.writeString(FIELDS[20], profile_img_url)
        writer.writeString(FIELDS[21], header_img_url)
        writer.writeString(FIELDS[22], zip)
        // These five nullable Booleans are written as they stand, so a null flag is not written as
        // false.
        writer.writeBoolean(FIELDS[23], primary_contact)
        writer.writeBoolean(FIELDS[24], send_install_notifications)
        writer.writeBoolean(FIELDS[25], email_milestone_progress)
        writer.writeBoolean(FIELDS[26], push_milestone_progress)
        writer.writeBoolean(FIELDS[27], push_document_upload_notification)
        writer.writeString(FIELDS[28], enrollment_status)
        // Same null handling as FIELDS[9]. A non-null servicer_profile writes its four fields
        // through its own marshaller.
        writer.writeObject(FIELDS[29], servicer_profile?.marshaller())
    }

    /**
     * Nested objects print through their own toString. For example, a present activation code
     * appears as servicer_activation_code=Servicer_activation_code(__typename=T, short_url=null,
     * id=5), and an absent one as servicer_activation_code=null.
     */
    override fun toString(): String =
        "PartnerFragment(__typename=" + __typename + ", id=" + id + ", guid=" + guid + ", title=" + title +
            ", name=" + name + ", last_name=" + last_name + ", phone=" + phone +
            ", unformatted_phone=" + unformatted_phone + ", unformatted_office_phone=" + unformatted_office_phone +
            ", servicer_activation_code=" + servicer_activation_code + ", formatted_address=" + formatted_address +
            ", email=" + email + ", website=" + website + ", bio=" + bio + ", license=" + license +
            ", profile_file_name=" + profile_file_name + ", street1=" + street1 + ", street2=" + street2 +
            ", city=" + city + ", state=" + state + ", profile_img_url=" + profile_img_url +
            ", header_img_url=" + header_img_url + ", zip=" + zip + ", primary_contact=" + primary_contact +
            ", send_install_notifications=" + send_install_notifications +
            ", email_milestone_progress=" + email_milestone_progress +
            ", push_milestone_progress=" + push_milestone_progress +
            ", push_document_upload_notification=" + push_document_upload_notification +
            ", enrollment_status=" + enrollment_status + ", servicer_profile=" + servicer_profile + ")"
}
