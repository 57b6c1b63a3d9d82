/*
 * Turns one GraphQL response object, with its nested account report, accounts and transactions,
 * into immutable data classes, and writes them back out through Apollo's ResponseReader and
 * ResponseFieldMarshaller interfaces. Each class pairs a companion map(reader) that builds an
 * instance with a marshaller() that writes the same fields, and both index into that class's own
 * private FIELDS array. Parsing runs top down: VoaFields.map calls Account_report.map, which calls
 * Account.map for each account, which calls Transaction.map for each transaction. Marshalling
 * walks the same tree by nesting marshallers. Reading and writing are tied only by array
 * positions, so each FIELDS array, map and marshaller must keep the same order.
 */
package app.loan2

import app.loan.model.AccountError
import app.loan.model.FieldDataType
import app.loan.model.VoaType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

/**
 * Root object of the tree. Its non-null properties match FIELDS entries built with the nullable
 * flag false, and map enforces them with !!, so a response missing any of them throws instead of
 * building an instance.
 */
data class VoaFields(
  val __typename: String,
  val id: String,
  val guid: String,
  val allow_refresh: Boolean,
  val report_is_refreshable: Boolean,
  val account_report: Account_report?,
  val report_refreshed_at: Date?,
  val report_ready_at: Date?,
  val report_ready: Boolean,
  val report_approved: Boolean,
  val voa_type: VoaType?
) {
  /**
   * Writes the fields in FIELDS order. Nullable values are passed through as null, so an absent
   * account_report or date is written as null rather than skipped.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(FIELDS[0], __typename)
    // The cast holds because FIELDS[1] and FIELDS[2] are built with forCustomType; replacing
    // either with a plain string field would make this line throw ClassCastException.
    writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
    writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, guid)
    writer.writeBoolean(FIELDS[3], allow_refresh)
    writer.writeBoolean(FIELDS[4], report_is_refreshable)
    // Delegates to the nested report's own marshaller. When account_report is null, writeObject
    // receives null.
    writer.writeObject(FIELDS[5], account_report?.marshaller())
    writer.writeCustom(FIELDS[6] as ResponseField.CustomTypeField, report_refreshed_at)
    writer.writeCustom(FIELDS[7] as ResponseField.CustomTypeField, report_ready_at)
    writer.writeBoolean(FIELDS[8], report_ready)
    writer.writeBoolean(FIELDS[9], report_approved)
    // The enum is written by its rawValue string, which is the same form that map reads back with
    // readString.
    writer.writeString(FIELDS[10], voa_type?.rawValue)
  }

  /**
   * Nested report object. Inside this class, FIELDS resolves to its own companion's five-entry
   * array, not the outer eleven-entry one, so index 4 here means voa_type, not
   * report_is_refreshable.
   */
  data class Account_report(
    val __typename: String,
    val accounts: List<Account>,
    val errors: String?,
    val status: String?,
    val voa_type: VoaType?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(FIELDS[0], __typename)
        // Each account is written as a nested object through its own marshaller, in list order. An
        // empty list writes an empty list.
        writer.writeList(FIELDS[1], accounts, { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it.marshaller()) } })
        writer.writeString(FIELDS[2], errors)
        writer.writeString(FIELDS[3], status)
        writer.writeString(FIELDS[4], voa_type?.rawValue)
      }
    }
    
    companion object {
      /**
       * The accounts entry is marked non-nullable, which matches the !! in map.
       */
      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("accounts", "accounts", null, false, null),
        ResponseField.forString("errors", "errors", null, true, null),
        ResponseField.forString("status", "status", null, true, null),
        ResponseField.forEnum("voa_type", "voa_type", null, true, null)
      )
      
      /**
       * A null accounts list throws at the first !!, and any null element throws at it!!, so one
       * bad entry fails the whole report instead of being dropped.
       */
      fun map(reader: ResponseReader): Account_report{
        return Account_report(
          __typename = reader.readString(FIELDS[0])!!,
          accounts = reader.readList(FIELDS[1], { it.readObject { Account.map(it) } })!!.map { it!! },
          errors = reader.readString(FIELDS[2]),
          status = reader.readString(FIELDS[3]),
          voa_type = reader.readString(FIELDS[4])?.let{VoaType.safeValueOf(it)}
        )
      }
    }
  }
  
  /**
   * Every property except __typename is nullable, so a sparse account object still maps as long as
   * __typename is present.
   */
  data class Account(
    val __typename: String,
    val account_error: AccountError?,
    val available_balance: Double?,
    val balance: Double?,
    val id: String?,
    val institution: String?,
    val name: String?,
    val nsf_count: Int?,
    val number: String?,
    val owner: String?,
    val sixty_day_average_balance: Double?,
    val transactions: List<Transaction>?,
    val type: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(FIELDS[0], __typename)
        // account_error is declared with forEnum but sent and read as its raw string, just like
        // voa_type.
        writer.writeString(FIELDS[1], account_error?.rawValue)
        writer.writeDouble(FIELDS[2], available_balance)
        writer.writeDouble(FIELDS[3], balance)
        writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, id)
        writer.writeString(FIELDS[5], institution)
        writer.writeString(FIELDS[6], name)
        writer.writeInt(FIELDS[7], nsf_count)
        writer.writeString(FIELDS[8], number)
        writer.writeString(FIELDS[9], owner)
        writer.writeDouble(FIELDS[10], sixty_day_average_balance)
        // transactions may be null; the value?.forEach means a null list writes nothing for its
        // items, while a present list writes each transaction through its marshaller.
        writer.writeList(FIELDS[11], transactions, { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it.marshaller()) } })
        writer.writeString(FIELDS[12], type)
      }
    }
    
    companion object {
      /**
       * Thirteen entries; the index of each must match its use in map and marshaller, for example
       * index 11 for transactions.
       */
      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("account_error", "account_error", null, true, null),
        ResponseField.forDouble("available_balance", "available_balance", null, true, null),
        ResponseField.forDouble("balance", "balance", null, true, null),
        ResponseField.forCustomType("id", "id", null, true, FieldDataType.ID, null),
        ResponseField.forString("institution", "institution", null, true, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forInt("nsf_count", "nsf_count", null, true, null),
        ResponseField.forString("number", "number", null, true, null),
        ResponseField.forString("owner", "owner", null, true, null),
        ResponseField.forDouble("sixty_day_average_balance", "sixty_day_average_balance", null, true, null),
        ResponseField.forList("transactions", "transactions", null, true, null),
        ResponseField.forString("type", "type", null, true, null)
      )
      
      /**
       * The list may be null, but its elements are forced non-null with it!!. For example, [t1,
       * null] throws, while a missing transactions field yields null.
       */
      fun map(reader: ResponseReader): Account{
        return Account(
          __typename = reader.readString(FIELDS[0])!!,
          account_error = reader.readString(FIELDS[1])?.let{AccountError.safeValueOf(it)},
          available_balance = reader.readDouble(FIELDS[2]),
          balance = reader.readDouble(FIELDS[3]),
          id = reader.readCustomType<String>(FIELDS[4] as ResponseField.CustomTypeField),
          institution = reader.readString(FIELDS[5]),
          name = reader.readString(FIELDS[6]),
          nsf_count = reader.readInt(FIELDS[7]),
          number = reader.readString(FIELDS[8]),
          owner = reader.readString(FIELDS[9]),
          sixty_day_average_balance = reader.readDouble(FIELDS[10]),
          transactions = reader.readList(FIELDS[11], { it.readObject { Transaction.map(it) } })?.map { it!! },
          type = reader.readString(FIELDS[12])
        )
      }
    }
  }
  
  /**
   * Leaf of the tree. Only __typename is required; amount, date and description may each be
   * absent.
   */
  data class Transaction(
    val __typename: String,
    val amount: Double?,
    val date: Date?,
    val description: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(FIELDS[0], __typename)
        writer.writeDouble(FIELDS[1], amount)
        // date goes through the custom-type path tied to FieldDataType.ISO8601DATETIME, so the
        // writer needs an adapter for that type.
        writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, date)
        writer.writeString(FIELDS[3], description)
      }
    }
    
    companion object {
      /**
       * Index 2 must stay a custom-type field, because both map and marshaller cast it to
       * ResponseField.CustomTypeField.
       */
      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forDouble("amount", "amount", null, true, null),
        ResponseField.forCustomType("date", "date", null, true, FieldDataType.ISO8601DATETIME, null),
        ResponseField.forString("description", "description", null, true, null)
      )
      
      fun map(reader: ResponseReader): Transaction{
        return Transaction(
          __typename = reader.readString(FIELDS[0])!!,
          amount = reader.readDouble(FIELDS[1]),
          date = reader.readCustomType<Date>(FIELDS[2] as ResponseField.CustomTypeField),
          description = reader.readString(FIELDS[3])
        )
      }
    }
  }
  
  companion object {
    /**
     * Top-level field list. id and guid use FieldDataType.ID, and the two timestamps use
     * FieldDataType.ISO8601DATETIME, so those values are converted by whatever adapters the client
     * registers for those types.
     */
    private val FIELDS = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
      ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
      ResponseField.forBoolean("allow_refresh", "allow_refresh", null, false, null),
      ResponseField.forBoolean("report_is_refreshable", "report_is_refreshable", null, false, null),
      ResponseField.forObject("account_report", "account_report", null, true, null),
      ResponseField.forCustomType("report_refreshed_at", "report_refreshed_at", null, true, FieldDataType.ISO8601DATETIME, null),
      ResponseField.forCustomType("report_ready_at", "report_ready_at", null, true, FieldDataType.ISO8601DATETIME, null),
      ResponseField.forBoolean("report_ready", "report_ready", null, false, null),
      ResponseField.forBoolean("report_approved", "report_approved", null, false, null),
      ResponseField.forEnum("voa_type", "voa_type", null, true, null)
    )
    
    /**
     * Reads each field by its FIELDS position and applies !! to those declared non-nullable; the
     * first null among them throws NullPointerException. account_report is read through a nested
     * reader passed to Account_report.map, and a null object leaves it null.
     */
    fun map(reader: ResponseReader): VoaFields{
      return VoaFields(
        __typename = reader.readString(FIELDS[0])!!,
        id = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!,
        guid = reader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField)!!,
        allow_refresh = reader.readBoolean(FIELDS[3])!!,
        report_is_refreshable = reader.readBoolean(FIELDS[4])!!,
        account_report = reader.readObject(FIELDS[5], { Account_report.map(it) }),
        report_refreshed_at = reader.readCustomType<Date>(FIELDS[6] as ResponseField.CustomTypeField),
        report_ready_at = reader.readCustomType<Date>(FIELDS[7] as ResponseField.CustomTypeField),
        report_ready = reader.readBoolean(FIELDS[8])!!,
        report_approved = reader.readBoolean(FIELDS[9])!!,
        voa_type = reader.readString(FIELDS[10])?.let{VoaType.safeValueOf(it)}
      )
    }
  }
}
