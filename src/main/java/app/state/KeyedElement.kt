/*
 * Compose modifier element pairing a DefaultHolder key with its value.
 */
package app.state

import androidx.compose.ui.Modifier

interface KeyedElement<T> : Modifier.Element {
    val key: DefaultHolder<T>

    val value: T
}
