/*
 * Supplies parent data by letting the ParentDataModifier transform the wrapped node's parent data,
 * using the layout node's density.
 */
package modifier.node

import layout.ParentDataModifier

internal class ParentDataWrapper(
    wrapped: NodeWrapper,
    parentDataModifier: ParentDataModifier
) : ModifierNodeWrapper<ParentDataModifier>(
    wrapped,
    parentDataModifier
) {

    override val childParentData: Any?
        get() = modifier.modifyParentData(layoutNode.density, wrapped.childParentData)
}
