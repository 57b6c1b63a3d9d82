package forms

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.forms.FormType
import app.loan.LoanId
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The people of a loan a custom form request can be sent to, each with the status of the request
 * of this form type they already have, and the sending of the request to those chosen.
 */
class RequestSenderViewModel(app: Application) : SNBaseViewModel(app) {
    init {
        GlobalApplication.component.inject(this)
    }

    /** A recipient as the list shows it: name, e-mail (else phone) and request status. */
    data class Contact(private val guid: String, private val name: String, private val detail: String, private val status: String) {
        fun guid(): String = guid
        fun name(): String = name
        fun detail(): String = detail
        fun status(): String = status
    }

    data class Recipient(private val contact: Contact) {
        fun contact(): Contact = contact
    }

    private val recipientsData = MutableLiveData<List<Recipient>>(emptyList())
    private var formType = FormType("", "")
    private var loanId: LoanId? = null

    fun formType(): FormType = formType

    fun observeRecipients(owner: LifecycleOwner, observer: (List<Recipient>) -> Unit) {
        recipientsData.observe(owner) { observer(it) }
    }

    fun recipients(): List<Recipient> = recipientsData.value.orEmpty()

    fun recipientCount(): Int = recipients().size

    fun recipientAt(position: Int): Recipient? = recipients().getOrNull(position)

    /** Loads who on the loan can get a request of [formType]. */
    fun load(formType: FormType, loanId: LoanId) {
        this.formType = formType
        this.loanId = loanId
        addDisposable(snServiceProvider.snService.getFormRequests("", loanId.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                recipientsData.value = response.recipients.map {
                    Recipient(Contact(it.guid, it.name, it.email.ifBlank { it.phone }, it.statusFor(formType.typeKey)))
                }
            }, ::handleError))
    }

    /** Sends the request of this form type to [recipients]; none chosen is an error. */
    fun sendRequests(recipients: List<Recipient>): Completable {
        val loan = loanId ?: return Completable.error(IllegalStateException("No loan loaded"))
        if (recipients.isEmpty()) return Completable.error(IllegalArgumentException("No recipient chosen"))
        return snServiceProvider.snService
            .createFormRequest(formType.typeKey, loan.id, recipients.map { it.contact().guid() }.toTypedArray())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
