/*
 * Static setters that hand a ChatInputFragment its cache, data-access object, chat helper,
 * environment manager and image helper, each written straight into a public field of the same
 * fragment. No call reads another's result, so they can run in any order.
 */
package app.chat.wiring;

import app.chat.ChannelSummaryCache;
import app.chat.ChatUtils;

import app.core.EnvironmentManager;

import app.documents.PicassoUtils;

import app.loans.data.ChatDao;

import com.ralmetia.chat.controllers.ChatInputFragment;

public final class ChatInputFragmentBinder {

    public static void injectChannelSummaryCache(ChatInputFragment fragment, ChannelSummaryCache cache) {
        fragment.channelSummaryCache = cache;
    }

    public static void injectChatDAO(ChatInputFragment fragment, ChatDao dao) {
        fragment.chatDAO = dao;
    }

    public static void injectChatUtils(ChatInputFragment fragment, ChatUtils chatUtils) {
        fragment.chatUtils = chatUtils;
    }

    /**
     * The EnvironmentManager is stored in the field named envCache.
     */
    public static void injectEnvCache(ChatInputFragment fragment, EnvironmentManager envManager) {
        fragment.envCache = envManager;
    }

    /**
     * The PicassoUtils helper is stored in the field named picasso.
     */
    public static void injectPicasso(ChatInputFragment fragment, PicassoUtils picassoUtils) {
        fragment.picasso = picassoUtils;
    }

}
