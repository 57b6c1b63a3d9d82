/*
 * Holds one loan borrower: names, four raw phone numbers, email, e-consent status, an optional app
 * user and a guid. Instances come from either a JSON object or a fragment DTO through the two
 * function values in the companion object. Phone numbers stay private in raw form: the getters
 * format them on demand, and toMap writes them back raw under the same keys that fromJson reads.
 */
package app.loan

import app.loan2.LoanBorrowerFragment
import app.contacts3.Contact.AppUser
import app.contacts3.UserFromDtoMapper
import app.contacts3.UserFromJsonMapper
import app.util.JsonFieldReader
import app.util.emptyIfNullLiteral
import app.util.formatPhoneNumber
import org.json.JSONObject

data class LoanBorrower(

  val firstName: String = "",

  val lastName: String = "",

  private val unformattedPhone: String = "",

  private val unformattedHomePhone: String = "",

  private val unformattedCellPhone: String = "",

  private val unformattedWorkPhone: String = "",

  val email: String = "",

  var econsentStatus: String = "",

  val appUser: AppUser? = null,

  val loanBorrowerGuid: String = ""
) {

  companion object {
    /**
     * Reads each field by its snake_case key. Only the two name fields pass through
     * emptyIfNullLiteral; phones, email and status are kept as read. app_user is mapped with
     * UserFromJsonMapper.
     */
    internal val fromJson: (JSONObject) -> LoanBorrower = {
      LoanBorrower(
        firstName = JsonFieldReader.getString(it, "first_name").emptyIfNullLiteral(),
        lastName = JsonFieldReader.getString(it, "last_name").emptyIfNullLiteral(),
        unformattedPhone = JsonFieldReader.getString(it, "phone"),
        unformattedHomePhone = JsonFieldReader.getString(it, "home_phone"),
        unformattedCellPhone = JsonFieldReader.getString(it, "cell_phone"),
        unformattedWorkPhone = JsonFieldReader.getString(it, "work_phone"),
        email = JsonFieldReader.getString(it, "email"),
        econsentStatus = JsonFieldReader.getString(it, "econsent_status"),
        appUser = JsonFieldReader.getObject(it, "app_user", UserFromJsonMapper),
        loanBorrowerGuid = JsonFieldReader.getString(it, "guid")
      )
    }

    /**
     * Maps the DTO field by field, turning each null optional value into an empty string.
     * mainPhone feeds unformattedPhone, and guid is taken as is.
     */
    internal val fromBorrowerDto: (LoanBorrowerFragment) -> LoanBorrower = {
      LoanBorrower(
        firstName = it.firstName ?: "",
        lastName = it.lastName ?: "",
        unformattedPhone = it.mainPhone ?: "",
        unformattedHomePhone = it.homePhone ?: "",
        unformattedCellPhone = it.cellPhone ?: "",
        unformattedWorkPhone = it.workPhone ?: "",
        email = it.email ?: "",
        econsentStatus = it.econsentStatus ?: "",
        appUser = it.appUser?.fragments?.loanAppUserFragment?.let {
          // The inner it is the app user fragment, which shadows the outer DTO. appUser stays null
          // if any link in the chain is null.
          UserFromDtoMapper.invoke(it)
        },
        loanBorrowerGuid = it.guid
      )
    }
  }

  // Formatted phone numbers that are not blank
  private val formattedPhoneNumbers = listOf(
    getFormattedPhone(),
    getFormattedHomePhone(),
    getFormattedCellPhone(),
    getFormattedWorkPhone()
  )
    .filter {
      // This initializer runs once, after the constructor properties are set, so it sees the phone
      // values the object was built with.
      !it.emptyIfNullLiteral().isBlank()
    }

  /**
   * The stored value run through formatPhoneNumber, while toMap writes the raw value.
   */
  fun getFormattedPhone() = formatPhoneNumber(unformattedPhone)

  fun getFormattedHomePhone() = formatPhoneNumber(unformattedHomePhone)

  fun getFormattedCellPhone() = formatPhoneNumber(unformattedCellPhone)

  fun getFormattedWorkPhone() = formatPhoneNumber(unformattedWorkPhone)

  fun hasAppUser() = appUser != null

  /**
   * Trim removes the joining space when one name is empty: "" and "Lee" give "Lee", and two empty
   * names give "".
   */
  fun getFullName() = "$firstName $lastName".trim()

  /**
   * Keys mirror fromJson, so the output can be parsed back. app_user maps to null when there is no
   * app user.
   */
  fun toMap() = mapOf(
    "first_name" to firstName,
    "last_name" to lastName,
    "phone" to unformattedPhone,
    "home_phone" to unformattedHomePhone,
    "cell_phone" to unformattedCellPhone,
    "work_phone" to unformattedWorkPhone,
    "email" to email,
    "econsent_status" to econsentStatus,
    "app_user" to appUser?.toMap(),
    "guid" to loanBorrowerGuid
  )
}
