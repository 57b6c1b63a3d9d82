package util

/** Helpers for a URI's path segments. */
object PathUtils {

    /** The first segment, or null when the path has none. */
    fun first(segments: List<String>?): String? = segments?.firstOrNull()
}
