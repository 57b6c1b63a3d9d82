/*
 * Converts text-to-speech annotations into Android TtsSpan objects; only the verbatim kind is
 * supported, and any other annotation throws NoWhenBranchMatchedException.
 */
package app.ui.text

import android.text.style.TtsSpan
import androidx.compose.ui.text.TtsAnnotation
import androidx.compose.ui.text.VerbatimTtsAnnotation

/**
 * Return a text-to-speech (TTS) span corresponding to this annotation.
 */
internal fun TtsAnnotation.toTtsSpan(): TtsSpan {
    return when (this) {
        is VerbatimTtsAnnotation -> this.toVerbatimTtsSpan()
        else -> throw NoWhenBranchMatchedException()
    }
}

internal fun VerbatimTtsAnnotation.toVerbatimTtsSpan(): TtsSpan {
    // The verbatim text is passed to the builder unchanged.
    return TtsSpan.VerbatimBuilder(this.verbatim).build()
}
