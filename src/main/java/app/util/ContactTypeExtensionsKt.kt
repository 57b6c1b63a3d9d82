package app.util

import app.contacts3.ContactType

/** The contact kind whose [ContactType.code] this is, or [default] for an unknown code. */
fun Int.asContactType(default: ContactType): ContactType =
    ContactType.entries.firstOrNull { it.code == this } ?: default
