/*
 * One static setter that stores a Preferences object in the prefs field of a
 * RelatedContactsAgentSelectActivity.
 */
package app.loans.wiring;

import com.ralmetia.loans.client.activities.RelatedContactsAgentSelectActivity;

import prefs.Preferences;

public final class RelatedContactsBinder {

    public static void injectPrefs(RelatedContactsAgentSelectActivity activity, Preferences preferences) {
        activity.prefs = preferences;
    }

}
