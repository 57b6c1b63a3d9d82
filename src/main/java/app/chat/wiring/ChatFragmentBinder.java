/*
 * Static setters that place a cache, a session store and a permissions object into three public
 * fields of a ChatCreationFragment.
 */
package app.chat.wiring;

import app.chat.ChannelSummaryCache;

import app.core.SessionStorage;
import app.core.UserPermissions;

import com.ralmetia.chat.controllers.ChatCreationFragment;

public final class ChatFragmentBinder {

    public static void injectChannelSummaryCache(ChatCreationFragment fragment, ChannelSummaryCache cache) {
        fragment.channelSummaryCache = cache;
    }

    /**
     * The SessionStorage argument goes into the field named analyticsTracker, so that field's type
     * must accept a SessionStorage.
     */
    public static void injectAnalyticsTracker(ChatCreationFragment fragment, SessionStorage tracker) {
        fragment.analyticsTracker = tracker;
    }

    /**
     * The UserPermissions argument goes into the field named viewModelFactory, whose type must
     * accept it.
     */
    public static void injectViewModelFactory(ChatCreationFragment fragment, UserPermissions factory) {
        fragment.viewModelFactory = factory;
    }

}
