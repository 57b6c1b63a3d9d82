/*
 * Declares a closed hierarchy with one nested variant and an empty companion.
 */
package app.base

sealed class SealedBase {
    class SealedVariant : SealedBase() {
        companion object Defaults {
        }
    }
}
