/*
 * Wraps any value, including null, in a new Optional.
 */
package app.toast

fun <T> of(value: T): Optional<T> {
    return Optional(value)
}
