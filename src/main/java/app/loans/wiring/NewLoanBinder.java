/*
 * Static setters that fill six public fields of a NewMyLoanActivity: the application, an action
 * dispatcher, permissions, preferences, a profile repository and a session store. Each method
 * writes only its own field and returns nothing, so the activity can be filled in any order, and a
 * repeated call keeps the last value.
 */
package app.loans.wiring;

import app.contact.ProfileRepository;

import app.core.SessionStorage;
import app.core.UserPermissions;

import app.documents.NewLoanActionDispatcher;

import com.ralmetia.GlobalApplication;
import com.ralmetia.loans.client.activities.NewMyLoanActivity;

import prefs.Preferences;

public final class NewLoanBinder {

    public static void injectApp(NewMyLoanActivity activity, GlobalApplication application) {
        activity.app = application;
    }

    /**
     * The NewLoanActionDispatcher is stored in the field named clickUtils, so that field's type
     * must accept it.
     */
    public static void injectNewLoanActionDispatcher(NewMyLoanActivity activity, NewLoanActionDispatcher dispatcher) {
        activity.clickUtils = dispatcher;
    }

    public static void injectPermissions(NewMyLoanActivity activity, UserPermissions userPermissions) {
        activity.permissions = userPermissions;
    }

    public static void injectPrefs(NewMyLoanActivity activity, Preferences preferences) {
        activity.prefs = preferences;
    }

    /**
     * The ProfileRepository goes into the field named profileProvider.
     */
    public static void injectProfileProvider(NewMyLoanActivity activity, ProfileRepository profileRepository) {
        activity.profileProvider = profileRepository;
    }

    public static void injectSessionStorage(NewMyLoanActivity activity, SessionStorage storage) {
        activity.sessionStorage = storage;
    }

}
