package input

/**
 * Gives the current input mode (touch or keyboard).
 */
interface ModeProvider {
    fun getMode(): InputMode
}
