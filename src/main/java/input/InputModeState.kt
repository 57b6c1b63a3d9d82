/*
 * Holds the current InputMode in Compose state. The listener can veto a change: setMode stores the
 * new mode only when the listener returns true.
 */
package input

import androidx.compose.runtime.mutableStateOf

class InputModeState(
    input: InputMode,
    private val listener: (InputMode) -> Boolean
) : ModeProvider {

    private val state = mutableStateOf(input)

    override fun getMode(): InputMode {
        return state.value
    }

    fun setMode(value: InputMode) {
        if (listener(value)) {
            this.state.value = value
        }
    }
}
