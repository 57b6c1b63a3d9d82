/*
 * Static setters that give a DynamicLetterWebViewActivity the application object and a session
 * store, each written into its own public field.
 */
package app.loans.wiring;

import app.core.SessionStorage;

import com.ralmetia.GlobalApplication;
import com.ralmetia.loans.client.activities.DynamicLetterWebViewActivity;

public final class DynamicLetterBinder {

    public static void injectApp(DynamicLetterWebViewActivity activity, GlobalApplication application) {
        activity.app = application;
    }

    public static void injectSessionStorage(DynamicLetterWebViewActivity activity, SessionStorage storage) {
        activity.sessionStorage = storage;
    }

}
