package app.share

import android.content.Context
import app.contacts3.ContactInfo
import app.contacts3.ContactType
import app.network.RetrofitConverters
import com.ralmetia.loans.client.R
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * What a contact shares the app with, per recipient kind: a text message, an e-mail subject and
 * an e-mail body, plus the footer put under e-mail bodies and the link the app is installed from.
 * Read from `GET /app_api/v1/sharing_content/{type}/{guid}`, or built from the contact's own
 * details by [create] when the backend has none.
 */
data class ProfileShareInfo(
    val borrowerText: String = "",
    val borrowerSubject: String = "",
    val borrowerBody: String = "",
    val partnerText: String = "",
    val partnerSubject: String = "",
    val partnerBody: String = "",
    val footerText: String = "",
    val link: String = ""
) {

    /** The text message for [type]; a partner text falls back to the borrower one. */
    fun textFor(type: ContactType?): String =
        if (type == ContactType.PARTNER && partnerText.isNotBlank()) partnerText else borrowerText

    fun subjectFor(type: ContactType?): String =
        if (type == ContactType.PARTNER && partnerSubject.isNotBlank()) partnerSubject else borrowerSubject

    fun bodyFor(type: ContactType?): String =
        if (type == ContactType.PARTNER && partnerBody.isNotBlank()) partnerBody else borrowerBody

    fun footer(): String = footerText

    /**
     * The text message for [type] with the install link put in: in place of an `{INSTALL_LINK}`
     * (or `%INSTALL_LINK%`) mark, else after the text when the text lacks it.
     */
    fun buildMessage(type: ContactType?): String {
        val text = textFor(type)
        if (link.isBlank()) return text
        val marked = Regex(".INSTALL_LINK.").replace(text, link)
        return when {
            marked != text -> marked
            text.contains(link) -> text
            text.isBlank() -> link
            else -> "$text $link"
        }
    }

    companion object {

        private fun JSONObject?.text(key: String): String =
            if (this == null || isNull(key)) "" else optString(key, "")

        /**
         * Reads `{"borrower": {"text", "subject", "body"}, "partner": {...}, "footer", "link"}`;
         * a missing part reads as blank, so the callers fall back to [create].
         */
        val parser = { json: JSONObject ->
            val borrower = json.optJSONObject("borrower")
            val partner = json.optJSONObject("partner")
            ProfileShareInfo(
                borrowerText = borrower.text("text"),
                borrowerSubject = borrower.text("subject"),
                borrowerBody = borrower.text("body"),
                partnerText = partner.text("text"),
                partnerSubject = partner.text("subject"),
                partnerBody = partner.text("body"),
                footerText = json.text("footer"),
                link = json.text("link")
            )
        }

        private val converter: Converter<ResponseBody, ProfileShareInfo> = RetrofitConverters.responseConverter(parser)

        /**
         * The built-in sharing content of [profile]: the invitation texts name the contact, and
         * the footer lists the contact's name, title, company, phone and e-mail (blank lines left
         * out).
         */
        @JvmStatic
        fun create(context: Context, profile: ContactInfo): ProfileShareInfo {
            val name = profile.displayName()
            val phone = profile.mobilePhone.ifBlank { profile.workPhone }
            val footer = listOf(name, profile.title, profile.company, phone, profile.email ?: "")
                .filter { it.isNotBlank() }
                .joinToString("<br/>")
            val borrowerText = context.getString(R.string.share_default_borrower_text, name)
            val partnerText = context.getString(R.string.share_default_partner_text, name)
            return ProfileShareInfo(
                borrowerText = borrowerText,
                borrowerSubject = context.getString(R.string.share_default_subject, name),
                borrowerBody = borrowerText,
                partnerText = partnerText,
                partnerSubject = context.getString(R.string.share_default_subject, name),
                partnerBody = partnerText,
                footerText = footer
            )
        }
    }
}
