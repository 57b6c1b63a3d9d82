/*
 * Models a GraphQL selection that always carries __typename and, for LoanDocFolder objects only, a
 * nested set of folder fields held in AsLoanDocFolder. Reading goes through parse or map on the
 * outer companion. It reads the type name, then asks the reader for the conditional fragment and
 * hands the nested values to AsLoanDocFolder.map. Writing mirrors this: the outer marshaller
 * passes the nested marshaller to writeFragment. Each class keeps its own fields array and
 * addresses it by index, so positions and value order must stay in step.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

class LoanDetailsLoanDocFolderFragment(
    val __typename: kotlin.String,
    val asLoanDocFolder: AsLoanDocFolder?
) {
    /**
     * When asLoanDocFolder is null, the safe call passes null to writeFragment instead of a nested
     * marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer -> 
            writer.writeString(fields[0], this@LoanDetailsLoanDocFolderFragment.__typename)
            writer.writeFragment(this@LoanDetailsLoanDocFolderFragment.asLoanDocFolder?.marshaller())
        }
    }

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is LoanDetailsLoanDocFolderFragment) return false
        val that = other
        if (this.__typename != that.__typename) return false
        if (this.asLoanDocFolder != that.asLoanDocFolder) return false
        return true
    }

    /**
     * The nested folder's hash is added after the type name's hash is multiplied by 31. With no
     * folder, the result is just that product.
     */
    override fun hashCode(): kotlin.Int {
        var result: kotlin.Int = this.__typename.hashCode() * 31
        val folder = this.asLoanDocFolder
        result = result + (folder?.hashCode() ?: 0)
        return result
    }

    override fun toString(): kotlin.String {
        return "LoanDetailsLoanDocFolderFragment(__typename=${this.__typename}, asLoanDocFolder=${this.asLoanDocFolder})"
    }

    companion object Mapper {
        /**
         * Index 1 also uses __typename as its key, but as a fragment field: its condition list
         * ties it to the LoanDocFolder type rather than to a separate response key.
         */
        val fields: kotlin.Array<ResponseField> = kotlin.arrayOfNulls<ResponseField>(2).let { fieldArray ->
            var index = 0
            fieldArray[index++] = ResponseField.forString("__typename", "__typename", null, false, null)
            // Fragment part that is only present when the object is a LoanDocFolder
            fieldArray[index++] = ResponseField.forFragment("__typename", "__typename",  kotlin.collections.listOf<ResponseField.Condition>(ResponseField.Condition.typeCondition(arrayOf("LoanDocFolder"))))

            fieldArray.requireNoNulls()
        }

        /**
         * Alias of map; both return the same result.
         */
        fun parse(reader: ResponseReader): LoanDetailsLoanDocFolderFragment = map(reader)

        fun map(reader: ResponseReader): LoanDetailsLoanDocFolderFragment {
            val typename = reader.readString(fields[0])!!
            // When the reader yields no fragment, asLoanDocFolder stays null. Otherwise the
            // lambda's reader is passed on to AsLoanDocFolder.map.
            val asLoanDocFolder = reader.readFragment<AsLoanDocFolder>(fields[1]) { reader -> AsLoanDocFolder.map(reader) }
            return LoanDetailsLoanDocFolderFragment(typename, asLoanDocFolder)
        }
    }

    /**
     * Folder values for a LoanDocFolder. Only __typename and folderGuid are required; the other
     * six may be null.
     */
    class AsLoanDocFolder(
        val __typename: kotlin.String,
        val folderGuid: kotlin.String,
        val folderName: kotlin.String?,
        val folderStatus: kotlin.String?,
        val statusMessage: kotlin.String?,
        val owningLoanGuid: kotlin.String?,
        val owningUserLoanAppGuid: kotlin.String?,
        val owningAppUserGuid: kotlin.String?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer -> 
                writer.writeString(fields[0], this@AsLoanDocFolder.__typename)
                // Indices 1, 5, 6 and 7 are built by forCustomType, which is why only those are
                // cast to CustomTypeField. Putting another kind of descriptor in those slots would
                // make the cast throw ClassCastException.
                writer.writeCustom(fields[1] as ResponseField.CustomTypeField, this@AsLoanDocFolder.folderGuid)
                writer.writeString(fields[2], this@AsLoanDocFolder.folderName)
                writer.writeString(fields[3], this@AsLoanDocFolder.folderStatus)
                writer.writeString(fields[4], this@AsLoanDocFolder.statusMessage)
                writer.writeCustom(fields[5] as ResponseField.CustomTypeField, this@AsLoanDocFolder.owningLoanGuid)
                writer.writeCustom(fields[6] as ResponseField.CustomTypeField, this@AsLoanDocFolder.owningUserLoanAppGuid)
                writer.writeCustom(fields[7] as ResponseField.CustomTypeField, this@AsLoanDocFolder.owningAppUserGuid)
            }
        }

        override fun equals(other: kotlin.Any?): kotlin.Boolean {
            if (this === other) return true
            if (other !is AsLoanDocFolder) return false
            val that = other
            if (this.__typename != that.__typename) return false
            if (this.folderGuid != that.folderGuid) return false
            if (this.folderName != that.folderName) return false
            if (this.folderStatus != that.folderStatus) return false
            if (this.statusMessage != that.statusMessage) return false
            if (this.owningLoanGuid != that.owningLoanGuid) return false
            if (this.owningUserLoanAppGuid != that.owningUserLoanAppGuid) return false
            if (this.owningAppUserGuid != that.owningAppUserGuid) return false
            return true
        }

        /**
         * Same fold as the outer class: add each hash, multiply by 31, and skip the multiply after
         * the last. Every null property adds 0.
         */
        override fun hashCode(): kotlin.Int {
            var result: kotlin.Int = this.__typename.hashCode() * 31
            result = (result + this.folderGuid.hashCode()) * 31
            result = (result + (this.folderName?.hashCode() ?: 0)) * 31
            result = (result + (this.folderStatus?.hashCode() ?: 0)) * 31
            result = (result + (this.statusMessage?.hashCode() ?: 0)) * 31
            result = (result + (this.owningLoanGuid?.hashCode() ?: 0)) * 31
            result = (result + (this.owningUserLoanAppGuid?.hashCode() ?: 0)) * 31
            result = result + (this.owningAppUserGuid?.hashCode() ?: 0)
            return result
        }

        override fun toString(): kotlin.String {
            // The last four properties are labelled in snake_case, matching their response keys
            // rather than the property names.
            return "AsLoanDocFolder(__typename=${this.__typename}, folderGuid=${this.folderGuid}, folderName=${this.folderName}, folderStatus=${this.folderStatus}, status_message=${this.statusMessage}, owning_loan_guid=${this.owningLoanGuid}, owning_user_loan_app_guid=${this.owningUserLoanAppGuid}, owning_app_user_guid=${this.owningAppUserGuid})"
        }

        companion object {
            /**
             * The first argument is the response key and the second the schema field name, so
             * guid, name and status arrive under folderGuid, folderName and folderStatus. The four
             * snake_case entries use the same name for both. The custom-typed entries carry
             * FieldDataType.ID as their scalar type.
             */
            val fields: kotlin.Array<ResponseField> = kotlin.arrayOfNulls<ResponseField>(8).let { fieldArray ->
                var index = 0
                fieldArray[index++] = ResponseField.forString("__typename", "__typename", null, false, null)
                fieldArray[index++] = ResponseField.forCustomType("folderGuid", "guid", null, false, FieldDataType.ID, null)
                fieldArray[index++] = ResponseField.forString("folderName", "name", null, true, null)
                fieldArray[index++] = ResponseField.forString("folderStatus", "status", null, true, null)
                fieldArray[index++] = ResponseField.forString("status_message", "status_message", null, true, null)
                fieldArray[index++] = ResponseField.forCustomType("owning_loan_guid", "owning_loan_guid", null, true, FieldDataType.ID, null)
                fieldArray[index++] = ResponseField.forCustomType("owning_user_loan_app_guid", "owning_user_loan_app_guid", null, true, FieldDataType.ID, null)
                fieldArray[index++] = ResponseField.forCustomType("owning_app_user_guid", "owning_app_user_guid", null, true, FieldDataType.ID, null)

                fieldArray.requireNoNulls()
            }

            /**
             * Reads in index order. __typename and folderGuid are forced with !!, so a null for
             * either throws NullPointerException; the rest pass null through. The custom-typed
             * reads are typed as String.
             */
            fun map(reader: ResponseReader): AsLoanDocFolder {
                val typename = reader.readString(fields[0])!!
                val folderGuid = reader.readCustomType<kotlin.String>(fields[1] as ResponseField.CustomTypeField)!!
                val folderName = reader.readString(fields[2])
                val folderStatus = reader.readString(fields[3])
                val statusMessage = reader.readString(fields[4])
                val owningLoanGuid = reader.readCustomType<kotlin.String>(fields[5] as ResponseField.CustomTypeField)
                val owningUserLoanAppGuid = reader.readCustomType<kotlin.String>(fields[6] as ResponseField.CustomTypeField)
                val owningAppUserGuid = reader.readCustomType<kotlin.String>(fields[7] as ResponseField.CustomTypeField)
                return AsLoanDocFolder(typename, folderGuid, folderName, folderStatus, statusMessage, owningLoanGuid, owningUserLoanAppGuid, owningAppUserGuid)
            }
        }
    }
}
