/*
 * Holds one borrower record read from an Apollo GraphQL response and can write it back out. The
 * companion's fields array fixes the order of the response keys. invoke reads those keys through a
 * ResponseReader into the constructor, and marshaller writes the same properties back by the same
 * indices, so both depend on that order. The nested AppUser wraps the app_user object, whose
 * content comes from a LoanAppUserFragment held in its Fragments holder. equals and hashCode cover
 * every property, with nulls included.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseField.CustomTypeField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * typename and guid are non-null because their fields are declared non-optional and are read with
 * !!. Every other property is null when the response has no value for it.
 */
class LoanBorrowerFragment(
    val typename: String,
    val firstName: String?,
    val lastName: String?,
    val mainPhone: String?,
    val homePhone: String?,
    val cellPhone: String?,
    val workPhone: String?,
    val email: String?,
    val econsentStatus: String?,
    val appUser: AppUser?,
    val guid: String
) {
    /**
     * Builds a marshaller that writes each property to the field at the matching index of fields.
     * Nothing is written until the returned marshaller is run with a writer.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
            writer.writeString(LoanBorrowerFragment.fields[0], typename)
            writer.writeString(LoanBorrowerFragment.fields[1], firstName)
            writer.writeString(LoanBorrowerFragment.fields[2], lastName)
            writer.writeString(LoanBorrowerFragment.fields[3], mainPhone)
            writer.writeString(LoanBorrowerFragment.fields[4], homePhone)
            writer.writeString(LoanBorrowerFragment.fields[5], cellPhone)
            writer.writeString(LoanBorrowerFragment.fields[6], workPhone)
            writer.writeString(LoanBorrowerFragment.fields[7], email)
            writer.writeString(LoanBorrowerFragment.fields[8], econsentStatus)
            // A null appUser passes a null marshaller, so app_user is written as null. Otherwise
            // the nested AppUser writes its own __typename and then its fragment.
            writer.writeObject(LoanBorrowerFragment.fields[9], appUser?.marshaller())
            // guid goes through the custom-type path because fields[10] is built with
            // forCustomType. The cast throws ClassCastException if that entry is changed to
            // another factory.
            writer.writeCustom(LoanBorrowerFragment.fields[10] as CustomTypeField, guid)
        }
    }

    /**
     * Compares all eleven properties in declaration order. appUser is compared with
     * AppUser.equals, which in turn compares the wrapped LoanAppUserFragment.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is LoanBorrowerFragment)
            return false

        if (this.typename != other.typename)
            return false

        if (this.firstName != other.firstName)
            return false

        if (this.lastName != other.lastName)
            return false

        if (this.mainPhone != other.mainPhone)
            return false

        if (this.homePhone != other.homePhone)
            return false

        if (this.cellPhone != other.cellPhone)
            return false

        if (this.workPhone != other.workPhone)
            return false

        if (this.email != other.email)
            return false

        if (this.econsentStatus != other.econsentStatus)
            return false

        if (this.appUser != other.appUser)
            return false

        if (this.guid != other.guid)
            return false

        return true
    }

    /**
     * Combines the property hashes with the usual 31 multiplier and maps each null to 0, so equal
     * instances hash equally. For example, the email term is multiplied by 31 once for each of the
     * three lines after it, which scales it by 29791.
     */
    override fun hashCode(): Int {
        var result = typename.hashCode()
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (mainPhone?.hashCode() ?: 0)
        result = 31 * result + (homePhone?.hashCode() ?: 0)
        result = 31 * result + (cellPhone?.hashCode() ?: 0)
        result = 31 * result + (workPhone?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (econsentStatus?.hashCode() ?: 0)
        result = 31 * result +  (appUser?.hashCode() ?: 0)
        result = 31 * result + guid.hashCode()
        return result
    }

    /**
     * Labels each value with its response key name rather than its Kotlin property name.
     */
    override fun toString(): String {
        return "LoanBorrowerFragment(__typename=$typename, first_name=$firstName, last_name=$lastName, main_phone=$mainPhone, home_phone=$homePhone, cell_phone=$cellPhone, work_phone=$workPhone, email=$email, econsent_status=$econsentStatus, app_user=$appUser, guid=$guid)"
    }

    companion object {
        /**
         * Descriptors are used by position. Index 0 is __typename, 1 to 8 are nullable strings, 9
         * is the nullable app_user object and 10 is the non-null guid mapped through
         * FieldDataType.ID. marshaller and invoke both address entries by these indices, so
         * inserting or reordering an entry shifts every read and write after it.
         */
        val fields = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("first_name", "first_name", null, true, null),
            ResponseField.forString("last_name", "last_name", null, true, null),
            ResponseField.forString("main_phone", "main_phone", null, true, null),
            ResponseField.forString("home_phone", "home_phone", null, true, null),
            ResponseField.forString("cell_phone", "cell_phone", null, true, null),
            ResponseField.forString("work_phone", "work_phone", null, true, null),
            ResponseField.forString("email", "email", null, true, null),
            ResponseField.forString("econsent_status", "econsent_status", null, true, null),
            ResponseField.forObject("app_user", "app_user", null, true, null),
            ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null))

        /**
         * Delegates to invoke, giving callers a named mapping function.
         */
        fun map(reader: ResponseReader): LoanBorrowerFragment = invoke(reader)

        /**
         * A null __typename or guid makes the !! throw NullPointerException, while the other
         * fields simply become null. app_user is read as a nested object, and its reader is passed
         * to AppUser(reader).
         */
        operator fun invoke(reader: ResponseReader): LoanBorrowerFragment {
            return LoanBorrowerFragment(
                typename = reader.readString(LoanBorrowerFragment.fields[0])!!,
                firstName = reader.readString(LoanBorrowerFragment.fields[1]),
                lastName = reader.readString(LoanBorrowerFragment.fields[2]),
                mainPhone = reader.readString(LoanBorrowerFragment.fields[3]),
                homePhone = reader.readString(LoanBorrowerFragment.fields[4]),
                cellPhone = reader.readString(LoanBorrowerFragment.fields[5]),
                workPhone = reader.readString(LoanBorrowerFragment.fields[6]),
                email = reader.readString(LoanBorrowerFragment.fields[7]),
                econsentStatus = reader.readString(LoanBorrowerFragment.fields[8]),
                appUser = reader.readObject<LoanBorrowerFragment.AppUser>(LoanBorrowerFragment.fields[9]) { reader ->
                    LoanBorrowerFragment.AppUser(reader)
                },
                guid = reader.readCustomType<String>(LoanBorrowerFragment.fields[10] as CustomTypeField)!!)
        }
    }

    /**
     * Pairs the app_user object's own __typename with the fragment data held in Fragments.
     */
    class AppUser(
        val typename: String,
        val fragments: Fragments
    ) {
        override fun toString(): String {
            return "App_user(__typename=$typename, fragments=$fragments)"
        }

        /**
         * Two AppUser values are equal only when their typename and their wrapped fragment data
         * are both equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true

            if (other !is LoanBorrowerFragment.AppUser)
                return false

            if (this.typename != other.typename)
                return false

            if (this.fragments != other.fragments)
                return false

            return true
        }

        override fun hashCode(): Int {
            var result = typename.hashCode()
            result = 31 * result + fragments.hashCode()
            return result
        }

        /**
         * Writes __typename first and then lets Fragments write the LoanAppUserFragment content
         * into the same writer, so the fragment's fields sit beside __typename in the app_user
         * object.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(LoanBorrowerFragment.AppUser.fields[0], typename)
                fragments!!.marshaller().marshal(writer)
            }
        }

        companion object {
            /**
             * Within this class only index 0 is read or written.
             */
            val fields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forString("__typename", "__typename", null, false, null))

            /**
             * Fragments is built from the same reader that supplied __typename, so the fragment
             * reads its fields from the app_user object itself.
             */
            operator fun invoke(reader: ResponseReader): LoanBorrowerFragment.AppUser {
                return LoanBorrowerFragment.AppUser(
                    typename = reader.readString(LoanBorrowerFragment.AppUser.fields[0])!!,
                    fragments = LoanBorrowerFragment.AppUser.Fragments(reader)
                )
            }
        }

        /**
         * Holds the LoanAppUserFragment spread into app_user. It is non-null, so building fails
         * when the reader yields no fragment.
         */
        class Fragments(
                val loanAppUserFragment: LoanAppUserFragment
        ) {
            override fun toString(): String {
                return "Fragments(loanAppUserFragment=$loanAppUserFragment)"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other)
                    return true

                if (other !is LoanBorrowerFragment.AppUser.Fragments)
                    return false

                if (this.loanAppUserFragment != other.loanAppUserFragment)
                    return false

                return true
            }

            override fun hashCode(): Int {
                return loanAppUserFragment.hashCode()
            }

            /**
             * Delegates the writing entirely to the fragment's own marshaller through
             * writeFragment.
             */
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(loanAppUserFragment.marshaller())
                }
            }

            companion object {
                val fields = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", null))

                /**
                 * readFragment builds the fragment through LoanAppUserFragment(reader). The !!
                 * throws NullPointerException if the reader returns null instead.
                 */
                operator fun invoke(reader: ResponseReader): LoanBorrowerFragment.AppUser.Fragments {
                    return LoanBorrowerFragment.AppUser.Fragments(
                            loanAppUserFragment = reader.readFragment<LoanAppUserFragment>(LoanBorrowerFragment.AppUser.Fragments.fields[0]) { reader ->
                                LoanAppUserFragment(reader)
                            }!!)
                }
            }
        }
    }
}
