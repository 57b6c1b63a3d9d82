/*
 * Declares one GraphQL query that fetches the recent contacts of an owner, chosen by a GUID, an
 * owner type and a contact type. It also maps the JSON reply into a tree of immutable value
 * classes. Requests go out through composeRequestBody, which combines the operation name, the
 * variables written by the variables marshaller and, depending on flags, QUERY_DOCUMENT and
 * operationId. Replies come back through parse, then responseFieldMapper, then Data.fromResponse,
 * which descends into RecentContacts, PageInfo, Node, Prospect and AppUser, and from AppUser into
 * UserLoanApp, ServicerProfile, LoanBorrower, Partner and User. Each nested class keeps a FIELDS
 * array whose index order is shared by its fromResponse reader and its marshaller, which writes
 * the same shape back out.
 */
package unnamed

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import okio.ByteString
import app.loan.model.FieldDataType
import java.util.Date
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * The query object is keyed only by its three constructor values: equals, hashCode, toString and
 * both variable views read them directly. Data serves as both the raw and the wrapped result type,
 * so no conversion step sits between parsing and the caller. All three values are non-null
 * Strings, matching the three required variables declared in QUERY_DOCUMENT.
 */
class GetRecentContactsQuery(
    val ownerGuid: String,
    val ownerType: String,
    val contactType: String
) : Query<GetRecentContactsQuery.Data, GetRecentContactsQuery.Data, Operation.Variables>
{
    // Built once per query instance and not serialized
    @Transient
    private val variables: Operation.Variables = object: Operation.Variables()
    {
        // Builds a fresh map on every call from the current constructor values. Keys must match
        // the $-variable names in QUERY_DOCUMENT and the variableName entries in Data.FIELDS, or
        // the arguments of recent_contacts resolve to nothing.
        override fun valueMap(): Map<String, Any>
        {
            // LinkedHashMap keeps insertion order, so the map always iterates ownerGuid,
            // ownerType, contactType, the same order the marshaller below writes them.
            val map = LinkedHashMap<String, Any>()
            map["ownerGuid"] = ownerGuid
            map["ownerType"] = ownerType
            map["contactType"] = contactType
            return map
        }

        // Returns a new marshaller on each call; it writes the same three values as valueMap, but
        // typed, which is what the request body uses for its variables object.
        override fun marshaller(): InputFieldMarshaller
        {
            return object: InputFieldMarshaller
            {
                override fun marshal(writer: InputFieldWriter)
                {
                    // ownerGuid is declared ID! in the document, so it is written through
                    // writeCustom with FieldDataType.ID; the adapter registered for that type in
                    // the ScalarTypeAdapters passed to composeRequestBody decides its JSON form.
                    writer.writeCustom(
                        "ownerGuid",
                        FieldDataType.ID,
                        this@GetRecentContactsQuery.ownerGuid
                    )
                    // ownerType and contactType are declared String! in the document, so they are
                    // written as plain JSON strings with no adapter lookup.
                    writer.writeString("ownerType", this@GetRecentContactsQuery.ownerType)
                    writer.writeString("contactType", this@GetRecentContactsQuery.contactType)
                }
            }
        }
    }

    /**
     * Returns a fixed identifier for this query document, which the request composer can send in
     * place of the full text when persisted queries are requested. It is paired with
     * QUERY_DOCUMENT, so keep it in step whenever the query text changes.
     */
    override fun operationId(): String
    {
        return "969971f672acb5be32804ae24a72ab35124a353c60396dd0ee7b47010eaec93f"
    }

    /**
     * Returns the minified text computed once in the companion, not a new string per call.
     */
    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Identity mapping: the parsed Data is handed to the caller unchanged, and a null data block
     * stays null.
     */
    override fun wrapData(data: Data?) = data

    /**
     * Hands back the single instance built when this query was constructed, so repeated calls
     * share it.
     */
    override fun variables(): Operation.Variables
    {
        return variables
    }

    /**
     * Returns the shared companion OPERATION_NAME, whose name() matches the operation name written
     * in QUERY_DOCUMENT.
     */
    override fun name() = OPERATION_NAME

    /**
     * Entry point of typed parsing: the response parser calls map with a reader over the top-level
     * data object, and Data.fromResponse walks down from there.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data>
    {
        return object: ResponseFieldMapper<Data>
        {
            override fun map(responseReader: ResponseReader): Data
            {
                return Data.fromResponse(responseReader)
            }
        }
    }

    /**
     * Root of the parsed tree. recentContacts is nullable because Data.FIELDS marks
     * recent_contacts as optional, so a JSON null there yields a Data whose only field is null
     * rather than a failure.
     */
    class Data(val recentContacts: RecentContacts?): Operation.Data
    {
        // Writes the tree back through a ResponseWriter in the same field layout it was read with.
        // Each nested class supplies its own marshaller for its part.
        override fun marshaller(): ResponseFieldMarshaller
        {
            return object: ResponseFieldMarshaller
            {
                override fun marshal(writer: ResponseWriter)
                {
                    // When recentContacts is null the safe call passes a null marshaller, so the
                    // field is written as null and no nested object is emitted.
                    writer.writeObject(
                        FIELDS[0],
                        this@Data.recentContacts?.marshaller()
                    )
                }
            }
        }

        // Value equality: two Data are equal exactly when their recentContacts are equal. That
        // comparison recurses through the nested classes' own equals down to every leaf field.
        override fun equals(other: Any?): Boolean
        {
            if (this === other) {
                return true
            }
            if (other !is Data) {
                return false
            }
            if (this.recentContacts != other.recentContacts)
            {
                return false
            }
            return true
        }

        // A null recentContacts hashes to 0, matching equals, where two null roots compare equal.
        override fun hashCode(): Int
        {
            return if (this.recentContacts == null)
            {
                0
            } else this.recentContacts.hashCode()
        }

        // Labels the value with the GraphQL field name recent_contacts rather than the Kotlin
        // property name, so logged output reads like the response JSON.
        override fun toString(): String
        {
            return "Data(recent_contacts=" + this.recentContacts + ")"
        }

        companion object
        {
            // The single entry describes recent_contacts with its three arguments. Each argument
            // maps to a kind Variable marker plus a variableName, so the actual values come from
            // valueMap at run time rather than being fixed here. The true flag marks the field
            // optional, and the trailing null means it has no conditions.
            val FIELDS = arrayOf(
                ResponseField.forObject(
                    "recent_contacts",
                    "recent_contacts",
                    mapOf(
                        "owner_guid" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "ownerGuid"
                        ),
                        "owner_type" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "ownerType"
                        ),
                        "contact_type" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "contactType"
                        )
                    ),
                    true,
                    null
                )
            )

            // readObject yields null when recent_contacts is JSON null; otherwise it invokes the
            // lambda with a reader scoped to that nested object, which RecentContacts.fromResponse
            // consumes.
            fun fromResponse(responseReader: ResponseReader): Data
            {
                return Data(
                    responseReader.readObject<RecentContacts>(FIELDS[0]) { reader ->
                        RecentContacts.fromResponse(reader)
                    }
                )
            }
        }
    }

    /**
     * One page of results: page cursors and flags in pageInfo, a filteredTotal count, and the
     * nodes themselves. The list and each of its items may be null independently. pageInfo and
     * filteredTotal are non-null because their FIELDS entries are not optional.
     */
    class RecentContacts(
        val typename: String,
        val pageInfo: PageInfo,
        val filteredTotal: Int,
        val nodes: List<Node?>?
    )
    {
        /**
         * Emits the four fields in FIELDS order: typename, pageInfo, filteredTotal, nodes. Index i
         * here must denote the same field as index i in fromResponse.
         */
        fun marshaller(): ResponseFieldMarshaller
        {
            return object: ResponseFieldMarshaller
            {
                override fun marshal(writer: ResponseWriter)
                {
                    writer.writeString(
                        FIELDS[0],
                        this@RecentContacts.typename
                    )
                    writer.writeObject(
                        FIELDS[1],
                        this@RecentContacts.pageInfo.marshaller()
                    )
                    writer.writeInt(
                        FIELDS[2],
                        this@RecentContacts.filteredTotal
                    )
                    // The callback is handed the nodes list and an item writer. With the null
                    // check, a null list writes nothing from this callback. A null element still
                    // writes an explicit null item through writeObject, so list length and
                    // positions are kept.
                    writer.writeList(
                        FIELDS[3],
                        this@RecentContacts.nodes
                    ) { list, listItemWriter ->
                        if (list != null)
                        {
                            for (listItem in list)
                            {
                                listItemWriter.writeObject(
                                    listItem?.marshaller()
                                )
                            }
                        }
                    }
                }
            }
        }

        /**
         * Compares every field. nodes uses List equality, which is element-wise through
         * Node.equals and counts order, so the same nodes in a different order are not equal.
         */
        override fun equals(other: Any?): Boolean
        {
            if (this === other) {
                return true
            }
            if (other !is RecentContacts) {
                return false
            }
            if (this.typename != other.typename)
            {
                return false
            }
            if (this.pageInfo != other.pageInfo)
            {
                return false
            }
            if (this.filteredTotal != other.filteredTotal)
            {
                return false
            }
            return if (this.nodes != other.nodes)
            {
                false
            }
            else true
        }

        /**
         * Standard 31-multiplier fold over all four fields, with null nodes contributing 0.
         * filteredTotal is added as its raw Int; for example, a typename hash of 1 and pageInfo
         * hash of 0 give 31, then filteredTotal 5 gives 31*31+5 = 966 before nodes is folded in.
         * Arithmetic wraps silently on Int overflow.
         */
        override fun hashCode(): Int
        {
            var result = typename.hashCode()
            result = 31 * result + pageInfo.hashCode()
            result = 31 * result + filteredTotal
            result = 31 * result + if (nodes == null)
                0
            else
                nodes.hashCode()
            return result
        }

        override fun toString(): String
        {
            return "Recent_contacts(__typename=" + this.typename + ", pageInfo=" + this.pageInfo + ", filteredTotal=" + this.filteredTotal + ", nodes=" + this.nodes + ")"
        }

        companion object
        {
            // Four entries in the order __typename, pageInfo, filteredTotal, nodes. The first
            // three are non-optional (false) and nodes is optional (true). Reordering this array
            // without changing both the marshaller and fromResponse would pair values with the
            // wrong fields.
            val FIELDS = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forObject(
                    "pageInfo", "pageInfo", null, false,
                    null
                ),
                ResponseField.forInt("filteredTotal", "filteredTotal", null, false, null),
                ResponseField.forList("nodes", "nodes", null, true, null)
            )

            // Required values are unwrapped with !!, so a missing or null __typename, pageInfo or
            // filteredTotal throws NullPointerException and aborts parsing of the whole response.
            // nodes is left nullable. Each list item is read with readObject, so a JSON null item
            // becomes a null entry rather than an error.
            fun fromResponse(responseReader: ResponseReader): RecentContacts
            {
                return RecentContacts(
                    responseReader.readString(FIELDS[0]) !!,
                    responseReader.readObject<PageInfo>(FIELDS[1]) { reader ->
                        PageInfo.fromResponse(reader)
                    } !!,
                    responseReader.readInt(FIELDS[2]) !!,
                    responseReader.readList<Node>(FIELDS[3]) { listItemReader ->
                        listItemReader.readObject<Node> { reader ->
                            Node.fromResponse(reader)
                        }
                    }
                )
            }
        }
    }

    /**
     * One recent-contact entry. It carries its own id and guid, an optional recentActivity
     * timestamp, and optional prospect and appUser objects, which may each be null independently.
     * Only typename, id and guid are required.
     */
    class Node(
        val typename: String,
        val id: String,
        val guid: String,
        val recentActivity: Date?,
        val prospect: Prospect?,
        val appUser: AppUser?
    )
    {
        /**
         * Writes the six fields in FIELDS order. The id, guid and recentActivity values go through
         * writeCustom so their scalar adapters format them.
         */
        fun marshaller(): ResponseFieldMarshaller
        {
            return object: ResponseFieldMarshaller
            {
                override fun marshal(writer: ResponseWriter)
                {
                    writer.writeString(
                        FIELDS[0],
                        this@Node.typename
                    )
                    // FIELDS is typed as plain ResponseField, so the cast to CustomTypeField is
                    // needed to reach writeCustom. If the entry at this index stopped being a
                    // forCustomType field, the cast would throw ClassCastException at run time.
                    writer.writeCustom(
                        FIELDS[1] as ResponseField.CustomTypeField,
                        this@Node.id
                    )
                    writer.writeCustom(
                        FIELDS[2] as ResponseField.CustomTypeField,
                        this@Node.guid
                    )
                    // recentActivity is a Date written through the ISO8601DATETIME adapter; a null
                    // date writes null for recent_activity.
                    writer.writeCustom(
                        FIELDS[3] as ResponseField.CustomTypeField,
                        this@Node.recentActivity
                    )
                    writer.writeObject(
                        FIELDS[4],
                        this@Node.prospect?.marshaller()
                    )
                    writer.writeObject(
                        FIELDS[5],
                        this@Node.appUser?.marshaller()
                    )
                }
            }
        }

        /**
         * Compares all six fields in declaration order and returns false at the first mismatch.
         * recentActivity uses Date equality and the nested objects use their own equals.
         */
        override fun equals(other: Any?): Boolean
        {
            if (this === other)
                return true
            if (other !is Node)
                return false
            if (this.typename != other.typename)
                return false
            if (this.id != other.id)
                return false
            if (this.guid != other.guid)
                return false
            if (this.recentActivity != other.recentActivity)
                return false
            if (this.prospect != other.prospect)
            {
                return false
            }
            return if (this.appUser != other.appUser)
            {
                false
            }
            else true
        }

        /**
         * Folds the six fields with multiplier 31. Each nullable field contributes 0 when null, so
         * a node with neither prospect nor appUser still hashes consistently with equals.
         */
        override fun hashCode(): Int
        {
            var result = typename.hashCode()
            result = 31 * result + id.hashCode()
            result = 31 * result + guid.hashCode()
            result = 31 * result + if (recentActivity == null)
                0
            else
                recentActivity.hashCode()
            result = 31 * result + if (prospect == null)
                0
            else
                prospect.hashCode()
            result = 31 * result + if (appUser == null)
                0
            else
                appUser.hashCode()
            return result
        }

        override fun toString(): String
        {
            // Uses response-field names such as recent_activity and app_user for readability in
            // logs; the values shown are the nested toString results.
            return "Node(__typename=" + this.typename + ", id=" + this.id + ", guid=" + this.guid + ", recent_activity=" + this.recentActivity + ", prospect=" + this.prospect + ", app_user=" + this.appUser + ")"
        }

        companion object
        {
            // Six entries: __typename, then id and guid as required ID custom types,
            // recent_activity as an optional ISO8601DATETIME custom type, and prospect and
            // app_user as optional objects. Indexes 1 to 3 must stay custom-type fields because
            // the marshaller and reader cast them.
            val FIELDS = arrayOf(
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
                ResponseField.forCustomType(
                    "recent_activity", "recent_activity", null, true,
                    FieldDataType.ISO8601DATETIME, null
                ),
                ResponseField.forObject(
                    "prospect", "prospect", null, true,
                    null
                ),
                ResponseField.forObject(
                    "app_user", "app_user", null, true,
                    null
                )
            )

            // Reads each field into a local, then constructs the node. typename, id and guid are
            // unwrapped with !! and throw NullPointerException if absent. readCustomType<Date>
            // casts whatever the ISO8601DATETIME adapter produces, so that adapter must yield a
            // java.util.Date.
            fun fromResponse(responseReader: ResponseReader): Node
            {
                // __typename is always selected in the document, so a null here means the response
                // does not match the query shape.
                val typename = responseReader.readString(FIELDS[0]) !!
                val id = responseReader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField) !!
                val guid = responseReader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField) !!
                val recentActivity = responseReader.readCustomType<Date>(
                    FIELDS[3] as ResponseField.CustomTypeField
                )
                // A JSON null prospect leaves this null; otherwise Prospect.fromResponse reads the
                // nested object with its own FIELDS.
                val prospect = responseReader.readObject<Prospect>(FIELDS[4]) { reader ->
                    Prospect.fromResponse(reader)
                }
                val appUser = responseReader.readObject<AppUser>(FIELDS[5]) { reader ->
                    AppUser.fromResponse(reader)
                }
                return Node(
                    typename,
                    id,
                    guid,
                    recentActivity,
                    prospect,
                    appUser
                )
            }
        }
    }

    /**
     * The registered-user side of a contact. typename, id and guid are required; every other
     * field, including the loan-app list and the four nested objects, may be null. Its fourteen
     * constructor parameters follow the same order as FIELDS.
     */
    class AppUser(
        val typename: String,
        val id: String,
        val guid: String,
        val firstName: String?,
        val lastName: String?,
        val unformattedPhone: String?,
        val allowLoanAppAccess: Boolean?,
        val lastActivityAt: Date?,
        val defaultLoanGuid: String?,
        val userLoanApps: List<UserLoanApp?>?,
        val servicerProfile: ServicerProfile?,
        val loanBorrower: LoanBorrower?,
        val partner: Partner?,
        val user: User?
    )
    {
        /**
         * Writes all fourteen fields in FIELDS order. ID and date values go through writeCustom,
         * the list through a per-item callback, and the nested objects through their own
         * marshallers.
         */
        fun marshaller(): ResponseFieldMarshaller
        {
            return object: ResponseFieldMarshaller
            {
                override fun marshal(writer: ResponseWriter)
                {
                    writer.writeString(
                        FIELDS[0],
                        this@AppUser.typename
                    )
                    writer.writeCustom(
                        FIELDS[1] as ResponseField.CustomTypeField,
                        this@AppUser.id
                    )
                    writer.writeCustom(
                        FIELDS[2] as ResponseField.CustomTypeField,
                        this@AppUser.guid
                    )
                    writer.writeString(
                        FIELDS[3],
                        this@AppUser.firstName
                    )
                    writer.writeString(
                        FIELDS[4],
                        this@AppUser.lastName
                    )
                    writer.writeString(
                        FIELDS[5],
                        this@AppUser.unformattedPhone
                    )
                    // allowLoanAppAccess is a nullable Boolean, so a null value writes null rather
                    // than false.
                    writer.writeBoolean(
                        FIELDS[6],
                        this@AppUser.allowLoanAppAccess
                    )
                    writer.writeCustom(
                        FIELDS[7] as ResponseField.CustomTypeField,
                        this@AppUser.lastActivityAt
                    )
                    // defaultLoanGuid is an optional ID, so it goes through the ID adapter like id
                    // and guid, but may be written as null.
                    writer.writeCustom(
                        FIELDS[8] as ResponseField.CustomTypeField,
                        this@AppUser.defaultLoanGuid
                    )
                    // Same pattern as the nodes list. A null userLoanApps writes nothing from the
                    // callback, and a null element is written as an explicit null item so
                    // positions are kept.
                    writer.writeList(
                        FIELDS[9],
                        this@AppUser.userLoanApps
                    ) { list, listItemWriter ->
                        if (list != null)
                        {
                            for (listItem in list)
                            {
                                listItemWriter.writeObject(
                                    listItem?.marshaller()
                                )
                            }
                        }
                    }
                    // Each of the four nested objects writes null when absent, via the safe-call
                    // on its marshaller.
                    writer.writeObject(
                        FIELDS[10],
                        this@AppUser.servicerProfile?.marshaller()
                    )
                    writer.writeObject(
                        FIELDS[11],
                        this@AppUser.loanBorrower?.marshaller()
                    )
                    writer.writeObject(
                        FIELDS[12],
                        this@AppUser.partner?.marshaller()
                    )
                    writer.writeObject(
                        FIELDS[13],
                        this@AppUser.user?.marshaller()
                    )
                }
            }
        }

        /**
         * Field-by-field equality over all fourteen fields. userLoanApps compares element-wise and
         * in order, and each nested object uses its own equals.
         */
        override fun equals(other: Any?): Boolean
        {
            if (this === other) {
                return true
            }
            if (other !is AppUser) {
                return false
            }
            if (this.typename != other.typename)
            {
                return false
            }
            if (this.id != other.id)
            {
                return false
            }
            if (this.guid != other.guid)
            {
                return false
            }
            if (this.firstName != other.firstName)
            {
                return false
            }
            if (this.lastName != other.lastName)
            {
                return false
            }
            if (this.unformattedPhone != other.unformattedPhone)
            {
                return false
            }
            if (this.allowLoanAppAccess != other.allowLoanAppAccess)
            {
                return false
            }
            if (this.lastActivityAt != other.lastActivityAt)
            {
                return false
            }
            if (this.defaultLoanGuid != other.defaultLoanGuid)
            {
                return false
            }
            if (this.userLoanApps != other.userLoanApps)
            {
                return false
            }
            if (this.servicerProfile != other.servicerProfile)
            {
                return false
            }
            if (this.loanBorrower != other.loanBorrower)
            {
                return false
            }
            if (this.partner != other.partner)
            {
                return false
            }
            return if (this.user != other.user)
            {
                false
            }
            else true
        }

        /**
         * 31-multiplier fold in constructor order. Every nullable field contributes 0 when null,
         * so an AppUser with only the three required fields hashes to ((typename*31+id)*31+guid)
         * followed by eleven further multiplications by 31.
         */
        override fun hashCode(): Int
        {
            var result = typename.hashCode()
            result = 31 * result + id.hashCode()
            result = 31 * result + guid.hashCode()
            result = 31 * result + if (firstName == null)
                0
            else
                firstName.hashCode()
            result = 31 * result + if (lastName == null)
                0
            else
                lastName.hashCode()
            result = 31 * result + if (unformattedPhone == null)
                0
            else
                unformattedPhone.hashCode()
            result = 31 * result + if (allowLoanAppAccess == null)
                0
            else
                allowLoanAppAccess.hashCode()
            result = 31 * result + if (lastActivityAt == null)
                0
            else
                lastActivityAt.hashCode()
            result = 31 * result + if (defaultLoanGuid == null)
                0
            else
                defaultLoanGuid.hashCode()
            result = 31 * result + if (userLoanApps == null)
                0
            else
                userLoanApps.hashCode()
            result = 31 * result + if (servicerProfile == null)
                0
            else
                servicerProfile.hashCode()
            result = 31 * result + if (loanBorrower == null)
                0
            else
                loanBorrower.hashCode()
            result = 31 * result + if (partner == null)
                0
            else
                partner.hashCode()
            result = 31 * result + if (user == null)
                0
            else
                user.hashCode()
            return result
        }

        /**
         * Prints response-field names such as first_name and user_loan_apps; nested values appear
         * through their own toString.
         */
        override fun toString(): String
        {
            return "App_user(__typename=" + this.typename + ", id=" + this.id + ", guid=" + this.guid + ", first_name=" + this.firstName + ", last_name=" + this.lastName + ", unformatted_phone=" + this.unformattedPhone + ", allow_loan_app_access=" + this.allowLoanAppAccess + ", last_activity_at=" + this.lastActivityAt + ", default_loan_guid=" + this.defaultLoanGuid + ", user_loan_apps=" + this.userLoanApps + ", servicer_profile=" + this.servicerProfile + ", loan_borrower=" + this.loanBorrower + ", partner=" + this.partner + ", user=" + this.user + ")"
        }

        companion object
        {
            // Fourteen entries, indexed: 0 __typename, 1 id, 2 guid, 3 first_name, 4 last_name, 5
            // unformatted_phone, 6 allow_loan_app_access, 7 last_activity_at, 8 default_loan_guid,
            // 9 user_loan_apps, 10 servicer_profile, 11 loan_borrower, 12 partner, 13 user.
            // Indexes 1, 2, 7 and 8 are custom types and are cast as such elsewhere.
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null
                ),
                ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null
                ),
                ResponseField.forString("first_name", "first_name", null, true, null
                ),
                ResponseField.forString("last_name", "last_name", null, true, null),
                ResponseField.forString("unformatted_phone", "unformatted_phone", null, true, null
                ),
                ResponseField.forBoolean("allow_loan_app_access", "allow_loan_app_access", null, true, null
                ),
                ResponseField.forCustomType("last_activity_at", "last_activity_at", null, true, FieldDataType.ISO8601DATETIME, null
                ),
                ResponseField.forCustomType("default_loan_guid", "default_loan_guid", null, true, FieldDataType.ID, null
                ),
                ResponseField.forList("user_loan_apps", "user_loan_apps", null, true, null
                ),
                ResponseField.forObject("servicer_profile", "servicer_profile", null, true, null
                ),
                ResponseField.forObject("loan_borrower", "loan_borrower", null, true, null
                ),
                ResponseField.forObject("partner", "partner", null, true, null
                ),
                ResponseField.forObject("user", "user", null, true, null)
            )

            // Reads each field into a local and passes them positionally to the constructor, so
            // the argument order must match the constructor's parameter order. Only the first
            // three reads are unwrapped with !!; the rest stay null when the response carries
            // null.
            fun fromResponse(responseReader: ResponseReader): AppUser
            {
                val typename = responseReader.readString(FIELDS[0]) !!
                val id = responseReader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField) !!
                val guid = responseReader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField) !!
                val firstName = responseReader.readString(FIELDS[3])
                val lastName = responseReader.readString(FIELDS[4])
                val unformattedPhone = responseReader.readString(FIELDS[5])
                // readBoolean returns a nullable Boolean, and no default is applied, so an absent
                // flag stays null rather than becoming false.
                val allowLoanAppAccess = responseReader.readBoolean(FIELDS[6])
                // last_activity_at is cast to Date from the ISO8601DATETIME adapter's output;
                // default_loan_guid below is read as String through the ID adapter.
                val lastActivityAt = responseReader.readCustomType<Date>(
                    FIELDS[7] as ResponseField.CustomTypeField
                )
                val defaultLoanGuid = responseReader.readCustomType<String>(
                    FIELDS[8] as ResponseField.CustomTypeField
                )
                // A null list yields null. Each item is read as an object, with null items kept as
                // null entries, and decoded by UserLoanApp.fromResponse.
                val userLoanApps = responseReader.readList<UserLoanApp>(FIELDS[9]) { listItemReader ->
                    listItemReader.readObject<UserLoanApp> { reader ->
                        UserLoanApp.fromResponse(reader)
                    }
                }
                val servicerProfile = responseReader.readObject<ServicerProfile>(FIELDS[10]) { reader ->
                    ServicerProfile.fromResponse(reader)
                }
                val loanBorrower = responseReader.readObject<LoanBorrower>(FIELDS[11]) { reader ->
                    LoanBorrower.fromResponse(reader)
                }
                val partner = responseReader.readObject<Partner>(FIELDS[12]) { reader ->
                    Partner.fromResponse(reader)
                }
                // The four nested objects are read the same way: a JSON null gives a null
                // property, otherwise the matching fromResponse reads that sub-object.
                val user = responseReader.readObject<User>(FIELDS[13]) { reader ->
                    User.fromResponse(reader)
                }
                return AppUser(
                    typename, id, guid, firstName, lastName,
                    unformattedPhone, allowLoanAppAccess, lastActivityAt, defaultLoanGuid, userLoanApps,
                    servicerProfile, loanBorrower, partner, user
                )
            }
        }
    }

    /**
     * Holds only a required typename and an optional email.
     */
    class User(val typename: String, val email: String?)
    {
        /**
         * Writes __typename then email; a null email is written as null.
         */
        fun marshaller(): ResponseFieldMarshaller
        {
            return object: ResponseFieldMarshaller
            {
                override fun marshal(writer: ResponseWriter)
                {
                    writer.writeString(
                        FIELDS[0],
                        this@User.typename
                    )
                    writer.writeString(
                        FIELDS[1],
                        this@User.email
                    )
                }
            }
        }

        /**
         * Equal when both typename and email match; two null emails count as equal.
         */
        override fun equals(other: Any?): Boolean
        {
            if (this === other) {
                return true
            }
            if (other !is User) {
                return false
            }
            if (this.typename != other.typename)
            {
                return false
            }
            return if (this.email != other.email)
            {
                false
            }
            else true
        }

        /**
         * Example: with a typename hash of 3 and a null email, the result is 31*3+0 = 93.
         */
        override fun hashCode(): Int
        {
            var result = typename.hashCode()
            result = 31 * result + if (email == null)
                0
            else
                email.hashCode()
            return result
        }

        override fun toString(): String
        {
            return "User(__typename=" + this.typename + ", email=" + this.email + ")"
        }

        companion object
        {
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null
                ),
                ResponseField.forString("email", "email", null, true, null)
            )

            // typename is unwrapped with !! and throws NullPointerException if missing; email
            // passes through as read.
            fun fromResponse(responseReader: ResponseReader): User
            {
                return User(
                    responseReader.readString(FIELDS[0]) !!,
                    responseReader.readString(FIELDS[1])
                )
            }
        }
    }

    /**
     * All three fields are required, and id and guid are ID custom types.
     */
    class Partner(val typename: String, val id: String, val guid: String)
    {
        /**
         * Writes __typename as a string, then id and guid through the ID adapter, in FIELDS order.
         */
        fun marshaller(): ResponseFieldMarshaller
        {
            return object: ResponseFieldMarshaller
            {
                override fun marshal(writer: ResponseWriter)
                {
                    writer.writeString(
                        FIELDS[0],
                        this@Partner.typename
                    )
                    writer.writeCustom(
                        FIELDS[1] as ResponseField.CustomTypeField,
                        this@Partner.id
                    )
                    writer.writeCustom(
                        FIELDS[2] as ResponseField.CustomTypeField,
                        this@Partner.guid
                    )
                }
            }
        }

        /**
         * Equal when typename, id and guid all match.
         */
        override fun equals(other: Any?): Boolean
        {
            if (this === other) {
                return true
            }
            if (other !is Partner) {
                return false
            }
            if (this.typename != other.typename)
            {
                return false
            }
            if (this.id != other.id)
            {
                return false
            }
            return if (this.guid != other.guid)
            {
                false
            }
            else true
        }

        /**
         * No nullable fields, so each step is a plain 31*result + hash.
         */
        override fun hashCode(): Int
        {
            var result = typename.hashCode()
            result = 31 * result + id.hashCode()
            result = 31 * result + guid.hashCode()
            return result
        }

        override fun toString(): String
        {
            return "Partner(__typename=" + this.typename + ", id=" + this.id + ", guid=" + this.guid + ")"
        }

        companion object
        {
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null
                ),
                ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null
                ),
                ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null
                )
            )

            // Each value is unwrapped with !!, so any null among the three throws
            // NullPointerException during parsing.
            fun fromResponse(responseReader: ResponseReader): Partner
            {
                return Partner(
                    responseReader.readString(FIELDS[0]) !!,
                    responseReader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField) !!
                        ,
                    responseReader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField) !!
                )
            }
        }
    }

    /**
     * Three independent optional phone strings plus the required typename. They are kept as plain
     * strings with no parsing or formatting.
     */
    class LoanBorrower(
        val typename: String,
        val homePhone: String?,
        val cellPhone: String?,
        val workPhone: String?
    )
    {
        /**
         * Writes the four fields as plain strings in FIELDS order; absent phones become JSON null.
         */
        fun marshaller(): ResponseFieldMarshaller
        {
            return object: ResponseFieldMarshaller
            {
                override fun marshal(writer: ResponseWriter)
                {
                    writer.writeString(
                        FIELDS[0],
                        this@LoanBorrower.typename
                    )
                    writer.writeString(
                        FIELDS[1],
                        this@LoanBorrower.homePhone
                    )
                    writer.writeString(
                        FIELDS[2],
                        this@LoanBorrower.cellPhone
                    )
                    writer.writeString(
                        FIELDS[3],
                        this@LoanBorrower.workPhone
                    )
                }
            }
        }

        /**
         * Compares typename and each phone in turn; a null phone equals only another null phone.
         */
        override fun equals(other: Any?): Boolean
        {
            if (this === other) {
                return true
            }
            if (other !is LoanBorrower) {
                return false
            }
            if (this.typename != other.typename)
            {
                return false
            }
            if (this.homePhone != other.homePhone)
            {
                return false
            }
            if (this.cellPhone != other.cellPhone)
            {
                return false
            }
            return if (this.workPhone != other.workPhone)
            {
                false
            }
            else true
        }

        /**
         * Each null phone contributes 0, so a borrower with no phones hashes to 31*31*31 times the
         * typename hash, modulo Int overflow.
         */
        override fun hashCode(): Int
        {
            var result = typename.hashCode()
            result = 31 * result + if (homePhone == null)
                0
            else
                homePhone.hashCode()
            result = 31 * result + if (cellPhone == null)
                0
            else
                cellPhone.hashCode()
            result = 31 * result + if (workPhone == null)
                0
            else
                workPhone.hashCode()
            return result
        }

        override fun toString(): String
        {
            return "Loan_borrower(__typename=" + this.typename + ", home_phone=" + this.homePhone + ", cell_phone=" + this.cellPhone + ", work_phone=" + this.workPhone + ")"
        }

        companion object
        {
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null
                ),
                ResponseField.forString("home_phone", "home_phone", null, true, null
                ),
                ResponseField.forString("cell_phone", "cell_phone", null, true, null
                ),
                ResponseField.forString("work_phone", "work_phone", null, true, null)
            )

            // Only typename is forced non-null; the three phone fields are taken as read.
            fun fromResponse(responseReader: ResponseReader): LoanBorrower
            {
                return LoanBorrower(
                    responseReader.readString(FIELDS[0]) !!,
                    responseReader.readString(FIELDS[1]),
                    responseReader.readString(FIELDS[2]),
                    responseReader.readString(FIELDS[3])
                )
            }
        }
    }

    /**
     * Carries only a required typename and a required guid of ID type.
     */
    class ServicerProfile(val typename: String, val guid: String)
    {
        /**
         * Writes typename as a string and guid through the ID adapter.
         */
        fun marshaller(): ResponseFieldMarshaller
        {
            return object: ResponseFieldMarshaller
            {
                override fun marshal(writer: ResponseWriter)
                {
                    writer.writeString(
                        FIELDS[0],
                        this@ServicerProfile.typename
                    )
                    writer.writeCustom(
                        FIELDS[1] as ResponseField.CustomTypeField,
                        this@ServicerProfile.guid
                    )
                }
            }
        }

        /**
         * Equal when typename and guid both match.
         */
        override fun equals(other: Any?): Boolean
        {
            if (this === other) {
                return true
            }
            if (other !is ServicerProfile) {
                return false
            }
            if (this.typename != other.typename)
            {
                return false
            }
            return if (this.guid != other.guid)
            {
                false
            }
            else true
        }

        /**
         * Example: a typename hash of 2 and a guid hash of 5 give 31*2+5 = 67.
         */
        override fun hashCode(): Int
        {
            var result = typename.hashCode()
            result = 31 * result + guid.hashCode()
            return result
        }

        override fun toString(): String
        {
            return "Servicer_profile(__typename=" + this.typename + ", guid=" + this.guid + ")"
        }

        companion object
        {
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null
                ),
                ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null
                )
            )

            // Both values are unwrapped with !!, so a missing guid throws NullPointerException
            // during parsing.
            fun fromResponse(responseReader: ResponseReader): ServicerProfile
            {
                return ServicerProfile(
                    responseReader.readString(FIELDS[0]) !!,
                    responseReader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField) !!
                )
            }
        }
    }

    /**
     * One loan application of an app user. typename, guid, totalPhases and phasesComplete are
     * required; the submitted flag, the three timestamps and createdAtIndex may be null. Nothing
     * here checks that phasesComplete stays within totalPhases.
     */
    class UserLoanApp(
        val typename: String,
        val guid: String,
        val submitted: Boolean?,
        val submittedAt: Date?,
        val createdAt: Date?,
        val createdAtIndex: Int?,
        val updatedAt: Date?,
        val totalPhases: Int,
        val phasesComplete: Int
    )
    {
        /**
         * Writes the nine fields in FIELDS order. The ID and date fields use writeCustom;
         * submitted, createdAtIndex and the two phase counts use the plain Boolean and Int
         * writers.
         */
        fun marshaller(): ResponseFieldMarshaller
        {
            return object: ResponseFieldMarshaller
            {
                override fun marshal(writer: ResponseWriter)
                {
                    writer.writeString(
                        FIELDS[0],
                        this@UserLoanApp.typename
                    )
                    writer.writeCustom(
                        FIELDS[1] as ResponseField.CustomTypeField,
                        this@UserLoanApp.guid
                    )
                    writer.writeBoolean(
                        FIELDS[2],
                        this@UserLoanApp.submitted
                    )
                    writer.writeCustom(
                        FIELDS[3] as ResponseField.CustomTypeField,
                        this@UserLoanApp.submittedAt
                    )
                    writer.writeCustom(
                        FIELDS[4] as ResponseField.CustomTypeField,
                        this@UserLoanApp.createdAt
                    )
                    // createdAtIndex is a nullable Int, so a null value writes JSON null;
                    // totalPhases and phasesComplete below are non-null and always write a number.
                    writer.writeInt(
                        FIELDS[5],
                        this@UserLoanApp.createdAtIndex
                    )
                    writer.writeCustom(
                        FIELDS[6] as ResponseField.CustomTypeField,
                        this@UserLoanApp.updatedAt
                    )
                    writer.writeInt(
                        FIELDS[7],
                        this@UserLoanApp.totalPhases
                    )
                    writer.writeInt(
                        FIELDS[8],
                        this@UserLoanApp.phasesComplete
                    )
                }
            }
        }

        /**
         * Compares all nine fields in declaration order, with Date equality for the timestamps and
         * Int equality for the counters.
         */
        override fun equals(other: Any?): Boolean
        {
            if (this === other) {
                return true
            }
            if (other !is UserLoanApp) {
                return false
            }
            if (this.typename != other.typename)
            {
                return false
            }
            if (this.guid != other.guid)
            {
                return false
            }
            if (this.submitted != other.submitted)
            {
                return false
            }
            if (this.submittedAt != other.submittedAt)
            {
                return false
            }
            if (this.createdAt != other.createdAt)
            {
                return false
            }
            if (this.createdAtIndex != other.createdAtIndex)
            {
                return false
            }
            if (this.updatedAt != other.updatedAt)
            {
                return false
            }
            if (this.totalPhases != other.totalPhases)
            {
                return false
            }
            return if (this.phasesComplete != other.phasesComplete)
            {
                false
            }
            else true
        }

        /**
         * Nullable fields contribute 0 when null, while totalPhases and phasesComplete are added
         * raw. For example, if everything before them folds to 0, totals of 4 and 1 give
         * 31*(31*0+4)+1 = 125.
         */
        override fun hashCode(): Int
        {
            var result = typename.hashCode()
            result = 31 * result + guid.hashCode()
            result = 31 * result + if (submitted == null)
                0
            else
                submitted.hashCode()
            result = 31 * result + if (submittedAt == null)
                0
            else
                submittedAt.hashCode()
            result = 31 * result + if (createdAt == null)
                0
            else
                createdAt.hashCode()
            result = 31 * result + if (createdAtIndex == null)
                0
            else
                createdAtIndex.hashCode()
            result = 31 * result + if (updatedAt == null)
                0
            else
                updatedAt.hashCode()
            result = 31 * result + totalPhases
            result = 31 * result + phasesComplete
            return result
        }

        override fun toString(): String
        {
            // Prints response-field names such as submitted_at and phases_complete so log output
            // mirrors the JSON.
            return "User_loan_app(__typename=" + this.typename + ", guid=" + this.guid + ", submitted=" + this.submitted + ", submitted_at=" + this.submittedAt + ", created_at=" + this.createdAt + ", created_at_index=" + this.createdAtIndex + ", updated_at=" + this.updatedAt + ", total_phases=" + this.totalPhases + ", phases_complete=" + this.phasesComplete + ")"
        }

        companion object
        {
            // Nine entries: 0 __typename, 1 guid (ID), 2 submitted, 3 submitted_at, 4 created_at,
            // 5 created_at_index, 6 updated_at, 7 total_phases, 8 phases_complete. The three
            // timestamps use ISO8601DATETIME. Indexes 7 and 8 are non-optional.
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null
                ),
                ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null
                ),
                ResponseField.forBoolean("submitted", "submitted", null, true, null
                ),
                ResponseField.forCustomType(
                    "submitted_at", "submitted_at", null, true,
                    FieldDataType.ISO8601DATETIME, null
                ),
                ResponseField.forCustomType(
                    "created_at", "created_at", null, true,
                    FieldDataType.ISO8601DATETIME, null
                ),
                ResponseField.forInt("created_at_index", "created_at_index", null, true, null
                ),
                ResponseField.forCustomType(
                    "updated_at", "updated_at", null, true,
                    FieldDataType.ISO8601DATETIME, null
                ),
                ResponseField.forInt("total_phases", "total_phases", null, false, null
                ),
                ResponseField.forInt("phases_complete", "phases_complete", null, false, null
                )
            )

            // Reads all nine values and constructs the record positionally. The Date casts depend
            // on the ISO8601DATETIME adapter producing java.util.Date.
            fun fromResponse(responseReader: ResponseReader): UserLoanApp
            {
                val typename = responseReader.readString(FIELDS[0]) !!
                val guid = responseReader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField) !!
                val submitted = responseReader.readBoolean(FIELDS[2])
                val submittedAt = responseReader.readCustomType<Date>(
                    FIELDS[3] as ResponseField.CustomTypeField
                )
                val createdAt = responseReader.readCustomType<Date>(
                    FIELDS[4] as ResponseField.CustomTypeField
                )
                val createdAtIndex = responseReader.readInt(FIELDS[5])
                val updatedAt = responseReader.readCustomType<Date>(
                    FIELDS[6] as ResponseField.CustomTypeField
                )
                // Both phase counters are unwrapped with !!, so a missing total_phases or
                // phases_complete throws NullPointerException rather than defaulting to 0.
                val totalPhases = responseReader.readInt(FIELDS[7]) !!
                val phasesComplete = responseReader.readInt(
                    FIELDS[8]
                ) !!
                return UserLoanApp(
                    typename, guid, submitted, submittedAt, createdAt, createdAtIndex,
                    updatedAt, totalPhases, phasesComplete
                )
            }
        }
    }

    /**
     * Pagination state of the page: two required direction flags and two optional cursors.
     */
    class PageInfo(
        val typename: String,
        val hasNextPage: Boolean,
        val startCursor: String?,
        val endCursor: String?,
        val hasPreviousPage: Boolean
    )
    {
        /**
         * Writes typename, hasNextPage, startCursor, endCursor and hasPreviousPage in FIELDS
         * order; null cursors become JSON null.
         */
        fun marshaller(): ResponseFieldMarshaller
        {
            return object: ResponseFieldMarshaller
            {
                override fun marshal(writer: ResponseWriter)
                {
                    writer.writeString(
                        FIELDS[0],
                        this@PageInfo.typename
                    )
                    writer.writeBoolean(
                        FIELDS[1],
                        this@PageInfo.hasNextPage
                    )
                    writer.writeString(
                        FIELDS[2],
                        this@PageInfo.startCursor
                    )
                    writer.writeString(
                        FIELDS[3],
                        this@PageInfo.endCursor
                    )
                    writer.writeBoolean(
                        FIELDS[4],
                        this@PageInfo.hasPreviousPage
                    )
                }
            }
        }

        /**
         * Compares all five fields. Cursors use String equality, so two pages differing only in a
         * cursor are not equal.
         */
        override fun equals(other: Any?): Boolean
        {
            if (this === other) {
                return true
            }
            if (other !is PageInfo) {
                return false
            }
            if (this.typename != other.typename)
            {
                return false
            }
            if (this.hasNextPage != other.hasNextPage)
            {
                return false
            }
            if (this.startCursor != other.startCursor)
            {
                return false
            }
            if (this.endCursor != other.endCursor)
            {
                return false
            }
            return if (this.hasPreviousPage != other.hasPreviousPage)
            {
                false
            }
            else true
        }

        override fun hashCode(): Int
        {
            // Booleans contribute 1 or 0 to the hash
            var result = typename.hashCode()
            result = 31 * result + (if (hasNextPage) 1 else 0)
            result = 31 * result + (if (startCursor == null)
                0
            else
                startCursor.hashCode())
            result = 31 * result + (if (endCursor == null)
                0
            else
                endCursor.hashCode())
            // Worked example: if the typename hash were 2, with hasNextPage true and both cursors
            // null and hasPreviousPage false, the steps give 31*2+1 = 63, then 1953, then 60543,
            // then 1876833.
            result = 31 * result + (if (hasPreviousPage) 1 else 0)
            return result
        }

        override fun toString(): String
        {
            return "PageInfo(__typename=" + this.typename + ", hasNextPage=" + this.hasNextPage + ", startCursor=" + this.startCursor + ", endCursor=" + this.endCursor + ", hasPreviousPage=" + this.hasPreviousPage + ")"
        }

        companion object
        {
            // Five entries. The two Booleans are non-optional and the two cursors are optional,
            // matching the nullability of the constructor parameters.
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null
                ),
                ResponseField.forBoolean("hasNextPage", "hasNextPage", null, false, null
                ),
                ResponseField.forString("startCursor", "startCursor", null, true, null
                ),
                ResponseField.forString("endCursor", "endCursor", null, true, null
                ),
                ResponseField.forBoolean("hasPreviousPage", "hasPreviousPage", null, false, null
                )
            )

            // hasNextPage and hasPreviousPage are unwrapped with !!, so a null flag throws
            // NullPointerException instead of being read as false; the cursors stay nullable.
            fun fromResponse(responseReader: ResponseReader): PageInfo
            {
                return PageInfo(
                    responseReader.readString(FIELDS[0]) !!,
                    responseReader.readBoolean(FIELDS[1]) !!,
                    responseReader.readString(FIELDS[2]),
                    responseReader.readString(FIELDS[3]),
                    responseReader.readBoolean(
                        FIELDS[4]
                    ) !!
                )
            }
        }
    }

    /**
     * A prospect record. typename, id and guid are required; name parts, full name, email, phone
     * and createdAt may each be null.
     */
    class Prospect(
        val typename: String,
        val id: String,
        val guid: String,
        val firstName: String?,
        val lastName: String?,
        val fullName: String?,
        val email: String?,
        val unformattedPhone: String?,
        val createdAt: Date?
    )
    {
        /**
         * Writes the nine fields in FIELDS order, with id, guid and createdAt through their
         * custom-type adapters and the rest as plain strings.
         */
        fun marshaller(): ResponseFieldMarshaller
        {
            return object: ResponseFieldMarshaller
            {
                override fun marshal(writer: ResponseWriter)
                {
                    writer.writeString(
                        FIELDS[0],
                        this@Prospect.typename
                    )
                    writer.writeCustom(
                        FIELDS[1] as ResponseField.CustomTypeField,
                        this@Prospect.id
                    )
                    writer.writeCustom(
                        FIELDS[2] as ResponseField.CustomTypeField,
                        this@Prospect.guid
                    )
                    writer.writeString(
                        FIELDS[3],
                        this@Prospect.firstName
                    )
                    writer.writeString(
                        FIELDS[4],
                        this@Prospect.lastName
                    )
                    writer.writeString(
                        FIELDS[5],
                        this@Prospect.fullName
                    )
                    writer.writeString(
                        FIELDS[6],
                        this@Prospect.email
                    )
                    writer.writeString(
                        FIELDS[7],
                        this@Prospect.unformattedPhone
                    )
                    writer.writeCustom(
                        FIELDS[8] as ResponseField.CustomTypeField,
                        this@Prospect.createdAt
                    )
                }
            }
        }

        /**
         * Compares all nine fields in order and stops at the first mismatch.
         */
        override fun equals(other: Any?): Boolean
        {
            if (this === other) {
                return true
            }
            if (other !is Prospect) {
                return false
            }
            if (this.typename != other.typename)
            {
                return false
            }
            if (this.id != other.id)
            {
                return false
            }
            if (this.guid != other.guid)
            {
                return false
            }
            if (this.firstName != other.firstName)
            {
                return false
            }
            if (this.lastName != other.lastName)
            {
                return false
            }
            if (this.fullName != other.fullName)
            {
                return false
            }
            if (this.email != other.email)
            {
                return false
            }
            if (this.unformattedPhone != other.unformattedPhone)
            {
                return false
            }
            return if (this.createdAt != other.createdAt)
            {
                false
            }
            else true
        }

        /**
         * 31-multiplier fold in constructor order, with 0 for each null optional field.
         */
        override fun hashCode(): Int
        {
            var result = typename.hashCode()
            result = 31 * result + id.hashCode()
            result = 31 * result + guid.hashCode()
            result = 31 * result + (if (firstName == null)
                0
            else
                firstName.hashCode())
            result = 31 * result + (if (lastName == null)
                0
            else
                lastName.hashCode())
            result = 31 * result + (if (fullName == null)
                0
            else
                fullName.hashCode())
            result = 31 * result + (if (email == null)
                0
            else
                email.hashCode())
            result = 31 * result + (if (unformattedPhone == null)
                0
            else
                unformattedPhone.hashCode())
            result = 31 * result + if (createdAt == null)
                0
            else
                createdAt.hashCode()
            return result
        }

        override fun toString(): String
        {
            return "Prospect(__typename=" + this.typename + ", id=" + this.id + ", guid=" + this.guid + ", first_name=" + this.firstName + ", last_name=" + this.lastName + ", full_name=" + this.fullName + ", email=" + this.email + ", unformatted_phone=" + this.unformattedPhone + ", created_at=" + this.createdAt + ")"
        }

        companion object
        {
            // Nine entries: 0 __typename, 1 id and 2 guid as ID custom types, 3 to 7 optional
            // strings (first_name, last_name, full_name, email, unformatted_phone), and 8
            // created_at as an optional ISO8601DATETIME custom type.
            val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null
                ),
                ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null
                ),
                ResponseField.forString("first_name", "first_name", null, true, null
                ),
                ResponseField.forString("last_name", "last_name", null, true, null),
                ResponseField.forString("full_name", "full_name", null, true, null),
                ResponseField.forString("email", "email", null, true, null),
                ResponseField.forString("unformatted_phone", "unformatted_phone", null, true, null
                ),
                ResponseField.forCustomType(
                    "created_at", "created_at", null, true,
                    FieldDataType.ISO8601DATETIME, null
                )
            )

            // Builds the prospect directly from reads. Only the first three are unwrapped with !!,
            // and created_at is cast to Date from the ISO8601DATETIME adapter.
            fun fromResponse(responseReader: ResponseReader): Prospect
            {
                return Prospect(
                    responseReader.readString(FIELDS[0]) !!,
                    responseReader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField) !!
                        ,
                    responseReader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField) !!
                        ,
                    responseReader.readString(FIELDS[3]),
                    responseReader.readString(FIELDS[4]),
                    responseReader.readString(FIELDS[5]),
                    responseReader.readString(FIELDS[6]),
                    responseReader.readString(FIELDS[7]),
                    responseReader.readCustomType<Date>(FIELDS[8] as ResponseField.CustomTypeField)
                )
            }
        }
    }

    /**
     * Full form of request composition. autoPersistQueries and withQueryDocument decide whether
     * the persisted-query identifier, the query text or both are sent. The given adapters format
     * the custom-typed ownerGuid variable.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString
    {
        return OperationRequestBodyComposer.compose(
            this,
            autoPersistQueries,
            withQueryDocument,
            scalarTypeAdapters
        )
    }

    /**
     * Queries are equal when all three variable values match, regardless of instance identity.
     */
    override fun equals(other: Any?): Boolean
    {
        if (this === other) {
            return true
        }
        if (other !is GetRecentContactsQuery) {
            return false
        }
        if (this.ownerGuid != other.ownerGuid)
        {
            return false
        }
        if (this.ownerType != other.ownerType)
        {
            return false
        }
        return if (this.contactType != other.contactType)
        {
            false
        }
        else true
    }

    /**
     * Folds the three non-null strings with multiplier 31 in the order ownerGuid, ownerType,
     * contactType, consistent with equals.
     */
    override fun hashCode(): Int
    {
        var result = ownerGuid.hashCode()
        result = 31 * result + ownerType.hashCode()
        result = 31 * result + contactType.hashCode()
        return result
    }

    /**
     * Shows the three variable values as passed to the constructor.
     */
    override fun toString(): String
    {
        return "GetRecentContactsQuery(ownerGuid=" + this.ownerGuid + ", ownerType=" + this.ownerType + ", contactType=" + this.contactType + ")"
    }

    companion object
    {

        // Minified once when the companion is initialised and reused by queryDocument. Each field
        // selected here has a matching FIELDS entry in the class for that level. Adding or
        // removing a field means changing the text, that class's FIELDS, constructor, reader,
        // marshaller, equals, hashCode and toString, and pairing a new operationId.
        private val QUERY_DOCUMENT = QueryDocumentMinifier.minify(
            """query getRecentContacts(${'$'}ownerGuid: ID!, ${'$'}ownerType: String!, ${'$'}contactType: String!) {
  recent_contacts(owner_guid: ${'$'}ownerGuid, owner_type: ${'$'}ownerType, contact_type: ${'$'}contactType) {
    __typename
    pageInfo {
      __typename
      hasNextPage
      startCursor
      endCursor
      hasPreviousPage
    }
    filteredTotal
    nodes {
      __typename
      id
      guid
      recent_activity
      prospect {
        __typename
        id
        guid
        first_name
        last_name
        full_name
        email
        unformatted_phone
        created_at
      }
      app_user {
        __typename
        id
        guid
        first_name
        last_name
        unformatted_phone
        allow_loan_app_access
        last_activity_at
        default_loan_guid
        user_loan_apps {
          __typename
          guid
          submitted
          submitted_at
          created_at
          created_at_index
          updated_at
          total_phases
          phases_complete
        }
        servicer_profile {
          __typename
          guid
        }
        loan_borrower {
          __typename
          home_phone
          cell_phone
          work_phone
        }
        partner {
          __typename
          id
          guid
        }
        user {
          __typename
          email
        }
      }
    }
  }
}"""
        )

        // Single shared name object; its value must match the operation name written after the
        // query keyword in QUERY_DOCUMENT.
        val OPERATION_NAME: OperationName = object: OperationName
        {
            override fun name(): String
            {
                return "getRecentContacts"
            }
        }
    }

    /**
     * Core parse path: SimpleOperationResponseParser reads the JSON from source and runs
     * responseFieldMapper for the data block, using the given adapters for ID and date-time
     * values. The result wraps the Data. I/O failures surface as IOException, and a !! on missing
     * required data surfaces as NullPointerException.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into an okio Buffer so the BufferedSource overload does the actual parsing.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Uses ScalarTypeAdapters.DEFAULT, so the Date reads succeed only if those default adapters
     * produce java.util.Date for ISO8601DATETIME.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    /**
     * ByteString convenience form with default adapters; it routes through the Buffer-wrapping
     * overload above.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Always sends the full query text and never asks for persisted-query handling, using the
     * caller's adapters for variables.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
        )

    /**
     * Same as the form above but with ScalarTypeAdapters.DEFAULT, so ownerGuid is formatted by the
     * default ID handling.
     */
    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )
}
