// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, RxJava 2 build), which no registry
// here serves. Same use: RxPermissions(activity).request(permissions...) emits true once every
// permission is granted, false otherwise; permissions not yet granted are asked for through a
// headless fragment that the activity hosts.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val missing = permissions.filterNot(::isGranted)
        if (missing.isEmpty()) Observable.just(true) else requester().ask(missing.toTypedArray())
    }

    private fun requester(): RequesterFragment {
        val manager = activity.supportFragmentManager
        return manager.findFragmentByTag(TAG) as? RequesterFragment
            ?: RequesterFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
    }

    /** Asks for permissions and reports whether all of them were granted. */
    class RequesterFragment : Fragment() {
        private var results = PublishSubject.create<Boolean>()

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            val subject = results
            results = PublishSubject.create()
            subject.onNext(granted.isNotEmpty() && granted.values.all { it })
            subject.onComplete()
        }

        fun ask(permissions: Array<String>): Observable<Boolean> {
            val answer = results
            launcher.launch(permissions)
            return answer
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
