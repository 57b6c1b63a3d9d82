/*
 * Calls handler for a view's clicks, dropping further clicks for 300 ms after each one passed
 * through; dispose the returned Disposable to stop listening.
 */
package app.util

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

fun View.clicksThrottled(handler: () -> Unit): Disposable =
        clicks()
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    handler()
                }
