package app.contacts

/**
 * Lets a list decoration ask which positions begin a section and what each section is titled.
 */
interface HeaderCallbacks {
    fun isSectionStart(position: Int): Boolean
    fun getSectionTitle(position: Int): String
}
