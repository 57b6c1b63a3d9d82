/*
 * Wraps a ScopedElement node and binds the modifier to this wrapper inside observeReads.
 * commitAction is passed as the callback, and it calls observeSnapshot again. The observation
 * starts on attach and repeats on update. As a Visitor, visit answers ModifierLocal reads through
 * getModifierLocalValue.
 */
package modifier.node

import app.state.ModifierLocal
import app.state.Visitor

internal class DrawModifierWrapper(
    wrapped: NodeWrapper,
    modifier: app.state.ScopedElement
) : ModifierNodeWrapper<app.state.ScopedElement>(
    wrapped,
    modifier
),
    Visitor {

    companion object {
        private val commitAction: (DrawModifierWrapper) -> Unit =
            { node -> node.observeSnapshot() }
    }

    private fun observeSnapshot() {
        layoutNode.requireOwner().snapshotObserver.observeReads(this, commitAction) {
            val modifier = this.modifier
            modifier.bind(this)
        }
    }

    override fun onAttach() {
        super.onAttach()
        observeSnapshot()
    }

    /**
     * Reads the current value of a [ModifierLocal].
     */
    override fun <T> visit(holder: ModifierLocal<T>): T {
        return getModifierLocalValue(holder)
    }

    override fun onUpdate() {
        super.onUpdate()
        // requireOwner needs an attached node; before attach, onAttach does the first observation.
        if (isAttached) {
            observeSnapshot()
        }
    }
}
