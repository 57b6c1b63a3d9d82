/*
 * Static setters that fill four fields of an InlineChatController with the objects passed in.
 * InlineChatController is used without an import, so it belongs to this same package.
 */
package app.chat.wiring;

import app.chat.ChannelSummaryCache;
import app.chat.ChatUtils;

import app.core.UserPermissions;

import prefs.Preferences;

public final class ChatModelBinder {

    /**
     * Because the controller shares this package, its fields only need package-level access for
     * these writes to compile.
     */
    public static void injectChannelSummaryCache(InlineChatController controller, ChannelSummaryCache cache) {
        controller.channelSummaryCache = cache;
    }

    public static void injectChatUtils(InlineChatController controller, ChatUtils chatUtils) {
        controller.chatUtils = chatUtils;
    }

    public static void injectPreferences(InlineChatController controller, Preferences preferences) {
        controller.preferences = preferences;
    }

    public static void injectUserPermissions(InlineChatController controller, UserPermissions permissions) {
        controller.userPermissions = permissions;
    }

}
