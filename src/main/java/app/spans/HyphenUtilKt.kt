/*
 * Turns every hyphen into an underscore, e.g. "a-b-c" becomes "a_b_c".
 */
package app.spans

public fun CharSequence.replaceHyphens(): String = Regex("-").replace(this, "_")

/**
 * The cast picks the CharSequence overload, which keeps this from calling itself.
 */
public fun String.replaceHyphens(): String = (this as CharSequence).replaceHyphens()
