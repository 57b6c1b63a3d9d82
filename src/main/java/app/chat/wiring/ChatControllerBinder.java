/*
 * Static setters that fill four public fields of a ChatListFragment, each with the single object
 * passed in. Nothing is returned or validated, and the calls do not depend on one another, so
 * their order does not matter. The fragment sits in another package, so each field must be public
 * for these assignments to compile.
 */
package app.chat.wiring;

import app.chat.ChannelSummaryCache;
import app.chat.ChatUtils;

import app.core.UserPermissions;

import com.ralmetia.chat.controllers.ChatListFragment;
import com.ralmetia.chat.utils.SNChatServiceProvider;

public final class ChatControllerBinder {

    public static void injectChannelSummaryCache(ChatListFragment fragment, ChannelSummaryCache cache) {
        fragment.channelSummaryCache = cache;
    }

    public static void injectChatUtils(ChatListFragment fragment, ChatUtils chatUtils) {
        fragment.chatUtils = chatUtils;
    }

    public static void injectChatServiceProvider(ChatListFragment fragment, SNChatServiceProvider serviceProvider) {
        fragment.chatServiceProvider = serviceProvider;
    }

    /**
     * Stores the permissions object as given; a later call overwrites it.
     */
    public static void injectUserPermissions(ChatListFragment fragment, UserPermissions permissions) {
        fragment.userPermissions = permissions;
    }

}
