/*
 * Concrete holder carrying the factory that produces its default value.
 */
package app.state

class DefaultHolder<T>(defaultFactory: () -> T) : FactoryHolder<T>(defaultFactory)
