/*
 * Wraps Android's runtime permission dialog in RxJava. request checks the current grant; otherwise
 * it attaches a hidden fragment to the activity and returns an observable that opens the dialog on
 * subscribe and emits the first matching answer. The fragment publishes every result through one
 * subject shared by all requests.
 */
package permissions

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Runtime permissions as Rx: [request] emits true once the permission is granted (at once when it
 * already is), false when the user denies it.
 */
class PermissionRequester(private val activity: FragmentActivity) {

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun request(permission: String): Observable<Boolean> {
        if (isGranted(permission)) return Observable.just(true)
        val fragment = requestFragment()
        // Filters out answers for other permissions on the shared subject, and take(1) completes
        // after the first answer; each new subscription opens the dialog again.
        return fragment.results
            .filter { it.first == permission }
            .map { it.second }
            .take(1)
            .doOnSubscribe { fragment.ask(permission) }
    }

    /** Like [request], with whether the app may ask again after a denial. */
    fun requestEach(permission: String): Observable<PermissionState> = request(permission).map { granted ->
        PermissionState(permission, granted, !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
    }

    private fun requestFragment(): RequestFragment {
        val fm = activity.supportFragmentManager
        (fm.findFragmentByTag(TAG) as? RequestFragment)?.let { return it }
        // Reuses the one fragment found by tag in this activity; commitNow attaches it
        // synchronously so it can request permissions at once.
        return RequestFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
    }

    /** A view-less fragment that receives the permission dialog's result. */
    class RequestFragment : Fragment() {
        val results: PublishSubject<Pair<String, Boolean>> = PublishSubject.create()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            @Suppress("DEPRECATION")
            retainInstance = true
        }

        fun ask(permission: String) {
            @Suppress("DEPRECATION")
            requestPermissions(arrayOf(permission), REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // Emits one pair per permission in the result, and a missing grant entry counts as
            // denied; answers carrying another request code were already dropped above.
            permissions.forEachIndexed { i, permission ->
                results.onNext(permission to (grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED))
            }
        }
    }

    companion object {
        private const val TAG = "permission_requester"
        private const val REQUEST_CODE = 4242
    }
}
