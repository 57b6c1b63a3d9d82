/*
 * Holds one push message record parsed from a GraphQL response and can write it back out. The
 * companion's read takes the twelve fields entries in order, forcing the non-optional ones with
 * !!, and hands the from_user object to FromUserReader, which calls FromUser.read. marshaller
 * writes the same values back through the same fields indices, so fields, read and marshal must
 * stay in step, with index i naming the same response key in each. id, createdAt, loanGuid and
 * loanAppGuid go through custom-type fields declared as FieldDataType.ID or ISO8601DATETIME rather
 * than plain strings. equals and hashCode cover every property, including the nested FromUser.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import java.util.Date

/**
 * Six properties are non-null and match fields entries flagged non-optional; the other six are
 * nullable and match entries flagged optional, so a null from the response is only accepted for
 * those.
 */
class PushMessageRecordDetails(
    val typename: String,
    val id: String,
    val effectiveTitle: String,
    val message: String,
    val actionType: String?,
    val detail: String?,
    val markedAsRead: Boolean,
    val createdAt: Date,
    val fromUser: FromUser?,
    val loanGuid: String?,
    val loanAppGuid: String?,
    val contextTitle: String?
) {
    /**
     * Each access builds a fresh anonymous marshaller over the current properties; it writes
     * fields[0] through fields[11] in order and passes nullable values straight through, so
     * optional keys are written as null.
     */
    val marshaller: ResponseFieldMarshaller get() = object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
            writer.writeString(fields[0], this@PushMessageRecordDetails.typename)
            // The cast only succeeds because fields[1] was built with forCustomType; building that
            // entry with another factory would make this throw ClassCastException.
            writer.writeCustom(fields[1] as ResponseField.CustomTypeField, this@PushMessageRecordDetails.id)
            writer.writeString(fields[2], this@PushMessageRecordDetails.effectiveTitle)
            writer.writeString(fields[3], this@PushMessageRecordDetails.message)
            writer.writeString(fields[4], this@PushMessageRecordDetails.actionType)
            writer.writeString(fields[5], this@PushMessageRecordDetails.detail)
            writer.writeBoolean(fields[6], this@PushMessageRecordDetails.markedAsRead)
            writer.writeCustom(fields[7] as ResponseField.CustomTypeField, this@PushMessageRecordDetails.createdAt)
            // With no sender, fromUser?.marshaller is null and writeObject receives no marshaller
            // for from_user.
            writer.writeObject(fields[8], this@PushMessageRecordDetails.fromUser?.marshaller)
            writer.writeCustom(fields[9] as ResponseField.CustomTypeField, this@PushMessageRecordDetails.loanGuid)
            writer.writeCustom(fields[10] as ResponseField.CustomTypeField, this@PushMessageRecordDetails.loanAppGuid)
            writer.writeString(fields[11], this@PushMessageRecordDetails.contextTitle)
        }
    }

    /**
     * Returns true at once on identity, then compares all twelve properties in declaration order
     * and stops at the first mismatch; createdAt uses Date.equals, which compares the millisecond
     * instant, and fromUser uses FromUser.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushMessageRecordDetails) return false
        if (typename != other.typename) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (effectiveTitle != other.effectiveTitle) {
            return false
        }
        if (message != other.message) {
            return false
        }
        if (actionType != other.actionType) {
            return false
        }
        if (detail != other.detail) {
            return false
        }
        if (markedAsRead != other.markedAsRead) {
            return false
        }
        if (createdAt != other.createdAt) {
            return false
        }
        if (fromUser != other.fromUser) {
            return false
        }
        if (loanGuid != other.loanGuid) {
            return false
        }
        if (loanAppGuid != other.loanAppGuid) {
            return false
        }
        if (contextTitle != other.contextTitle) {
            return false
        }
        return true
    }

    /**
     * Folds each property into a running Int with multiplier 31, using 0 for null and 1 or 0 for
     * markedAsRead, so objects that are equal under equals hash the same; Int overflow wraps
     * silently.
     */
    override fun hashCode(): Int {
        var result = typename.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + effectiveTitle.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + (actionType?.hashCode() ?: 0)
        result = 31 * result + (detail?.hashCode() ?: 0)
        result = 31 * result + (if (markedAsRead) 1 else 0)
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + (fromUser?.hashCode() ?: 0)
        result = 31 * result + (loanGuid?.hashCode() ?: 0)
        result = 31 * result + (loanAppGuid?.hashCode() ?: 0)
        result = 31 * result + (contextTitle?.hashCode() ?: 0)
        return result
    }

    /**
     * Labels use the response keys, such as effective_title, rather than the property names;
     * from_user prints through FromUser.toString.
     */
    override fun toString(): String {
        return "PushMessageRecordDetails(__typename=$typename, id=$id, " +
                "effective_title=$effectiveTitle, message=$message, action_type=$actionType, " +
                "detail=$detail, marked_as_read=$markedAsRead, created_at=$createdAt, from_user=$fromUser, " +
                "loanGuid=$loanGuid, loanAppGuid=$loanAppGuid, contextTitle=$contextTitle)"
    }

    companion object {
        /**
         * Each entry gives the response name, field name, no arguments, an optional flag and no
         * conditions, plus the scalar type for custom fields; read and marshal address entries by
         * index, so inserting or reordering here shifts every later index.
         */
        private val fields: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
            ResponseField.forString("effective_title", "effective_title", null, false, null),
            ResponseField.forString("message", "message", null, false, null),
            ResponseField.forString("action_type", "action_type", null, true, null),
            ResponseField.forString("detail", "detail", null, true, null),
            ResponseField.forBoolean("marked_as_read", "marked_as_read", null, false, null),
            ResponseField.forCustomType("created_at", "created_at", null, false, FieldDataType.ISO8601DATETIME, null),
            ResponseField.forObject("from_user", "from_user", null, true, null),
            ResponseField.forCustomType("loanGuid", "loanGuid", null, true, FieldDataType.ID, null),
            ResponseField.forCustomType("loanAppGuid", "loanAppGuid", null, true, FieldDataType.ID, null),
            ResponseField.forString("contextTitle", "contextTitle", null, true, null)
        )
        /**
         * Reads the fields in index order; !! turns a missing non-optional value into a
         * NullPointerException, while the six optional values stay null when absent.
         */
        fun read(reader: ResponseReader): PushMessageRecordDetails {
            val typename = reader.readString(fields[0])!!
            // readCustomType converts the ID scalar and the type argument fixes the result as
            // String; loanGuid and loanAppGuid below are read the same way.
            val id = reader.readCustomType<String>(fields[1] as ResponseField.CustomTypeField)!!
            val effectiveTitle = reader.readString(fields[2])!!
            val message = reader.readString(fields[3])!!
            val actionType = reader.readString(fields[4])
            val detail = reader.readString(fields[5])
            val markedAsRead = reader.readBoolean(fields[6])!!
            // created_at is declared as ISO8601DATETIME and requested here as Date.
            val createdAt = reader.readCustomType<Date>(fields[7] as ResponseField.CustomTypeField)!!
            // FromUserReader delegates to FromUser.read for the nested object; fromUser stays null
            // when readObject yields nothing.
            val fromUser = reader.readObject(fields[8], FromUserReader)
            val loanGuid = reader.readCustomType<String>(fields[9] as ResponseField.CustomTypeField)
            val loanAppGuid = reader.readCustomType<String>(fields[10] as ResponseField.CustomTypeField)
            val contextTitle = reader.readString(fields[11])
            return PushMessageRecordDetails(
                typename = typename,
                id = id,
                effectiveTitle = effectiveTitle,
                message = message,
                actionType = actionType,
                detail = detail,
                markedAsRead = markedAsRead,
                createdAt = createdAt,
                fromUser = fromUser,
                loanGuid = loanGuid,
                loanAppGuid = loanAppGuid,
                contextTitle = contextTitle
            )
        }
    }

    /**
     * Sender of the message, where only __typename is required and name and email may each be
     * null.
     */
    class FromUser(
        val typename: String,
        val name: String?,
        val email: String?
    ) {
        /**
         * Writes the three values in fields order; name and email are written as null when absent.
         */
        val marshaller: ResponseFieldMarshaller get() = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(fields[0], this@FromUser.typename)
                writer.writeString(fields[1], this@FromUser.name)
                writer.writeString(fields[2], this@FromUser.email)
            }
        }

        /**
         * Compares typename, name and email in that order and returns false at the first
         * difference.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FromUser) return false
            if (typename != other.typename) {
                return false
            }
            if (name != other.name) {
                return false
            }
            if (email != other.email) {
                return false
            }
            return true
        }

        /**
         * Uses the same 31-based fold as the outer class: for typename "A" (hash 65) with null
         * name and email, the result goes 65, then 2015, then 62465.
         */
        override fun hashCode(): Int {
            var result = typename.hashCode()
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (email?.hashCode() ?: 0)
            return result
        }

        /**
         * The label is From_user, matching the response key rather than the class name.
         */
        override fun toString(): String {
            return "From_user(__typename=$typename, name=$name, email=$email)"
        }

        companion object {
            /**
             * Only __typename is non-optional; name and email are flagged optional to match their
             * nullable properties.
             */
            private val fields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("name", "name", null, true, null),
                ResponseField.forString("email", "email", null, true, null)
            )
            /**
             * Called through FromUserReader; !! throws if __typename is missing, while a null name
             * or email passes through.
             */
            fun read(reader: ResponseReader): FromUser {
                val typename = reader.readString(fields[0])!!
                val name = reader.readString(fields[1])
                val email = reader.readString(fields[2])
                return FromUser(
                    typename = typename,
                    name = name,
                    email = email
                )
            }
        }
    }
}
