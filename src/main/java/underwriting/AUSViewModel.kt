/*
 * Runs automated underwriting requests against a GraphQL backend through the Apollo client and
 * publishes the outcomes as LiveData. Each public call starts an IO coroutine through tryLaunch,
 * whose second lambda turns any thrown error into an Event. Request guids go to requestGuid,
 * parsed summaries and findings go to their own state holders, and progress and errors go to
 * eventState. Every update uses postValue, so several events posted in one pass may reach
 * observers as only the last one.
 */
package underwriting

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import kotlinx.coroutines.Dispatchers
import app.underwriting.DuFindingResult
import app.underwriting.DuSummaryResult.DUSummary as DuSummary
import app.loan.model.JobStatus
import app.loan.model.UnderwriterSystem
import unnamed.AusFindingQuery
import unnamed.AusFindingsMutation
import unnamed.AusFindingsSummaryMutation
import unnamed.AusSummaryQuery
import unnamed.RequestGuidQuery
import unnamed.RequestStatusQuery
import unnamed.RunAusMutation
import app.util.hasText
import app.util.isAbsent
import app.util.isPresent
import app.util.tryLaunch

class AUSViewModel(app: Application) : SNBaseViewModel(app) {

    init {
        // Runs at construction, so injected members are set before any fetch can launch.
        GlobalApplication.component.inject(this)
    }

    /**
     * One-off outcomes pushed through eventState; the error variants carry newline-joined messages
     * or null.
     */
    sealed class Event {
        object Empty : Event()
        object Failed : Event()
        object Running: Event()
        object Finished: Event()
        data class AUS_SUMMARY_ERROR(val msg: String?) : Event()
        data class AUS_FINDINGS_ERROR(val err: String?) : Event()
    }

    private val _requestGuid = MutableLiveData<String>()
    val requestGuid: LiveData<String> = _requestGuid

    private val _summaryState = MutableLiveData<DuSummary>()
    val summaryState: LiveData<DuSummary> = _summaryState

    private val _findingsState = MutableLiveData<DuFindingResult>()
    val findingsState: LiveData<DuFindingResult> = _findingsState

    private val _eventState = MutableLiveData<Event>()
    val eventState: LiveData<Event> = _eventState

    /**
     * Transport errors and errors inside the result are posted separately, so one response can
     * raise two AUS_FINDINGS_ERROR events. A missing source still posts Failed afterwards. Only
     * getAUSFinding calls this.
     */
    private fun fetchNewAUSFindings(loanGuid: String, ausType: UnderwriterSystem) = tryLaunch(Dispatchers.IO, {
        snServiceProvider.apolloClient.mutate(AusFindingsMutation(loanGuid, ausType)).await().apply {
            postFindingsErrors(errors?.map { it.message })
            postFindingsErrors(this.data?.findingsResult?.errors?.mapNotNull { it.message })

            this.data?.findingsResult?.summary?.detail?.source?.run {
                _findingsState.postValue(DuFindingResult.DUFinding.mapper(this))
            } ?: _eventState.postValue(Event.Failed)
        }
    }, {
        _eventState.postValue(Event.Failed)
    })

    /**
     * Joins messages with newlines, so ["a", "b"] becomes "a\nb". A null list, or text that fails
     * hasText, posts nothing.
     */
    private fun postFindingsErrors(list: List<String>?) {
        val errors = list?.joinToString("\n")
        if (hasText(errors)) {
            _eventState.postValue(Event.AUS_FINDINGS_ERROR(errors))
        }
    }

    /**
     * Always posts an event. A null list gives AUS_SUMMARY_ERROR(null), and an empty list gives an
     * empty string.
     */
    private fun postSummaryError(list: List<String>?) {
        list?.joinToString("\n")?.run {
            _eventState.postValue(Event.AUS_SUMMARY_ERROR(this))
        } ?: _eventState.postValue(Event.AUS_SUMMARY_ERROR(null))
    }

