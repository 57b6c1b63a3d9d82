/*
 * Routes app telemetry to four sinks: Firebase events and user properties, Segment identify/track
 * calls, Crashlytics keys and exceptions, and a local stats database. Many public methods are thin
 * aliases that funnel into logEventWithBundle, logMap, trackSegment, logError or sendStat, and
 * because they are open, overriding one of those core methods changes every alias that calls it.
 * Errors raised while logging are caught and reported to Crashlytics instead of reaching the
 * caller. The instance keeps the time of the last recorded app open and the Segment event config
 * in memory, and that config must be assigned before any Segment event passes validation.
 */
package app.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.PrefKey
import app.core.EnvironmentManager
import app.core.SessionStorage
import app.core.UserPermissions
import prefs.Preferences
import app.util.isConnectionError
import app.util.logCrashlytics
import app.util.recordException
import app.util.setCrashlyticsKey
import app.logging.Logger
import app.config.LoanItem
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException

public open class LogUtils(
    private val application: GlobalApplication,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val sessionStorage: SessionStorage,
    private val permissions: UserPermissions,
    private val prefs: Preferences,
    private val statsDB: StatsDB,
    private val envCache: EnvironmentManager,
) {
    /**
     * Epoch millis of the last app_opened stat actually saved; null lets the next one through, and
     * it resets only via clearAppOpenTime or a new instance.
     */
    private var lastAppOpenTime: Long? = null

    private val enabled: Boolean = true

    /**
     * Refreshed before every Firebase event so the event carries the current login state, account
     * type and activation code.
     */
    private fun logUserProperties() {
        try {
            val isLoggedIn = sessionStorage.isLoggedIn()

            firebaseAnalytics.setUserProperty("logged_in", isLoggedIn.toString())

            // The user_type property is written only while logged in, so after logout it keeps
            // whatever value it was last given.
            if (isLoggedIn) {
                val accountType: String? = sessionStorage.getString("account_type")
                firebaseAnalytics.setUserProperty("user_type", accountType)
            }

            val code = prefs.getString(key = PrefKey.ACTIVATION_CODE) ?: ""

            firebaseAnalytics.setUserProperty("access_code", code)
        } catch (e: Exception) {
            e.printStackTrace()
            recordException(t = e)
        }
    }

    // Host address of the first non-loopback address of any network interface.
    private fun localIpAddress(): String {
        // Checks connectivity first and reports the text "not connected" instead of scanning
        // interfaces.
        if (!application.isNetworkAvailable()) {
            return "not connected"
        }

        val networkInterfaces =
            try {
                NetworkInterface.getNetworkInterfaces()
            } catch (e: SocketException) {
                // A SocketException is treated as having no interfaces, which ends in an empty
                // result.
                null
            }

        if (networkInterfaces != null) {
            val interfaces = networkInterfaces.iterator()

            while (interfaces.hasNext()) {
                val element = interfaces.next()
                val interfaceAddresses = element.inetAddresses
                var addr: InetAddress? = null

                while (interfaceAddresses.hasMoreElements()) {
                    val temp = interfaceAddresses.nextElement()

                    // The first non-loopback address of an interface wins; interfaces with only
                    // loopback addresses are skipped, and the address may be IPv4 or IPv6.
                    if (!temp.isLoopbackAddress) {
                        addr = temp
                        break
                    }
                }

                if (addr != null) {
                    return addr.hostAddress ?: ""
                }
            }
        }

        return ""
    }

    private fun buildTraits(): Traits {
        val accountType = sessionStorage.getString("account_type")
        // Exactly one of these flags can be true, deciding which group of ID, GUID and email
        // traits gets values.
        val isAppUser = accountType == "app_user"
        val isPartner = accountType == "partner"
        val isServicer = accountType == "servicer"

        val traits =
            Traits().apply {
                putName(sessionStorage.getString("first_name") + " " + sessionStorage.getString("last_name"))
                putEmail(sessionStorage.getString("user_email"))
                putValue("User Account Type", sessionStorage.getString("account_type"))
                // Traits for the other account types are set to null; for example, a "partner"
                // gets only the Partner ID, GUID and Email filled, and the Borrower and Loan
                // Officer slots are null.
                putValue("Borrower ID", if (isAppUser) sessionStorage.getString("contact_id") else null)
                putValue("Borrower GUID", if (isAppUser) sessionStorage.getString("contact_guid") else null)
                putValue("Partner ID", if (isPartner) sessionStorage.getString("contact_id") else null)
                putValue("Partner GUID", if (isPartner) sessionStorage.getString("contact_guid") else null)
                putValue("Partner Email", if (isPartner) sessionStorage.getString("user_email") else null)
                putValue("Loan Officer ID", if (isServicer) sessionStorage.getString("contact_id") else null)
                putValue("Loan Officer GUID", if (isServicer) sessionStorage.getString("contact_guid") else null)
                putValue("Loan Officer Email", if (isServicer) sessionStorage.getString("user_email") else null)
            }

        return traits
    }

    /**
     * While null, isValidEvent rejects every event, so trackSegment sends nothing to Segment.
     */
    public open var eventConfig: LoanItem? = null

    /**
     * An event passes only if its name is in eventNames and every payload key is in propNames; an
     * empty payload passes on the name alone.
     */
    public open fun isValidEvent(eventName: String, props: Map<String, String>): Boolean {
        val currentConfig = eventConfig ?: return false
        if (!currentConfig.eventNames.contains(eventName)) {
            return false
        }

        for (key in props.keys) {
            if (key !in currentConfig.propNames) {
                return false
            }
        }
        return true
    }

    @Suppress("unused")
    public open fun logEvent(event: String) {
        // Sends an event with no parameters.
        logEventWithBundle(event, Bundle())
    }

    public open fun logEventWithBundle(
        event: String,
        logBundle: Bundle,
    ) {
        if (!enabled) return

        // The event name and the label "Last Event" go to setCrashlyticsKey before Firebase is
        // called, so a crash report reflects the most recent event attempted.
        try {
            setCrashlyticsKey(event, "Last Event")
            logUserProperties()

            firebaseAnalytics.logEvent(event, logBundle)
        } catch (e: Exception) {
            e.printStackTrace()
            recordException(t = e)
        }
    }

    public open fun trackSegment(
        eventName: String,
        userGuid: String,
        payload: Map<String, String>,
    ) {
        // Three gates run in order: default environment, the log_analytics_to_segment feature,
        // then event validation; each one that fails logs a warning and returns.
        if (!envCache.isDefaultEnv()) {
            Logger.instance.w("Skipped logging analytics event to Segment since ENV is not production")
            return
        }

        if (!permissions.isEnabled(feature = "log_analytics_to_segment")) {
            Logger.instance.w("Skipped logging analytics event to Segment since feature setting is disabled")
            return
        }

        if (isValidEvent(eventName, payload)) {
            // identify runs before track so Segment links the event to this user with freshly
            // built traits.
            application.segmentAnalytics.identify(userGuid, buildTraits(), null)

            val props = Properties()

            payload.forEach { props.putValue(it.key, it.value) }

            // Added after the payload, so a payload key named "platform" is overwritten with
            // "android".
            props.putValue("platform", "android")

            application.segmentAnalytics.track(eventName, props, null)
        } else {
            Logger.instance.w("Skipped logging analytics event to Segment due to invalid event/prop names")
        }
    }

    public open fun logError(exception: Throwable?) {
        // Null exceptions and connection errors are dropped without any Crashlytics report.
        if (exception == null) return

        if (isConnectionError(exception)) return

        // Context keys are gathered in their own try so a failure there is reported separately and
        // the original exception is still recorded below.
        try {
            logCrashlytics(message = prefs.getInstalledProfile())

            val code = prefs.getString(key = PrefKey.ACTIVATION_CODE)

            code?.let { setCrashlyticsKey(value = it, key = "Installed Profile") }

            setCrashlyticsKey(value = localIpAddress(), key = "ip_address")
        } catch (e: Exception) {
            e.printStackTrace()
            recordException(t = e)
        }

        recordException(t = exception)
    }

    public open fun logStat(statKey: String) {
        // Records a stat with an empty message.
        recordStat(statKey, LinkedHashMap())
    }

    public open fun recordStat(
        statKey: String,
        msg: Map<String, Any>,
    ) {
        sendStat(GenericStatEntry(statKey, msg))
    }

    public open fun sendStat(statEntry: StatEntry) {
        // Worked example of the throttle: with the last open at time T, an open at T+11h gives T
        // >= T-1h and is dropped, while one at T+13h gives T >= T+1h false and is saved, moving
        // lastAppOpenTime forward.
        if (statEntry.type == "app_opened") {
            val lastOpenTime = lastAppOpenTime

            // App opens are recorded at most once every 12 hours.
            if (lastOpenTime != null && lastOpenTime >= System.currentTimeMillis() - 43200000) {
                return
            }

            lastAppOpenTime = System.currentTimeMillis()
        }

        // These fields are stamped on the passed entry itself just before saving, so toPayload
        // reflects the current session guid and app version.
        statEntry.guid = sessionStorage.getString("guid") ?: ""
        statEntry.appVersion = application.appInfo.versionName

        setCrashlyticsKey(statEntry.type, "Last Stat")

        // The save is asynchronous; success only logs a debug line and failures go through
        // logError, so a connection error while saving is silently dropped.
        statsDB
            .save(statEntry)
            .subscribe(
                { Logger.instance.d("STAT PUSHED") },
                { e -> logError(exception = e) },
            )
    }

    public open fun clearAppOpenTime() {
        lastAppOpenTime = null
    }

    /** Same as logError: connection errors are dropped, the rest go to Crashlytics. */
    public open fun logException(exception: Throwable?) {
        logError(exception)
    }

    /**
     * Same as logEventWithBundle; the single-argument overload above sends an empty Bundle.
     */
    public open fun logEvent(event: String, logBundle: Bundle) {
        logEventWithBundle(event, logBundle)
    }

    public open fun log(event: String) {
        // log, trackAction and logAction all reduce to a parameterless Firebase event through the
        // open logEvent(String).
        logEvent(event)
    }

    public open fun trackAction(action: String) {
        logEvent(action)
    }

    public open fun logAction(action: String) {
        logEvent(action)
    }

    /** Lifecycle events ("app_opened", ...) are stats, so app opens keep their 12-hour rule. */
    /** Sets the signed-in user's data (guid, account type) as the analytics user's properties. */
    public open fun identify(userData: Map<String, String>) {
        userData.forEach { (key, value) -> firebaseAnalytics.setUserProperty(key, value) }
    }

    public open fun logLifecycleEvent(event: String) {
        // Saved as a GenericStatEntry with an empty message through sendStat rather than sent to
        // Firebase.
        logStat(event)
    }

    /** An event with parameters; each value is sent as text. */
    public open fun logMap(event: String, params: Map<String, Any?>) {
        // Null values stay null in the bundle because of the safe call, instead of becoming the
        // text "null".
        logEventWithBundle(event, Bundle().apply { params.forEach { (k, v) -> putString(k, v?.toString()) } })
    }

    public open fun logEventWithParams(event: String, params: Map<String, Any?>) {
        // Both of these variants are plain aliases of logMap.
        logMap(event, params)
    }

    public open fun logEventWithProperties(event: String, params: Map<String, Any?>) {
        logMap(event, params)
    }

    /** A Segment event of the given user (see trackSegment). */
    public open fun trackEvent(eventName: String, userGuid: String, payload: Map<String, String>) {
        trackSegment(eventName, userGuid, payload)
    }

    public open fun trackUserEvent(eventName: String, userGuid: String, payload: Map<String, String>) {
        // Both of these variants are plain aliases of trackSegment, with the same gates and
        // validation.
        trackSegment(eventName, userGuid, payload)
    }

    public open fun logEventWithAttributes(eventName: String, userGuid: String, payload: Map<String, String>) {
        trackSegment(eventName, userGuid, payload)
    }

    public companion object

    /** A screen shown: Firebase's screen_view event with the screen's name. */
    public open fun logScreen(screenName: String) {
        logEventWithBundle("screen_view", Bundle().apply { putString("screen_name", screenName) })
    }
}
