package app.loans.wiring;

import app.contact.ProfileRepository;

import documents.DocumentService;
import app.documents.FiltersCache;
import app.documents.LetterRepository;
import app.documents.LoanRequestUtils;

import app.core.UserPermissions;

import app.loans.LoanAppsRepository;
import app.loans.LoansMetaStore;

import prefs.Preferences;

/**
 * LoanScreen lives in this package, so its fields need only package access for these assignments.
 * Each method sets exactly one field and returns nothing, so the nine setters can run in any
 * order. All must run before LoanScreen uses those fields, and none checks for null.
 */
public final class LoanScreenBinder {

    public static void injectLoanAppsRepository(LoanScreen loanScreen, LoanAppsRepository loanAppsRepository) {
        loanScreen.loanAppsRepository = loanAppsRepository;
    }

    public static void injectFiltersCache(LoanScreen loanScreen, FiltersCache filtersCache) {
        loanScreen.filtersCache = filtersCache;
    }

    public static void injectDocumentService(LoanScreen loanScreen, DocumentService documentService) {
        loanScreen.documentService = documentService;
    }

    public static void injectLoanRequestUtils(LoanScreen loanScreen, LoanRequestUtils loanRequestUtils) {
        loanScreen.loanRequestUtils = loanRequestUtils;
    }

    public static void injectLetterRepository(LoanScreen loanScreen, LetterRepository letterRepository) {
        loanScreen.letterRepository = letterRepository;
    }

    public static void injectLoansMetaStore(LoanScreen loanScreen, LoansMetaStore loansMetaStore) {
        loanScreen.loansMetaStore = loansMetaStore;
    }

    public static void injectUserPermissions(LoanScreen loanScreen, UserPermissions userPermissions) {
        loanScreen.userPermissions = userPermissions;
    }

    public static void injectPrefs(LoanScreen loanScreen, Preferences preferences) {
        loanScreen.prefs = preferences;
    }

    public static void injectProfileRepository(LoanScreen loanScreen, ProfileRepository profileRepository) {
        loanScreen.profileRepository = profileRepository;
    }

}
