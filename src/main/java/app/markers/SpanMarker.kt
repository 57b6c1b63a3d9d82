package app.markers

/**
 * Marks a span position in text being built (app.spans.SpanEntry.marker), so the entry can be
 * found again once its start and end are known.
 */
interface SpanMarker
