/*
 * Wraps the factory in a DefaultHolder without invoking it yet.
 */
package app.state

fun <T> createHolder(defaultFactory: () -> T): DefaultHolder<T> {
    return DefaultHolder(defaultFactory)
}
