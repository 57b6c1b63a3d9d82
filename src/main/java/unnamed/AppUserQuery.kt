/*
 * Fetches one app user by guid through Apollo GraphQL: the user's contact fields and phones, loan
 * applications, loans with their milestones and property, partner, servicer profile and sign-in
 * email. The request carries only the guid variable. The response is read top-down by Data and
 * then User, whose FIELDS table maps each response key to a schema field (unformattedPhone to
 * unformatted_phone, for example), and then by one nested class per sub-object, with milestones
 * and properties read through the LoanMilestoneFragment and LoanPropertyFragment spreads into
 * Fragments holders. Every class has a marshaller that writes the same FIELDS back.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import app.loan.model.FieldDataType
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import java.util.Date

/**
 * One app user (a borrower with the app) by guid, with the contact fields, their loans (with the
 * property and milestones) and their loan applications, as the contact and loan readers take them.
 */
class AppUserQuery(
  val guid: String
) : Query<AppUserQuery.Data, AppUserQuery.Data, Operation.Variables> {

  /**
   * guid is the only variable and is always sent.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // An absent Input leaves its variable out; a defined one is sent, null included.
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      this["guid"] = this@AppUserQuery.guid
    }

    // Writes guid through the ID scalar adapter rather than as a plain string, matching the $guid:
    // ID! declaration in QUERY_DOCUMENT.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("guid", FieldDataType.ID, this@AppUserQuery.guid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * Data is both the raw and the wrapped result, so it is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Apollo reads the data object with this mapper; a null appUser is allowed and gives
   * Data(appUser = null).
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun name(): OperationName = OPERATION_NAME

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * These two overloads delegate to the three-argument form with no persisted-query attempt and
   * the full document; the no-argument form also uses ScalarTypeAdapters.DEFAULT.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
    composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * The given adapters are the ones readCustomType uses for the ID and ISO8601DATETIME fields of
   * the reader chain.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
    SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
    parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Parses with ScalarTypeAdapters.DEFAULT in place of a caller's adapters.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Equality rests on guid alone. Two queries for the same user are equal, and because hashCode is
   * built from that same single value they hash alike, so one can stand for the other in maps and
   * sets.
   */
  override fun equals(other: Any?): Boolean =
    this === other || (other is AppUserQuery && guid == other.guid)

  override fun hashCode(): Int = listOf<Any?>(guid).hashCode()

  override fun toString(): String = "AppUserQuery(guid=$guid)"

  data class Data(
    val appUser: User?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], appUser?.marshaller())
    }

    companion object {
      /**
       * appUser is the response key and app_user the schema field, matching the alias appUser:
       * app_user in QUERY_DOCUMENT. The argument map points guid at the operation variable, so the
       * cached field is keyed by the guid sent.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("appUser", "app_user", mapOf("guid" to mapOf("kind" to "Variable", "variableName" to "guid")), true, null)
      )

      /**
       * Only appUser is read; when the response holds null there, readObject gives null and Data
       * keeps it.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readObject<User>(FIELDS[0]) { User(it) }
      )
    }
  }

  /**
   * id and guid are separate required ID values, and every other field may be null when the
   * response has none.
   */
  data class User(
    val __typename: String,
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
    val loans: List<Loan?>?,
    val loanBorrower: LoanBorrower?,
    val partner: Partner?,
    val user: User1?
  ) {
    /**
     * Writes in the same FIELDS order the reader uses. The casts are needed because FIELDS is
     * typed as plain ResponseField while writeCustom takes CustomTypeField, and each cast is valid
     * only at the indexes built with forCustomType (1, 2, 7 and 8).
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, guid)
      writer.writeString(FIELDS[3], firstName)
      writer.writeString(FIELDS[4], lastName)
      writer.writeString(FIELDS[5], unformattedPhone)
      writer.writeBoolean(FIELDS[6], allowLoanAppAccess)
      writer.writeCustom(FIELDS[7] as ResponseField.CustomTypeField, lastActivityAt)
      writer.writeCustom(FIELDS[8] as ResponseField.CustomTypeField, defaultLoanGuid)
      writer.writeList(FIELDS[9], userLoanApps) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      writer.writeObject(FIELDS[10], servicerProfile?.marshaller())
      writer.writeList(FIELDS[11], loans) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      writer.writeObject(FIELDS[12], loanBorrower?.marshaller())
      writer.writeObject(FIELDS[13], partner?.marshaller())
      writer.writeObject(FIELDS[14], user?.marshaller())
    }

    companion object {
      /**
       * Index i here must be the i-th constructor argument in invoke and the i-th write in
       * marshaller, so a new field goes in at the same position in all three and in
       * QUERY_DOCUMENT. Only __typename, id and guid are declared non-optional.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
          ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
          ResponseField.forString("firstName", "first_name", null, true, null),
          ResponseField.forString("lastName", "last_name", null, true, null),
          ResponseField.forString("unformattedPhone", "unformatted_phone", null, true, null),
          ResponseField.forBoolean("allowLoanAppAccess", "allow_loan_app_access", null, true, null),
          ResponseField.forCustomType("lastActivityAt", "last_activity_at", null, true, FieldDataType.ISO8601DATETIME, null),
          ResponseField.forCustomType("defaultLoanGuid", "default_loan_guid", null, true, FieldDataType.ID, null),
          ResponseField.forList("userLoanApps", "user_loan_apps", null, true, null),
          ResponseField.forObject("servicerProfile", "servicer_profile", null, true, null),
          ResponseField.forList("loans", "loans", null, true, null),
          ResponseField.forObject("loanBorrower", "loan_borrower", null, true, null),
          ResponseField.forObject("partner", "partner", null, true, null),
          ResponseField.forObject("user", "user", null, true, null)
      )

      /**
       * Required fields use !!, so a missing __typename, id or guid throws NullPointerException
       * and fails the whole parse. Null entries inside userLoanApps and loans stay null, since
       * those lists are typed List<...?>?.
       */
      operator fun invoke(reader: ResponseReader): User = User(
          reader.readString(FIELDS[0])!!,
          reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!,
          reader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField)!!,
          reader.readString(FIELDS[3]),
          reader.readString(FIELDS[4]),
          reader.readString(FIELDS[5]),
          reader.readBoolean(FIELDS[6]),
          reader.readCustomType<Date>(FIELDS[7] as ResponseField.CustomTypeField),
          reader.readCustomType<String>(FIELDS[8] as ResponseField.CustomTypeField),
          reader.readList<UserLoanApp>(FIELDS[9]) { item -> item.readObject<UserLoanApp> { UserLoanApp(it) } },
          reader.readObject<ServicerProfile>(FIELDS[10]) { ServicerProfile(it) },
          reader.readList<Loan>(FIELDS[11]) { item -> item.readObject<Loan> { Loan(it) } },
          reader.readObject<LoanBorrower>(FIELDS[12]) { LoanBorrower(it) },
          reader.readObject<Partner>(FIELDS[13]) { Partner(it) },
          reader.readObject<User1>(FIELDS[14]) { User1(it) }
      )
    }
  }

  /** One loan application of the user: how far it is ([phasesComplete] of [totalPhases]) and when it was sent. */
  data class UserLoanApp(
    val __typename: String,
    val guid: String,
    val loanId: String?,
    val submitted: Boolean?,
    val submittedAt: Date?,
    val createdAt: Date?,
    val createdAtIndex: Int?,
    val updatedAt: Date?,
    val totalPhases: Int,
    val phasesComplete: Int
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, guid)
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, loanId)
      writer.writeBoolean(FIELDS[3], submitted)
      writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, submittedAt)
      writer.writeCustom(FIELDS[5] as ResponseField.CustomTypeField, createdAt)
      writer.writeInt(FIELDS[6], createdAtIndex)
      writer.writeCustom(FIELDS[7] as ResponseField.CustomTypeField, updatedAt)
      writer.writeInt(FIELDS[8], totalPhases)
      writer.writeInt(FIELDS[9], phasesComplete)
    }

    companion object {
      /**
       * totalPhases and phasesComplete are non-optional and read with !!, and createdAtIndex is a
       * plain nullable Int, not a date. For example, total_phases 5 and phases_complete 2 read as
       * totalPhases = 5 and phasesComplete = 2.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
          ResponseField.forCustomType("loanId", "loan_id", null, true, FieldDataType.ID, null),
          ResponseField.forBoolean("submitted", "submitted", null, true, null),
          ResponseField.forCustomType("submittedAt", "submitted_at", null, true, FieldDataType.ISO8601DATETIME, null),
          ResponseField.forCustomType("createdAt", "created_at", null, true, FieldDataType.ISO8601DATETIME, null),
          ResponseField.forInt("createdAtIndex", "created_at_index", null, true, null),
          ResponseField.forCustomType("updatedAt", "updated_at", null, true, FieldDataType.ISO8601DATETIME, null),
          ResponseField.forInt("totalPhases", "total_phases", null, false, null),
          ResponseField.forInt("phasesComplete", "phases_complete", null, false, null)
      )

      /**
       * The three timestamps come through the ISO8601DATETIME adapter as Date; loanId uses the ID
       * adapter and may be null.
       */
      operator fun invoke(reader: ResponseReader): UserLoanApp = UserLoanApp(
          reader.readString(FIELDS[0])!!,
          reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!,
          reader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField),
          reader.readBoolean(FIELDS[3]),
          reader.readCustomType<Date>(FIELDS[4] as ResponseField.CustomTypeField),
          reader.readCustomType<Date>(FIELDS[5] as ResponseField.CustomTypeField),
          reader.readInt(FIELDS[6]),
          reader.readCustomType<Date>(FIELDS[7] as ResponseField.CustomTypeField),
          reader.readInt(FIELDS[8])!!,
          reader.readInt(FIELDS[9])!!
      )
    }
  }

  data class ServicerProfile(
    val __typename: String,
    val guid: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, guid)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null)
      )

      /**
       * Both values are required, and guid goes through the ID scalar adapter.
       */
      operator fun invoke(reader: ResponseReader): ServicerProfile = ServicerProfile(
          reader.readString(FIELDS[0])!!,
          reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
      )
    }
  }

  /** One loan of the user; [id] is the loan's guid. */
  data class Loan(
    val __typename: String,
    val id: String,
    val createdAt: Date?,
    val updatedAt: Date?,
    val loanMilestones: List<LoanMilestone?>?,
    val property: Property?,
    val amount: Double?,
    val active: Boolean?,
    val number: String?
  ) {
    /**
     * A null property or milestone list is written as null, and amount is written back as a
     * Double.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, createdAt)
      writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, updatedAt)
      writer.writeList(FIELDS[4], loanMilestones) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      writer.writeObject(FIELDS[5], property?.marshaller())
      writer.writeDouble(FIELDS[6], amount)
      writer.writeBoolean(FIELDS[7], active)
      writer.writeString(FIELDS[8], number)
    }

    companion object {
      /**
       * Several entries rename schema fields: id reads guid, property reads loan_property, amount
       * reads loan_amount and number reads loan_number. The response keys here follow the aliases
       * in QUERY_DOCUMENT, not the schema names.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "guid", null, false, FieldDataType.ID, null),
          ResponseField.forCustomType("createdAt", "created_at", null, true, FieldDataType.ISO8601DATETIME, null),
          ResponseField.forCustomType("updatedAt", "updated_at", null, true, FieldDataType.ISO8601DATETIME, null),
          ResponseField.forList("loanMilestones", "loan_milestones", null, true, null),
          ResponseField.forObject("property", "loan_property", null, true, null),
          ResponseField.forDouble("amount", "loan_amount", null, true, null),
          ResponseField.forBoolean("active", "active", null, true, null),
          ResponseField.forString("number", "loan_number", null, true, null)
      )

      /**
       * amount arrives as a Double, so a whole amount such as 250000 reads as 250000.0. Null
       * entries in the milestone list are kept as null.
       */
      operator fun invoke(reader: ResponseReader): Loan = Loan(
          reader.readString(FIELDS[0])!!,
          reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!,
          reader.readCustomType<Date>(FIELDS[2] as ResponseField.CustomTypeField),
          reader.readCustomType<Date>(FIELDS[3] as ResponseField.CustomTypeField),
          reader.readList<LoanMilestone>(FIELDS[4]) { item -> item.readObject<LoanMilestone> { LoanMilestone(it) } },
          reader.readObject<Property>(FIELDS[5]) { Property(it) },
          reader.readDouble(FIELDS[6]),
          reader.readBoolean(FIELDS[7]),
          reader.readString(FIELDS[8])
      )
    }
  }

  data class LoanMilestone(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // The fragment's fields are written flat into the same writer after __typename, because a
      // fragment spread adds its fields to this object instead of nesting them.
      fragments.marshaller().marshal(writer)
    }

    companion object {
      /**
       * The forFragment entry has null type conditions, so LoanMilestoneFragment is read from this
       * same response object whatever the __typename.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forFragment("__typename", "__typename", null)
      )

      /**
       * Fragments(reader) reads from the same reader, not from a nested object, so the fragment
       * sees the milestone's own fields.
       */
      operator fun invoke(reader: ResponseReader): LoanMilestone = LoanMilestone(
          reader.readString(FIELDS[0])!!,
          Fragments(reader)
      )
    }

    /** The named fragments spread on this object, read from the same response object. */
    data class Fragments(
      val loanMilestoneFragment: app.loan2.LoanMilestoneFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(loanMilestoneFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * !! fails the parse when the milestone fragment comes back null.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
            reader.readFragment<app.loan2.LoanMilestoneFragment>(FIELDS[0]) { app.loan2.LoanMilestoneFragment(it) }!!
        )
      }
    }
  }

  data class Property(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forFragment("__typename", "__typename", null)
      )

      /**
       * Same layout as LoanMilestone, with LoanPropertyFragment supplying street, city, state and
       * zip from this same object.
       */
      operator fun invoke(reader: ResponseReader): Property = Property(
          reader.readString(FIELDS[0])!!,
          Fragments(reader)
      )
    }

    /** The named fragments spread on this object, read from the same response object. */
    data class Fragments(
      val loanPropertyFragment: app.loan2.LoanPropertyFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(loanPropertyFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * !! fails the parse when the property fragment comes back null.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
            reader.readFragment<app.loan2.LoanPropertyFragment>(FIELDS[0]) { app.loan2.LoanPropertyFragment(it) }!!
        )
      }
    }
  }

  data class LoanBorrower(
    val __typename: String,
    val homePhone: String?,
    val cellPhone: String?,
    val workPhone: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], homePhone)
      writer.writeString(FIELDS[2], cellPhone)
      writer.writeString(FIELDS[3], workPhone)
    }

    companion object {
      /**
       * Each phone maps from its snake_case schema name and may be null; no phone format is
       * checked here.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("homePhone", "home_phone", null, true, null),
          ResponseField.forString("cellPhone", "cell_phone", null, true, null),
          ResponseField.forString("workPhone", "work_phone", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): LoanBorrower = LoanBorrower(
          reader.readString(FIELDS[0])!!,
          reader.readString(FIELDS[1]),
          reader.readString(FIELDS[2]),
          reader.readString(FIELDS[3])
      )
    }
  }

  data class Partner(
    val __typename: String,
    val id: String,
    val guid: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, guid)
    }

    companion object {
      /**
       * id and guid are separate required ID fields, read and written in that order.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
          ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null)
      )

      operator fun invoke(reader: ResponseReader): Partner = Partner(
          reader.readString(FIELDS[0])!!,
          reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!,
          reader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField)!!
      )
    }
  }

  /** The sign-in account of the app user. */
  data class User1(
    val __typename: String,
    val email: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], email)
    }

    companion object {
      /**
       * email is optional, so a user object without an email reads as User1(email = null).
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("email", "email", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): User1 = User1(
          reader.readString(FIELDS[0])!!,
          reader.readString(FIELDS[1])
      )
    }
  }

  companion object {
    /**
     * trimMargin strips everything up to each |, and minify then collapses the whitespace. Both
     * fragment definitions must stay in this text, because the query spreads them and a GraphQL
     * document has to define every fragment it uses. The aliases here, such as appUser: app_user,
     * are the response keys the FIELDS tables read.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query appUser(${'$'}guid: ID!) {
        |  appUser: app_user(guid: ${'$'}guid) {
        |    __typename
        |    id
        |    guid
        |    firstName: first_name
        |    lastName: last_name
        |    unformattedPhone: unformatted_phone
        |    allowLoanAppAccess: allow_loan_app_access
        |    lastActivityAt: last_activity_at
        |    defaultLoanGuid: default_loan_guid
        |    userLoanApps: user_loan_apps {
        |      __typename
        |      guid
        |      loanId: loan_id
        |      submitted
        |      submittedAt: submitted_at
        |      createdAt: created_at
        |      createdAtIndex: created_at_index
        |      updatedAt: updated_at
        |      totalPhases: total_phases
        |      phasesComplete: phases_complete
        |    }
        |    servicerProfile: servicer_profile {
        |      __typename
        |      guid
        |    }
        |    loans {
        |      __typename
        |      id: guid
        |      createdAt: created_at
        |      updatedAt: updated_at
        |      loanMilestones: loan_milestones {
        |        __typename
        |        ...LoanMilestoneFragment
        |      }
        |      property: loan_property {
        |        __typename
        |        ...LoanPropertyFragment
        |      }
        |      amount: loan_amount
        |      active
        |      number: loan_number
        |    }
        |    loanBorrower: loan_borrower {
        |      __typename
        |      homePhone: home_phone
        |      cellPhone: cell_phone
        |      workPhone: work_phone
        |    }
        |    partner {
        |      __typename
        |      id
        |      guid
        |    }
        |    user {
        |      __typename
        |      email
        |    }
        |  }
        |}
        |fragment LoanMilestoneFragment on LoanMilestone {
        |  __typename
        |  id
        |  completed_at
        |  isCurrentMilestone
        |  definition {
        |    __typename
        |    step
        |    name
        |    description
        |    client_message
        |    partner_message
        |    originator_message
        |  }
        |}
        |fragment LoanPropertyFragment on LoanProperty {
        |  __typename
        |  street
        |  city
        |  state
        |  zip
        |}
      """.trimMargin("|")
    )

    /** Sent in place of the document when queries are persisted; it goes with QUERY_DOCUMENT. */
    private const val OPERATION_ID: String = "b42440a8dff8e53a29bb244b0841970ec26295e1b79112acbe3aa91f76ee4cb2"

    /**
     * Must equal appUser, the query name in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "appUser"
    }
  }
}
