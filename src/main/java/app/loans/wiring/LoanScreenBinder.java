/*
 * Static setters that fill nine fields of a LoanListFragment. Each field's name differs from the
 * type placed in it, so the mapping is only visible here. LoanListFragment is used without an
 * import, so it lives in this package and needs only package-level field access. Each method is a
 * single assignment, and the calls can run in any order.
 */
package app.loans.wiring;

import app.contact.ProfileRepository;

import app.documents.LoanFiltersRepository;
import app.documents.FiltersCache;
import app.documents.LetterRepository;
import app.documents.LoanRequestUtils;

import app.core.UserPermissions;

import app.loans.LoanAppsRepository;
import app.loans.LoansMetaStore;

import prefs.Preferences;

public final class LoanScreenBinder {

    /**
     * The LoanAppsRepository goes into loanSearchRepo, and the FiltersCache in the next method
     * goes into loanStatusRepo.
     */
    public static void injectLoanAppsRepository(LoanListFragment loanScreen, LoanAppsRepository loanAppsRepository) {
        loanScreen.loanSearchRepo = loanAppsRepository;
    }

    public static void injectFiltersCache(LoanListFragment loanScreen, FiltersCache filtersCache) {
        loanScreen.loanStatusRepo = filtersCache;
    }

    public static void injectDocumentService(LoanListFragment loanScreen, LoanFiltersRepository documentService) {
        loanScreen.loanFiltersRepo = documentService;
    }

    public static void injectLoanRequestUtils(LoanListFragment loanScreen, LoanRequestUtils loanRequestUtils) {
        loanScreen.loanRequestUtils = loanRequestUtils;
    }

    /**
     * The LetterRepository is stored in loanAppsRepo, a field that shares its name with a
     * different type.
     */
    public static void injectLetterRepository(LoanListFragment loanScreen, LetterRepository letterRepository) {
        loanScreen.loanAppsRepo = letterRepository;
    }

    /**
     * The LoansMetaStore goes into loanPagingHelper, the Preferences below into navigator, and the
     * ProfileRepository into loanTracker.
     */
    public static void injectLoansMetaStore(LoanListFragment loanScreen, LoansMetaStore loansMetaStore) {
        loanScreen.loanPagingHelper = loansMetaStore;
    }

    public static void injectUserPermissions(LoanListFragment loanScreen, UserPermissions userPermissions) {
        loanScreen.permissions = userPermissions;
    }

    public static void injectPrefs(LoanListFragment loanScreen, Preferences preferences) {
        loanScreen.navigator = preferences;
    }

    public static void injectProfileRepository(LoanListFragment loanScreen, ProfileRepository profileRepository) {
        loanScreen.loanTracker = profileRepository;
    }

}
