package app.util

/**
 * A lazy value built on first access, without synchronization: for values read on one thread
 * (views, fragments).
 */
fun <T> createLazy(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)
