package wootric

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.ralmetia.core.data.StringKey
import prefs.Preferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The signed-in user's NPS survey. Its account (client id, account token) and its question come
 * with the sign-in answer and are kept in the prefs; without them there is no survey. The question
 * is asked at most once per survey account while the app runs.
 */
@Singleton
class WootricUtils @Inject constructor(private val prefs: Preferences) {

    private var askedFor: String? = null

    /** The survey account, when sign-in gave one. */
    val clientId: String?
        get() = prefs[StringKey.WOOTRICS_CLIENT_ID]?.takeIf {
            it.isNotBlank() && !prefs[StringKey.WOOTTRICS_ACCOUNT_TOKEN].isNullOrBlank()
        }

    /** The home screen's entry: asks the question there. */
    fun setup(activity: Activity) = start(activity)

    /** Asks the survey question on the screen, unless already asked for this account. */
    fun start(activity: Activity) {
        val client = clientId ?: return
        val message = prefs[StringKey.WOOTRICS_MESSAGE]
        if (message.isNullOrBlank() || askedFor == client || activity.isFinishing) return
        askedFor = client
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
