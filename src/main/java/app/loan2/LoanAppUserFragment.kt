/*
 * Models one user record read from a GraphQL response through Apollo. It holds identity and
 * contact fields plus nested loan applications, loans, a servicer profile, borrower phones, a
 * partner and an account email. Each type pairs a marshaller() that writes its fields with a
 * companion map() that reads them. Both walk that companion's private RESPONSE_FIELDS array by
 * index, so position i in the array, in marshaller and in map must all name the same field.
 * Reading starts at the outer map (or invoke) and descends into nested mappers through readList,
 * readObject and readFragment, while writing mirrors this by calling each child's marshaller().
 * Required fields are forced with !!, so a null from the reader throws NullPointerException, and
 * ID and date scalars go through readCustomType and a cast to String or Date.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

/**
 * Nullable properties line up with companion descriptors whose optional flag is true, and the
 * three non-null ones (__typename, id, guid) line up with descriptors whose flag is false. Both
 * lists may be null and may also contain null entries, as List<User_loan_app?>? shows.
 */
data class LoanAppUserFragment(
    val __typename: String,
    val id: String,
    val guid: String,
    val first_name: String?,
    val last_name: String?,
    val unformatted_phone: String?,
    val allow_loan_app_access: Boolean?,
    val last_activity_at: Date?,
    val default_loan_guid: String?,
    val user_loan_apps: List<User_loan_app?>?,
    val servicer_profile: Servicer_profile?,
    val loans: List<Loan?>?,
    val loan_borrower: Loan_borrower?,
    val partner: Partner?,
    val user: User?
) {
    /**
     * Writes the fifteen outer fields in array order 0 to 14. Inside this class, RESPONSE_FIELDS
     * resolves to the outer companion's private array, not to a nested class's array of the same
     * name. Child objects are written by handing their own marshaller() to writeObject or to the
     * list item writer, so each nested type writes with its own descriptors.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // Only entries built with ResponseField.forCustomType, the ones carrying a FieldDataType, are cast to ResponseField.CustomTypeField.
        // Casting an entry built any other way throws ClassCastException when this runs.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        // Index 2 must stay guid both here and in map, since the shared index is the only thing
        // tying this value to its field name.
        writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, guid)
        // The three nullable strings at indexes 3 to 5 go to writeString as they are, so a null
        // first_name, last_name or unformatted_phone is written as null rather than skipped.
        writer.writeString(RESPONSE_FIELDS[3], first_name)
        writer.writeString(RESPONSE_FIELDS[4], last_name)
        writer.writeString(RESPONSE_FIELDS[5], unformatted_phone)
        // allow_loan_app_access is a Boolean?, and map reads it back with readBoolean and no !!,
        // so a null value round-trips as null rather than false.
        writer.writeBoolean(RESPONSE_FIELDS[6], allow_loan_app_access)
        // last_activity_at is written through the descriptor built with
        // FieldDataType.ISO8601DATETIME, and map casts whatever readCustomType returns back to
        // Date?.
        writer.writeCustom(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField, last_activity_at)
        // default_loan_guid is nullable yet still goes through the cast, because index 8 was built
        // with forCustomType and FieldDataType.ID.
        writer.writeCustom(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField, default_loan_guid)
        // The inner lambda parameter is also named value and shadows the list, so inside forEach
        // it means one item. For a list such as [appA, null], the outer value? guards a null
        // user_loan_apps, and value?.marshaller() yields null for the second item, so the null
        // entry is written in place and positions match what map reads back.
        writer.writeList(RESPONSE_FIELDS[9], user_loan_apps) { value, listItemWriter ->
            value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
        }
        // A missing servicer_profile hands null to writer.writeObject instead of skipping the call, so index
        // 10 is always visited.
        writer.writeObject(
            RESPONSE_FIELDS[10],
            servicer_profile?.marshaller()
        )
        // This follows the same pattern as index 9: a null loans list or null items pass through,
        // and each non-null Loan writes itself, including its milestones and property, with Loan's
        // own descriptors.
        writer.writeList(RESPONSE_FIELDS[11], loans) { value, listItemWriter ->
            value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
        }
        // Indexes 12 to 14 follow the servicer_profile pattern, where a missing child gives
        // writeObject a null marshaller.
        writer.writeObject(
            RESPONSE_FIELDS[12],
            loan_borrower?.marshaller()
        )
        writer.writeObject(
            RESPONSE_FIELDS[13],
            partner?.marshaller()
        )
        // user is the last outer field. Adding a field after it means appending a descriptor at
        // index 15 in the companion and adding matching calls here and in map.
        writer.writeObject(
            RESPONSE_FIELDS[14],
            user?.marshaller()
        )
    }

    /**
     * Declared as a nested class, not an inner one, so it holds no reference to an outer instance.
     * Both of its fields are required.
     */
    data class Servicer_profile(
        val __typename: String,
        val guid: String
    ) {
        /**
         * RESPONSE_FIELDS here is Servicer_profile's own two-entry array, so index 1 means guid,
         * not the outer id.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // guid is written through the same ResponseField.CustomTypeField cast that map uses for reading, so both
            // directions share one descriptor.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, guid)
        }

        companion object Mapper {
            /**
             * Index 0 is __typename and index 1 is guid, both with the optional flag false, which
             * map mirrors with !!.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forCustomType(
                    "guid",
                    "guid",
                    null,
                    false,
                    FieldDataType.ID,
                    null
                )
            )

            /**
             * guid goes through a cast to ResponseField.CustomTypeField because its descriptor carries FieldDataType.ID.
             * A null guid throws NullPointerException, and a non-String one throws
             * ClassCastException.
             */
            fun map(reader: ResponseReader): Servicer_profile =
                Servicer_profile(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    guid = reader.readCustomType<Any>(
                        RESPONSE_FIELDS[1] as ResponseField.CustomTypeField
                    )!! as String
                )
        }
    }

    /**
     * One loan application entry in which only __typename, guid, total_phases and phases_complete
     * are non-null. For example, a response with total_phases 5 and phases_complete 2 gives
     * total_phases = 5 and phases_complete = 2. Both values are stored as read, with no comparison
     * between them.
     */
    data class User_loan_app(
        val __typename: String,
        val guid: String,
        val loan_id: String?,
        val submitted: Boolean?,
        val submitted_at: Date?,
        val created_at: Date?,
        val created_at_index: Int?,
        val updated_at: Date?,
        val total_phases: Int,
        val phases_complete: Int
    ) {
        /**
         * Writes ten fields at indexes 0 to 9 of User_loan_app's own array, in the same order map
         * reads them.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, guid)
            // loan_id is optional but still cast to ResponseField.CustomTypeField, because its descriptor carries
            // FieldDataType.ID. The null value itself is written unchanged.
            writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, loan_id)
            // submitted stays Boolean?, so an unknown submission state is written as null rather
            // than false.
            writer.writeBoolean(RESPONSE_FIELDS[3], submitted)
            // The three timestamps at indexes 4, 5 and 7 all use ISO8601DATETIME descriptors and
            // are written as Date values. created_at_index at index 6 sits between them as a plain
            // Int.
            writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, submitted_at)
            writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, created_at)
            writer.writeInt(RESPONSE_FIELDS[6], created_at_index)
            writer.writeCustom(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField, updated_at)
            // total_phases and phases_complete are non-null Int, so the writer always gets a
            // number at indexes 8 and 9.
            writer.writeInt(RESPONSE_FIELDS[8], total_phases)
            writer.writeInt(RESPONSE_FIELDS[9], phases_complete)
        }

        companion object Mapper {
            /**
             * Holds ten descriptors. The optional flag is false only for __typename, guid,
             * total_phases and phases_complete, matching the !! uses in map.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forCustomType(
                    "guid",
                    "guid",
                    null,
                    false,
                    FieldDataType.ID,
                    null
                ),
                ResponseField.forCustomType(
                    "loan_id",
                    "loan_id",
                    null,
                    true,
                    FieldDataType.ID,
                    null
                ),
                ResponseField.forBoolean(
                    "submitted",
                    "submitted",
                    null,
                    true,
                    null
                ),
                ResponseField.forCustomType(
                    "submitted_at",
                    "submitted_at",
                    null,
                    true,
                    FieldDataType.ISO8601DATETIME,
                    null
                ),
                ResponseField.forCustomType(
                    "created_at",
                    "created_at",
                    null,
                    true,
                    FieldDataType.ISO8601DATETIME,
                    null
                ),
                ResponseField.forInt(
                    "created_at_index",
                    "created_at_index",
                    null,
                    true,
                    null
                ),
                ResponseField.forCustomType(
                    "updated_at",
                    "updated_at",
                    null,
                    true,
                    FieldDataType.ISO8601DATETIME,
                    null
                ),
                ResponseField.forInt(
                    "total_phases",
                    "total_phases",
                    null,
                    false,
                    null
                ),
                ResponseField.forInt(
                    "phases_complete",
                    "phases_complete",
                    null,
                    false,
                    null
                )
            )

            /**
             * Builds the entry field by field. A null total_phases or phases_complete from readInt
             * throws NullPointerException at the !!. Since this runs inside the outer readList,
             * that exception propagates out of the outer map. A submitted_at value that is not a
             * Date throws ClassCastException at the as Date? cast.
             */
            fun map(reader: ResponseReader): User_loan_app =
                User_loan_app(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    guid = reader.readCustomType<Any>(
                        RESPONSE_FIELDS[1] as ResponseField.CustomTypeField
                    )!! as String,
                    loan_id = reader.readCustomType(
                        RESPONSE_FIELDS[2] as ResponseField.CustomTypeField
                    ) as String?,
                    submitted = reader.readBoolean(RESPONSE_FIELDS[3]),
                    submitted_at = reader.readCustomType(
                        RESPONSE_FIELDS[4] as ResponseField.CustomTypeField
                    ) as Date?,
                    created_at = reader.readCustomType(
                        RESPONSE_FIELDS[5] as ResponseField.CustomTypeField
                    ) as Date?,
                    created_at_index = reader.readInt(RESPONSE_FIELDS[6]),
                    updated_at = reader.readCustomType(
                        RESPONSE_FIELDS[7] as ResponseField.CustomTypeField
                    ) as Date?,
                    total_phases = reader.readInt(RESPONSE_FIELDS[8])!!,
                    phases_complete = reader.readInt(RESPONSE_FIELDS[9])!!
                )
        }
    }

    /**
     * One loan. Unlike the outer fields, created_at, updated_at and loan_milestones are non-null
     * here, so a loan missing any of them cannot be built. loan_property and the numeric and text
     * fields are optional.
     */
    data class Loan(
        val __typename: String,
        val guid: String,
        val created_at: Date,
        val updated_at: Date,
        val loan_milestones: List<Loan_milestone?>,
        val loan_property: Loan_property?,
        val loan_amount: Double?,
        val active: Boolean?,
        val loan_number: String?
    ) {
        /**
         * Writes nine fields at indexes 0 to 8 of Loan's own array. Milestones at index 4 and
         * property at index 5 delegate to those types' marshallers.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // guid, created_at and updated_at are required values passed to writeCustom through
            // the custom-type cast. The two dates use the ISO8601DATETIME descriptors at indexes 2
            // and 3.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, guid)
            writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, created_at)
            writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, updated_at)
            // loan_milestones is non-null on the object, yet the writer lambda still uses value?.
            // because the list type passed to writer.writeList is handled as nullable.
            writer.writeList(RESPONSE_FIELDS[4], loan_milestones) { value, listItemWriter ->
                value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
            }
            // loan_property is nullable, so a loan with no property gives writeObject a null
            // marshaller for index 5.
            writer.writeObject(
                RESPONSE_FIELDS[5],
                loan_property?.marshaller()
            )
            // loan_amount is a Double? that is written with writeDouble and read back with
            // readDouble, so an amount such as 250000.0 keeps its floating-point form both ways.
            writer.writeDouble(RESPONSE_FIELDS[6], loan_amount)
            // active is read and written as Boolean?, so a loan with no active flag keeps null
            // instead of becoming false.
            writer.writeBoolean(RESPONSE_FIELDS[7], active)
            writer.writeString(RESPONSE_FIELDS[8], loan_number)
        }

        companion object Mapper {
            /**
             * Holds nine descriptors. The optional flag is false for indexes 0 to 4 and true for 5
             * to 8, and map uses !! on exactly indexes 0 to 4.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forCustomType(
                    "guid",
                    "guid",
                    null,
                    false,
                    FieldDataType.ID,
                    null
                ),
                ResponseField.forCustomType(
                    "created_at",
                    "created_at",
                    null,
                    false,
                    FieldDataType.ISO8601DATETIME,
                    null
                ),
                ResponseField.forCustomType(
                    "updated_at",
                    "updated_at",
                    null,
                    false,
                    FieldDataType.ISO8601DATETIME,
                    null
                ),
                ResponseField.forList(
                    "loan_milestones",
                    "loan_milestones",
                    null,
                    false,
                    null
                ),
                ResponseField.forObject(
                    "loan_property",
                    "loan_property",
                    null,
                    true,
                    null
                ),
                ResponseField.forDouble(
                    "loan_amount",
                    "loan_amount",
                    null,
                    true,
                    null
                ),
                ResponseField.forBoolean(
                    "active",
                    "active",
                    null,
                    true,
                    null
                ),
                ResponseField.forString(
                    "loan_number",
                    "loan_number",
                    null,
                    true,
                    null
                )
            )

            /**
             * Reads one loan. loan_milestones is a required list, so a null from readList throws
             * at the trailing !!. Items inside the list are not forced, so if readObject yields
             * null for an item, that null is kept. For example, a milestones array [m1, null]
             * becomes a two-element list with a null second entry, matching List<Loan_milestone?>.
             */
            fun map(reader: ResponseReader): Loan =
                Loan(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    guid = reader.readCustomType<Any>(
                        RESPONSE_FIELDS[1] as ResponseField.CustomTypeField
                    )!! as String,
                    created_at = reader.readCustomType<Any>(
                        RESPONSE_FIELDS[2] as ResponseField.CustomTypeField
                    )!! as Date,
                    updated_at = reader.readCustomType<Any>(
                        RESPONSE_FIELDS[3] as ResponseField.CustomTypeField
                    )!! as Date,
                    loan_milestones = reader.readList(RESPONSE_FIELDS[4]) { listItemReader ->
                        listItemReader.readObject { reader ->
                            Loan_milestone.map(reader)
                        }
                    }!!,
                    loan_property = reader.readObject(
                        RESPONSE_FIELDS[5]
                    ) { reader -> Loan_property.map(reader) },
                    loan_amount = reader.readDouble(RESPONSE_FIELDS[6]),
                    active = reader.readBoolean(RESPONSE_FIELDS[7]),
                    loan_number = reader.readString(RESPONSE_FIELDS[8])
                )
        }
    }

    /**
     * A milestone carries only __typename of its own. Its content lives in Fragments, which wraps
     * a LoanMilestoneFragment read from the same object.
     */
    data class Loan_milestone(
        val __typename: String,
        val fragments: Fragments
    ) {
        /**
         * Writes __typename at index 0, then lets Fragments write into the same writer instead of
         * opening a new object, so the fragment's fields sit beside __typename.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // marshal(writer) is called directly with the current writer, so the fragment's output
            // lands in this milestone's object.
            fragments.marshaller().marshal(writer)
        }

        companion object Mapper {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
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
             * Reads __typename, then passes the same reader to Fragments.map, so the fragment
             * reads from the milestone object itself rather than from a child field.
             */
            fun map(reader: ResponseReader): Loan_milestone =
                Loan_milestone(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    fragments = Fragments.map(reader)
                )
        }

        /**
         * Holds the one fragment a milestone contains. The property is non-null, so a milestone is
         * built only when that fragment reads successfully.
         */
        data class Fragments(
            val loanMilestoneFragment: LoanMilestoneFragment
        ) {
            /**
             * writeFragment receives the marshaller of loanMilestoneFragment, and this holder adds
             * no fields of its own.
             */
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(loanMilestoneFragment.marshaller())
            }

            companion object Mapper {
                /**
                 * The single descriptor comes from forFragment with __typename as both names, and
                 * it is the one that readFragment in map receives.
                 */
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        null
                    )
                )

                /**
                 * The lambda passes its reader to LoanMilestoneFragment.map. A null result from
                 * readFragment throws NullPointerException at the !!, which also fails the
                 * enclosing Loan read and the outer map.
                 */
                fun map(reader: ResponseReader): Fragments {
                    return Fragments(
                        loanMilestoneFragment = reader.readFragment(RESPONSE_FIELDS[0]) { reader ->
                            LoanMilestoneFragment.map(reader)
                        }!!
                    )
                }
            }
        }
    }

    /**
     * Borrower phone numbers, all optional plain strings, stored exactly as the response gives
     * them with no formatting applied.
     */
    data class Loan_borrower(
        val __typename: String,
        val home_phone: String?,
        val cell_phone: String?,
        val work_phone: String?
    ) {
        /**
         * Writes __typename, then the home, cell and work phones at indexes 1 to 3 of this type's
         * own array. A null phone is written as null.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], home_phone)
            writer.writeString(RESPONSE_FIELDS[2], cell_phone)
            writer.writeString(RESPONSE_FIELDS[3], work_phone)
        }

        companion object Mapper {
            /**
             * Holds four string descriptors, and only __typename has the optional flag false.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "home_phone",
                    "home_phone",
                    null,
                    true,
                    null
                ),
                ResponseField.forString(
                    "cell_phone",
                    "cell_phone",
                    null,
                    true,
                    null
                ),
                ResponseField.forString(
                    "work_phone",
                    "work_phone",
                    null,
                    true,
                    null
                )
            )

            /**
             * Only __typename is forced with !!. A borrower with no phones at all reads as a
             * Loan_borrower whose three phone fields are null.
             */
            fun map(reader: ResponseReader): Loan_borrower =
                Loan_borrower(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    home_phone = reader.readString(RESPONSE_FIELDS[1]),
                    cell_phone = reader.readString(RESPONSE_FIELDS[2]),
                    work_phone = reader.readString(RESPONSE_FIELDS[3])
                )
        }
    }

    /**
     * Has the same shape as Loan_milestone: __typename plus a Fragments holder, here wrapping a
     * LoanPropertyFragment.
     */
    data class Loan_property(
        val __typename: String,
        val fragments: Fragments
    ) {
        /**
         * Writes __typename at index 0, then writes the property fragment through Fragments into
         * the same writer.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            fragments.marshaller().marshal(writer)
        }

        companion object Mapper {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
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
             * Reads __typename, then hands the same reader to Fragments.map, so
             * LoanPropertyFragment reads from the loan_property object that Loan.map opened at its
             * index 5.
             */
            fun map(reader: ResponseReader): Loan_property =
                Loan_property(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    fragments = Fragments.map(reader)
                )
        }

        /**
         * Wraps exactly one non-null LoanPropertyFragment, so a property is built only if that
         * fragment reads successfully.
         */
        data class Fragments(
            val loanPropertyFragment: LoanPropertyFragment
        ) {
            /**
             * writeFragment takes the marshaller of loanPropertyFragment, and this holder
             * contributes no fields of its own.
             */
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(loanPropertyFragment.marshaller())
            }

            companion object Mapper {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        null
                    )
                )

                /**
                 * A null from readFragment throws NullPointerException at the !!. That fails the
                 * Loan_property read and, through Loan.map and the outer loans list, the whole
                 * outer map.
                 */
                fun map(reader: ResponseReader): Fragments {
                    return Fragments(
                        loanPropertyFragment = reader.readFragment(RESPONSE_FIELDS[0]) { reader ->
                            LoanPropertyFragment.map(reader)
                        }!!
                    )
                }
            }
        }
    }

    /**
     * Both id and guid are required ID values. Each is cast to ResponseField.CustomTypeField on read and on write,
     * matching their ResponseField.forCustomType descriptors.
     */
    data class Partner(
        val __typename: String,
        val id: String,
        val guid: String
    ) {
        /**
         * Writes __typename, id and guid at indexes 0 to 2 of Partner's own array, in the order
         * map reads them.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, guid)
        }

        companion object Mapper {
            /**
             * Holds three descriptors, all with the optional flag false, which is why map forces
             * each one with !!.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forCustomType(
                    "id",
                    "id",
                    null,
                    false,
                    FieldDataType.ID,
                    null
                ),
                ResponseField.forCustomType(
                    "guid",
                    "guid",
                    null,
                    false,
                    FieldDataType.ID,
                    null
                )
            )

            /**
             * For example, if a partner object lacks id, readCustomType returns null for index 1,
             * and the !! throws NullPointerException before guid is read.
             */
            fun map(reader: ResponseReader): Partner =
                Partner(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    id = reader.readCustomType<Any>(
                        RESPONSE_FIELDS[1] as ResponseField.CustomTypeField
                    )!! as String,
                    guid = reader.readCustomType<Any>(
                        RESPONSE_FIELDS[2] as ResponseField.CustomTypeField
                    )!! as String
                )
        }
    }

    /**
     * Account data nested in the outer object. It carries only email, and email is optional.
     */
    data class User(
        val __typename: String,
        val email: String?
    ) {
        /**
         * Writes __typename and email at indexes 0 and 1 of User's own array.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], email)
        }

        companion object Mapper {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "email",
                    "email",
                    null,
                    true,
                    null
                )
            )

            /**
             * email is read without !!, so a user with no email becomes a User whose email is
             * null.
             */
            fun map(reader: ResponseReader): User =
                User(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    email = reader.readString(RESPONSE_FIELDS[1])
                )
        }
    }

    /**
     * The outer companion. Its private RESPONSE_FIELDS is the array the outer marshaller indexes,
     * and its map is the entry point that builds the whole tree.
     */
    companion object Mapper {
        /**
         * Holds fifteen descriptors in the order of the constructor parameters. Indexes 0 to 2 are
         * required and 3 to 14 optional. Lists use forList and child objects use forObject, and
         * each child's own fields are described in that child's companion.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString(
                "__typename",
                "__typename",
                null,
                false,
                null
            ),
            ResponseField.forCustomType(
                "id",
                "id",
                null,
                false,
                FieldDataType.ID,
                null
            ),
            ResponseField.forCustomType(
                "guid",
                "guid",
                null,
                false,
                FieldDataType.ID,
                null
            ),
            ResponseField.forString(
                "first_name",
                "first_name",
                null,
                true,
                null
            ),
            ResponseField.forString(
                "last_name",
                "last_name",
                null,
                true,
                null
            ),
            ResponseField.forString(
                "unformatted_phone",
                "unformatted_phone",
                null,
                true,
                null
            ),
            ResponseField.forBoolean(
                "allow_loan_app_access",
                "allow_loan_app_access",
                null,
                true,
                null
            ),
            ResponseField.forCustomType(
                "last_activity_at",
                "last_activity_at",
                null,
                true,
                FieldDataType.ISO8601DATETIME,
                null
            ),
            ResponseField.forCustomType(
                "default_loan_guid",
                "default_loan_guid",
                null,
                true,
                FieldDataType.ID,
                null
            ),
            ResponseField.forList(
                "user_loan_apps",
                "user_loan_apps",
                null,
                true,
                null
            ),
            ResponseField.forObject(
                "servicer_profile",
                "servicer_profile",
                null,
                true,
                null
            ),
            ResponseField.forList(
                "loans",
                "loans",
                null,
                true,
                null
            ),
            ResponseField.forObject(
                "loan_borrower",
                "loan_borrower",
                null,
                true,
                null
            ),
            ResponseField.forObject(
                "partner",
                "partner",
                null,
                true,
                null
            ),
            ResponseField.forObject(
                "user",
                "user",
                null,
                true,
                null
            )
        )

        /**
         * The data class constructor takes fifteen arguments, so a call with a single
         * ResponseReader, as in LoanAppUserFragment(reader), resolves to this companion operator
         * and delegates to map.
         */
        operator fun invoke(reader: ResponseReader): LoanAppUserFragment = map(reader)

        /**
         * Reads indexes 0 to 14 in order, forcing only __typename, id and guid with !!. Every
         * other field accepts null, including both lists, whose items are mapped one at a time by
         * User_loan_app.map and Loan.map. An exception from any nested map, such as a Loan missing
         * created_at, propagates out of this call, so no partly built LoanAppUserFragment is
         * returned.
         */
        fun map(reader: ResponseReader): LoanAppUserFragment =
            LoanAppUserFragment(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                id = reader.readCustomType<Any>(
                    RESPONSE_FIELDS[1] as ResponseField.CustomTypeField
                )!! as String,
                guid = reader.readCustomType<Any>(
                    RESPONSE_FIELDS[2] as ResponseField.CustomTypeField
                )!! as String,
                first_name = reader.readString(RESPONSE_FIELDS[3]),
                last_name = reader.readString(RESPONSE_FIELDS[4]),
                unformatted_phone = reader.readString(RESPONSE_FIELDS[5]),
                allow_loan_app_access = reader.readBoolean(RESPONSE_FIELDS[6]),
                last_activity_at = reader.readCustomType(
                    RESPONSE_FIELDS[7] as ResponseField.CustomTypeField
                ) as Date?,
                default_loan_guid = reader.readCustomType(
                    RESPONSE_FIELDS[8] as ResponseField.CustomTypeField
                ) as String?,
                user_loan_apps = reader.readList(RESPONSE_FIELDS[9]) { listItemReader ->
                    listItemReader.readObject { reader ->
                        User_loan_app.map(reader)
                    }
                },
                servicer_profile = reader.readObject(
                    RESPONSE_FIELDS[10]
                ) { reader -> Servicer_profile.map(reader) },
                loans = reader.readList(RESPONSE_FIELDS[11]) { listItemReader ->
                    listItemReader.readObject { reader ->
                        Loan.map(reader)
                    }
                },
                loan_borrower = reader.readObject(
                    RESPONSE_FIELDS[12]
                ) { reader -> Loan_borrower.map(reader) },
                partner = reader.readObject(
                    RESPONSE_FIELDS[13]
                ) { reader -> Partner.map(reader) },
                user = reader.readObject(
                    RESPONSE_FIELDS[14]
                ) { reader -> User.map(reader) }
            )
    }
}
