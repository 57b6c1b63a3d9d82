/*
 * Adapts values and streams for RxJava: wraps nullable objects in Maybe, applies shared scheduler
 * transformers, and provides logging hooks, most of which pass their source through unchanged.
 */
package app.util

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Null gives a Maybe that completes without a value; otherwise it emits obj once and completes.
 */
fun <T: Any> maybeOf(obj: T?): Maybe<T> = if (obj == null) Maybe.empty() else Maybe.just(obj)

/**
 * Uses ComputationCompletableScheduler's transformer, subscribing on computationScheduler() and
 * observing on mainThreadScheduler().
 */
fun Completable.composeComputation(): Completable =
        compose(ComputationCompletableScheduler.transformer())

fun <T> Maybe<T>.composeIo(): Maybe<T> = compose(MaybeSchedulers.ioToMainTransformer())

fun <T> Maybe<T>.composeMain(): Maybe<T> = compose(MaybeSchedulers.mainToMainTransformer())

fun <T> Observable<T>.composeMainObservable(): Observable<T> = compose(ObservableSchedulers.mainToMainTransformer())

// Logging hooks: each returns its source unchanged.
fun Completable.logCompletable(tag: String, message: String): Completable = this

fun <R> Maybe<R>.logMaybe(tag: String, message: String): Maybe<R> = this

fun <R> Observable<R>.logObservable(tag: String, message: String): Observable<R> = this

fun <R> io.reactivex.Single<R>.logSingle(tag: String, message: String): Single<R> = this

fun <R> Observable<R>.logObservableResult(tag: String, message: String): Observable<R> = this

/** Logs an error of the stream under [tag] with [message]; the stream itself is unchanged. */
fun <R> Observable<R>.logObservableError(tag: String, message: String): Observable<R> =
    doOnError { android.util.Log.e(tag, message, it) }
