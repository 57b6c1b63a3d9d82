/*
 * Builds analytics key names for home welcome dropdown entries by position, e.g. position 2 gives
 * "HOME_welcome_dropdown2".
 */
package app.analytics

@Retention(AnnotationRetention.SOURCE)
public annotation class DropdownKeys {
    public companion object {
        public fun dropdownKey(position: Int): String = "HOME_welcome_dropdown$position"
    }
}
