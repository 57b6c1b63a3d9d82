/*
 * Callback that resolves any FactoryHolder to a value of its type.
 */
package app.state

interface Visitor {
    fun <T> visit(holder: FactoryHolder<T>): T
}
