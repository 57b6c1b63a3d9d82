/*
 * Holds one notification setting, identified by slug and title, with three flags (available,
 * enabled, editable) for each of the email, push and sms channels. Every property has a default,
 * so an instance can be built with no arguments.
 */
package app.notifications

data class Notification(
    val slug: String = "",
    val title: String = "",
    val has_email: Boolean = false,
    val email_enabled: Boolean = false,
    val email_editable: Boolean = false,
    val has_push: Boolean = false,
    val push_enabled: Boolean = false,
    val push_editable: Boolean = false,
    val has_sms: Boolean = false,
    val sms_enabled: Boolean = false,
    val sms_editable: Boolean = false
) {
    /**
     * Lists every property as name=value in declaration order.
     */
    override fun toString(): String {
        return "Notification(" +
                "slug=$slug, " +
                "title=$title, " +
                "has_email=$has_email, " +
                "email_enabled=$email_enabled, " +
                "email_editable=$email_editable, " +
                "has_push=$has_push, " +
                "push_enabled=$push_enabled, " +
                "push_editable=$push_editable, " +
                "has_sms=$has_sms, " +
                "sms_enabled=$sms_enabled, " +
                "sms_editable=$sms_editable)"
    }
}
