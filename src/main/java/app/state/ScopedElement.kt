/*
 * Compose modifier element that receives a Visitor through bind.
 */
package app.state

import androidx.compose.ui.Modifier

interface ScopedElement : Modifier.Element {

    fun bind(scope: Visitor)
}
