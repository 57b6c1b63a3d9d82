package input

/**
 * Input mode: touch or keyboard.
 */
@Suppress("EXPERIMENTAL_FEATURE_WARNING")
inline class InputMode private constructor(private val value: Int) {
    companion object {
        /**
         * Touch input mode.
         */
        val Touch = InputMode(1)

        /**
         * Keyboard input mode.
         */
        val Keyboard = InputMode(2)
    }

    /**
     * Equality compares the wrapped ints, so only the two companion values print a name.
     */
    override fun toString(): String = when (this) {
        Touch -> "Touch"
        Keyboard -> "Keyboard"
        else -> "Error"
    }
}
