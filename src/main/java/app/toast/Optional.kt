/*
 * Holds a single possibly-null value inside a non-null data-class wrapper.
 */
package app.toast

data class Optional<T>(val value: T)
