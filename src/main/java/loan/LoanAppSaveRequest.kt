package loan

/**
 * One save of a loan application's form: the loan app's guid and the form answers as the JSON
 * text that POST /app_api/v1/save_loan_app takes. Equal requests (same app, same answers) are sent
 * once.
 */
data class LoanAppSaveRequest(val id: String, val body: String)
