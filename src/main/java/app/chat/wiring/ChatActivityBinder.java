/*
 * Static setters that each write one supplied dependency into a public field of a ChatActivity, so
 * the activity can be filled after creation; the calls are independent and may run in any order.
 */
package app.chat.wiring;

import app.chat.ChannelSummaryCache;

import app.contact.ProfileRepository;

import com.ralmetia.chat.controllers.ChatActivity;
import com.ralmetia.chat.utils.SNChatServiceProvider;

public final class ChatActivityBinder {

    /**
     * Nothing is checked, so a null argument clears the field and a second call replaces the
     * earlier value.
     */
    public static void injectChannelSummaryCache(ChatActivity activity, ChannelSummaryCache cache) {
        activity.channelSummaryCache = cache;
    }

    public static void injectProfileProvider(ChatActivity activity, ProfileRepository repository) {
        activity.profileProvider = repository;
    }

    public static void injectSnChatServiceProvider(ChatActivity activity, SNChatServiceProvider serviceProvider) {
        activity.snChatServiceProvider = serviceProvider;
    }

}
