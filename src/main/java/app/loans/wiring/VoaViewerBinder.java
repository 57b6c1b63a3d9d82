/*
 * Static setters that place a preferences object and a VoaUtils helper into two public fields of a
 * VOAViewerActivity.
 */
package app.loans.wiring;

import app.documents.VoaUtils;

import com.ralmetia.loans.client.activities.VOAViewerActivity;

import prefs.Preferences;

public final class VoaViewerBinder {

    public static void injectPrefs(VOAViewerActivity activity, Preferences preferences) {
        activity.prefs = preferences;
    }

    public static void injectVoaUtils(VOAViewerActivity activity, VoaUtils voaUtils) {
        activity.voaUtils = voaUtils;
    }

}
