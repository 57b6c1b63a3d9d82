package app.forms

import app.network.ApiClient
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

/**
 * Custom form requests by guid: loads them (kept in memory until a forced refresh), saves the
 * values entered so far and submits the finished form. Answers arrive on the main thread.
 */
class FormRequestRepository @Inject constructor(private val apiClient: ApiClient) {

    private val requests: MutableMap<String, FormResult> = ConcurrentHashMap()

    fun fetchRequest(requestGuid: String, forceRefresh: Boolean): Maybe<FormResult> {
        val cached = requests[requestGuid]
        val source = if (cached != null && !forceRefresh) Maybe.just(cached)
        else apiClient.snService.getFormRequest(requestGuid).doOnSuccess { requests[requestGuid] = it }
        return source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /** The request with its state and form, for opening it. */
    fun fetchStatus(requestGuid: String, forceRefresh: Boolean): Maybe<FormResult> = fetchRequest(requestGuid, forceRefresh)

    fun save(requestGuid: String, form: FormData): Single<FormResult> =
        apiClient.snService.saveFormRequest(requestGuid, form)
            .doOnSuccess { requests[requestGuid] = it }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** Completes the request; the stored copy is dropped so the next load reads the new state. */
    fun submit(requestGuid: String, form: FormData): Single<FormResult> =
        apiClient.snService.completeFormRequest(requestGuid, form)
            .doOnSuccess { requests.remove(requestGuid) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
