package app.mapper

import app.forms.FormData
import app.forms.FormDefinition
import app.forms.FormData.Page as FormSection
import app.loan.VoaAccount
import app.loan.VoaResponse
import app.loan.VoaTransaction
import app.loan2.VoaFields
import app.loan2.VoaFields.Account
import app.loan2.VoaFields.Transaction
import app.util.formatDate
import app.util.parseDate
import app.util.toCalendar
import app.util.toDefault
import app.util.toDoubleOrZero
import unnamed.FormsDto
import org.json.JSONObject
import java.util.Calendar

/**
 * A null transactions list becomes an empty list. accountErrorMessage stays null when
 * account_error is null.
 */
fun Account.toAccountModel(): VoaAccount {
  return VoaAccount(
    id = id.orEmpty(),
    accountNumber = number.orEmpty(),
    accountType = type.orEmpty(),
    institutionName = institution.orEmpty(),
    ownerName = name.orEmpty(),
    currentBalance = balance.toDoubleOrZero(),
    averageBalance = sixty_day_average_balance.toDoubleOrZero(),
    availableBalance = available_balance.toDoubleOrZero(),
    nsfCount = nsf_count.toDefault(),
    owner = owner.orEmpty(),
    accountErrorMessage = account_error?.rawValue,
    transactions = transactions?.map { it.toPaymentModel() } ?: listOf()
  )
}

/**
 * A null date becomes an empty string instead of being formatted.
 */
fun Transaction.toPaymentModel(): VoaTransaction {
  return VoaTransaction(
    date = date?.formatDate() ?: "",
    amount = amount.toDoubleOrZero(),
    description = description.orEmpty()
  )
}

/**
 * A null sections list yields no sections. A section with null fieldNames gets an empty field
 * list.
 */
fun FormsDto.Payload.toUserProfile(): FormData {
  val sections = sections?.map {
    FormSection(
      name = it.name.orEmpty(),
      fields = it.fieldNames?.toList().orEmpty()
    )
  } ?: listOf()

  // Each item yields exactly one FormDefinition, chosen by which book sources are present.
  val forms = formDataList.map {
    // Later book sources take precedence over earlier ones; the item's own fields are the fallback.
    var form = it.bookA?.let { bookA ->
      FormDefinition(
        categoryName = bookA.category.orEmpty(),
        subCategoryName = bookA.subCategory,
        documentType = bookA.documentType.orEmpty(),
        mandatory = bookA.mandatory ?: false,
        MISMOName = bookA.mismoName.string,
        year = bookA.year?.toInt().toDefault(),
        order = bookA.order?.toInt().toDefault()
      )
    }
    // When present, bookB replaces any bookA result. Here year is the calendar year of the parsed
    // earliest date and order is the year of the parsed latest date. For example, a latest date
    // parsed into 2021 gives order 2021, and an unparseable date falls back through toDefault.
    it.bookB?.let { bookB ->
      form = FormDefinition(
        categoryName = bookB.category.orEmpty(),
        subCategoryName = bookB.subCategory,
        documentType = bookB.documentType.orEmpty(),
        mandatory = bookB.mandatory ?: false,
        MISMOName = bookB.mismoName.string,
        year = parseDate(bookB.earliest)?.toCalendar()?.get(Calendar.YEAR).toDefault(),
        order = parseDate(bookB.latest)?.toCalendar()?.get(Calendar.YEAR).toDefault()
      )
    }
    // When present, bookC replaces both earlier results. It sets requirementType and leaves year
    // and order to FormDefinition's defaults.
    it.bookC?.let { bookC ->
      form = FormDefinition(
        categoryName = bookC.category.orEmpty(),
        subCategoryName = bookC.subCategory,
        documentType = bookC.documentType.orEmpty(),
        mandatory = bookC.mandatory ?: false,
        MISMOName = bookC.mismoName.string,
        requirementType = bookC.requirementType ?: false
      )
    }
    // The item's own fields are used only when no book source produced a form.
    form ?: FormDefinition(
      categoryName = it.category.orEmpty(),
      subCategoryName = it.subCategory,
      documentType = it.documentType.orEmpty(),
      mandatory = it.mandatory ?: false,
      MISMOName = it.mismoName.string
    )
  }

  // dataFields holds the user's contact details, with each one empty when either user or that
  // field is null.
  return FormData(
    bookId = bookId.orEmpty(),
    formSections = sections.toList(),
    formDefinitions = forms,
    dataFields = JSONObject(
      mapOf(
        "email" to (user?.email ?: ""),
        "first_name" to (user?.first ?: ""),
        "last_name" to (user?.last ?: ""),
        "ssn" to (user?.ssn ?: ""),
        "dob" to (user?.dob ?: ""),
        "street1" to (user?.street1 ?: ""),
        "street2" to (user?.street2 ?: ""),
        "city" to (user?.city ?: ""),
        "state" to (user?.state ?: ""),
        "zip" to (user?.zip ?: ""),
        "phone" to (user?.phone ?: "")
      ))
  )
}

fun VoaFields.toStatementModel(): VoaResponse {
  // A missing report or a missing accounts list gives an empty account list.
  val accounts = account_report?.accounts?.map { it.toAccountModel() }.orEmpty()

  // voaType is null when either the report or its type is null. The other fields pass through
  // unchanged, nulls included.
  return VoaResponse(
    accounts = accounts,
    orderGuid = guid,
    voaType = account_report?.voa_type?.rawValue,
    reportRefreshedAt = report_refreshed_at,
    reportReadyAt = report_ready_at,
    reportReady = report_ready,
    allowRefresh = allow_refresh,
    refreshable = report_is_refreshable
  )
}
