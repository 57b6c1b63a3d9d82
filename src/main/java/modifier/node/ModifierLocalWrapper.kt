package modifier.node

import app.state.KeyedElement
import app.state.ModifierLocal

/**
 * A node wrapper for [KeyedElement]s. It provides the element's value for the element's key.
 */
internal class ModifierLocalWrapper<T>(
    wrapped: NodeWrapper,
    modifier: KeyedElement<T>
) : ModifierNodeWrapper<KeyedElement<T>>(wrapped, modifier) {

    /**
     * Returns the element's value for its own key and uses the default lookup for any other
     * [ModifierLocal].
     */
    @Suppress("UNCHECKED_CAST")
    override fun <V> getModifierLocalValue(modifierLocal: ModifierLocal<V>): V {
        // Only this element's own key is answered here. Keys are compared with equals, so any
        // other local goes to the default lookup.
        return if (modifier.key == modifierLocal) {
            modifier.value as V
        } else {
            super.getModifierLocalValue(modifierLocal)
        }
    }
}
