/*
 * Pairs a SpannableStringBuilder with a linked list of SpanEntry records.
 */
package app.spans

import android.text.SpannableStringBuilder

import java.util.LinkedList

public class SpannedBuilderState(
    public val builder: SpannableStringBuilder,
    public val styleContainers: LinkedList<SpanEntry>,
)
