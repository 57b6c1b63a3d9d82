package com.ralmetia.chat.controllers

import android.content.Context
import app.contacts2.ProfileCache
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.contacts3.Profile
import android.app.Notification
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import app.chat.ChatUtils
import app.core.SessionStorage
import com.ralmetia.GlobalApplication
import com.ralmetia.chat.receivers.NotificationDismissedReceiver
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppBackend
import java.io.File

/** Signs Lars (the seeded loan officer, or a user of [accountType]) in with chat on, as AuthManager stores a fresh session, with his profile already cached. */
fun signInForChat(context: Context, accountType: String = "servicer", more: Map<String, String> = emptyMap()) {
    SessionStorage(context).saveSession(mapOf(
        "token" to "tok-lars", "guid" to "u-lars", "contact_id" to "201", "account_type" to accountType,
        "first_name" to "Lars", "last_name" to "Olsen",
        "chatEnabled" to "true", "session_last_updated" to System.currentTimeMillis().toString()) + more)
    ProfileCache(context).saveToDisk("", Profile(ContactId(ContactType.SERVICER)))
}

/** One channel of a getChannel(s) answer: "Ann Lee" with one message from her. */
const val CHANNEL_NODE = """{"__typename":"Channel","id":"11","guid":"ch1","displayName":"Ann Lee",
  "previewText":"See you at closing","unread":true,"updatedAt":"2026-12-01T10:00:00Z",
  "users":[{"__typename":"ChatUser","guid":"u1","name":"Ann","lastName":"Lee","fullName":"Ann Lee",
    "profileImageUrl":null,"isMe":false,"email":"ann@example.com","contactTypeFormatted":"Agent"}],
  "messages":{"__typename":"ChannelMessageConnectionWithTotalCount",
    "pageInfo":{"__typename":"PageInfo","startCursor":"a","endCursor":"b","hasNextPage":false,"hasPreviousPage":false},
    "nodes":[{"__typename":"ChannelMessage","guid":"m1","message":"See you at closing","createdAt":"2026-12-01T10:00:00Z",
      "fromMe":false,"user":{"__typename":"ChatUser","name":"Ann Lee"},"attachments":[],"isSystemMessage":false}]}}"""

/** The getChannels answer with that one channel. */
const val CHANNELS_ANSWER = """{"data":{
  "startPage":{"__typename":"ChannelConnection","pageInfo":{"__typename":"PageInfo","startCursor":"c0","endCursor":"c0"}},
  "channelPage":{"__typename":"ChannelConnection","pageInfo":{"__typename":"PageInfo","startCursor":"c0","endCursor":null},
    "edges":[{"__typename":"ChannelEdge","node":$CHANNEL_NODE}]}}}"""

/**
 * What the main screen loads before it connects the chat (profile, the lender's settings, pricing),
 * answered where the seed does not hold it yet: the chat is connected only once those loads went through.
 */
fun answerTheStart(backend: AppBackend) {
    fun flags(type: String, names: String) = """{"__typename":"$type",""" + names.split(' ').joinToString(",") { "\"$it\":false" }
    val start = mapOf(
        "GET /app_api/v1/profile.json" to """{"guid":"s-lars","contact_type":"servicer","first_name":"Lars","last_name":"Olsen"}""",
        "Pricing" to """{"data":{"pricing":null}}""",
        "settings" to """{"data":{"effective_servicer_profile_settings":{"__typename":"Settings","feature_setting":""" +
            flags("FeatureSetting", "allow_sending_prequal_and_preapp_through_ralmetia log_analytics_to_segment " +
                "show_snui_contact_page_mobile unified_share_flow_enabled view_dynamic_letters_from_mobile_loan " +
                "edit_loan_related_contacts_on_mobile use_loan_context_for_borrower allow_in_app_feedback_links " +
                "display_new_notification_in_app_feedback_links borrower_dashboard_v2_enabled borrower_multiple_doc_upload_enabled " +
                "borrower_document_portal_enabled notification_control_enabled enable_new_partner_loan_experience sn_watermark_enabled " +
                "order_credit_enabled_for_loan order_credit_enabled_for_loan_app borrower_1003_v2_enabled log_analytics_to_heap " +
                "show_loa_on_borrower_dashboard") + "}," +
            "\"ob_setting\":" + flags("ObSetting", "rate_locking_enabled push_updates_to_los_enabled") + "}," +
            "\"aus_setting\":" + flags("AusSetting", "du_enabled view_du_findings_enabled") + "}," +
            "\"hermes_setting\":" + flags("HermesSetting", "hermes_enabled") + ",\"hermes_selected_crm_partner\":\"NONE\"}," +
            "\"voa_setting\":" + flags("VoaSetting", "refine_refreshed_reports_enabled voie_enabled refresh_enabled") + "}," +
            "\"chat_setting\":{\"__typename\":\"ChatSetting\",\"allow_sending_attachments\":true}}}}")
    start.forEach { (key, json) ->
        val file = if (key.startsWith("GET ")) "rest/GET" + key.removePrefix("GET ") else "graphql/$key.json"
        if (!File(System.getProperty("backend.seed") ?: "stubs/backend/seed", file).isFile) backend.answers[key] = json
    }
}

/** The app's chat services (as the chat receivers get them). */
fun chatUtils(): ChatUtils = NotificationDismissedReceiver().also { GlobalApplication.component.inject(it) }.chatUtils

/** The notifications showing. */
val notifications: List<Notification> get() =
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

/** Types [text] into the reply field of a chat notification and sends it. */
fun reply(notification: Notification, text: String, backend: AppBackend) {
    val action = notification.actions.single()
    val answer = Intent()
    RemoteInput.addResultsToIntent(action.remoteInputs, answer, Bundle().apply { putCharSequence("reply", text) })
    action.actionIntent.send(RuntimeEnvironment.getApplication(), 0, answer)
    backend.waitFor { true }
}
