package app.underwriting

import androidx.annotation.DrawableRes
import com.ralmetia.loans.client.AppResources.R

/**
 * One DU message row: its text, how many times DU reported it, and a badge chosen from the
 * message's category (none for a category not listed here).
 */
class MessageItem(
    val text: String,
    val count: Int,
    val badge: Badge?
) : DuSection() {

    enum class Badge(@DrawableRes val iconRes: Int) {
        VERIFICATION(R.drawable.du_badge_verify),
        ALERT(R.drawable.du_badge_alert),
        INFO(R.drawable.du_badge_info);

        companion object {
            fun fromCategory(category: String?): Badge? {
                val name = category?.lowercase() ?: return null
                return when {
                    name.contains("verif") -> VERIFICATION
                    name.contains("risk") || name.contains("flag") || name.contains("warn") -> ALERT
                    name.contains("observ") || name.contains("info") -> INFO
                    else -> null
                }
            }
        }
    }
}
