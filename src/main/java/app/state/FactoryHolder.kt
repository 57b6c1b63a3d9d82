/*
 * Sealed base for holders that carry a factory producing T values.
 */
package app.state

sealed class FactoryHolder<T>(val factory: () -> T)
