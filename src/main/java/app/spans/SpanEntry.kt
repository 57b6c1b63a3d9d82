/*
 * A record of one span to apply: its character range, text, marker, span or style object and span
 * flags.
 */
package app.spans

import android.text.ParcelableSpan
import android.text.Spanned
import android.text.style.CharacterStyle
import app.markers.SpanMarker

public class SpanEntry(
    public var start: Int = 0,
    public var end: Int = 0,
    public val text: String? = null,
    public val marker: SpanMarker? = null,
    public val span: ParcelableSpan? = null,
    public val style: CharacterStyle? = null,
    public val flags: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
)