    /**
     * A response with no summary source posts Empty rather than an error. Only thrown failures
     * become AUS_SUMMARY_ERROR.
     */
    fun fetchNewAUSFindingsSummary(loanGuid: String, ausType: UnderwriterSystem) = tryLaunch(Dispatchers.IO, {
        snServiceProvider.apolloClient.mutate(AusFindingsSummaryMutation(loanGuid, ausType)).await().apply {
            this.data?.summaryResult?.summary?.detail?.source?.run {
                _summaryState.postValue(DuSummary.mapper(this))
            } ?: _eventState.postValue(Event.Empty)
        }
    }, {
        _eventState.postValue(Event.AUS_SUMMARY_ERROR(it.message))
    })

    fun getAUSFinding(loanGuid: String, ausType: UnderwriterSystem) = tryLaunch(Dispatchers.IO, {
        snServiceProvider.apolloClient.query(AusFindingQuery(loanGuid, ausType)).await().apply {
            postFindingsErrors(errors?.map { it.message })

            // The success field picks the path. When it counts as absent, the stored finding is
            // read. When it counts as present, a fresh findings mutation is launched instead.
            val isSuccess = this.data?.result?.success

            if (isAbsent(isSuccess)) {
                this.data?.result?.finding?.detail?.source?.run {
                    _findingsState.postValue(DuFindingResult.DUFinding.mapper(this))
                } ?: _eventState.postValue(Event.Failed)
            }

            if (isPresent(isSuccess)) {
                // Starts a separate coroutine, so its failures reach that call's own handler and
                // not this one.
                fetchNewAUSFindings(loanGuid, ausType)
            }
        }
    }, {
        _eventState.postValue(Event.Failed)
    })

    fun pollAUSStatus(requestGuid: String) = tryLaunch(Dispatchers.IO, {
        snServiceProvider.apolloClient.query(RequestStatusQuery(requestGuid)).await().apply {
            this.data?.request?.run {
                // Any status other than RUNNING or FINISHED, including null, reports the request's
                // own error messages as a summary error.
                when (status) {
                    JobStatus.RUNNING -> {
                        _eventState.postValue(Event.Running)
                    }
                    JobStatus.FINISHED -> {
                        _eventState.postValue(Event.Finished)
                    }
                    else -> postSummaryError(this.errors)
                }
            } ?: _eventState.postValue(Event.AUS_SUMMARY_ERROR(null))
        }
    }, {
        _eventState.postValue(Event.AUS_SUMMARY_ERROR(it.message))
    })

    /**
     * Always asks for the DESKTOP_UNDERWRITER result, whatever system the findings calls were
     * given.
     */
    fun queryAUSSummary(loanGuid: String) = tryLaunch(Dispatchers.IO, {
        snServiceProvider.apolloClient.query(
            AusSummaryQuery(
                loanGuid,
                UnderwriterSystem.DESKTOP_UNDERWRITER
            )
        ).await().apply {
            val success = this.data?.result?.success

            // A present success flag triggers a new summary mutation. Otherwise the summary
            // already in the query response is used.
            if (isPresent(success)) {
                fetchNewAUSFindingsSummary(loanGuid, UnderwriterSystem.DESKTOP_UNDERWRITER)
            } else {
                this.data?.result?.summary?.detail?.source?.run {
                    _summaryState.postValue(DuSummary.mapper(this))
                } ?: _eventState.postValue(Event.Empty)
            }
        }
    }, {
        _eventState.postValue(Event.AUS_SUMMARY_ERROR(it.message))
    })

    fun queryRequestGuid(loanGuid: String) = tryLaunch(Dispatchers.IO, {
        snServiceProvider.apolloClient.query(RequestGuidQuery(loanGuid)).await().apply {
            // The guid may be null when the response has no request, and null is posted as it is.
            _requestGuid.postValue(data?.request?.guid)
        }
    }, {
        _eventState.postValue(Event.AUS_SUMMARY_ERROR(it.message))
    })

    fun runAUS(loanGuid: String) = tryLaunch(Dispatchers.IO, {
        // Posted before the mutation starts, so observers see progress at once. A thrown failure
        // then follows with AUS_SUMMARY_ERROR.
        _eventState.postValue(Event.Running)
        // post run
        snServiceProvider.apolloClient.mutate(RunAusMutation(loanGuid))
                .await().apply {
                _requestGuid.postValue(data?.aus?.result?.guid)
            }
    }, {
        _eventState.postValue(Event.AUS_SUMMARY_ERROR(it.message))
    })
}
