/*
 * Builds Updater objects from thirteen providers. They cover profile, letter, loan application,
 * county, link, assignment and loan settings data, along with permissions, logging, custom
 * resources, message sync, document recommendations and preferences. Three of these types,
 * LetterRepository, CountyDatabase and AssignmentProvider, are what LetterRepositoryFactory,
 * CountyDatabaseFactory and AssignmentProviderFactory construct, so Updater sits above those
 * objects in the dependency graph. The constructor and create() only store providers. get()
 * resolves all thirteen in declaration order and passes them to newInstance(), the only call to
 * the Updater constructor.
 */
package documents;

import app.documents.AssignmentProvider;
import app.documents.CountyDatabase;
import app.documents.LetterRepository;
import app.documents.Updater;
import app.contact.LinkRepository;
import app.contact.ProfileRepository;

import app.core.UserPermissions;

import app.di2.CustomResources;

import app.loans.LoanAppsRepository;

import app.toast.LoanSettingsRepository;

import documents.DocRecommendationProvider;

import javax.inject.Provider;

import messages2.MessageSync;

import prefs.Preferences;

import app.analytics.LogUtils;

@SuppressWarnings("javadoc")
public final class UpdaterFactory implements Provider<Updater> {
  /**
   * The fields, the constructor, create(), get() and newInstance() all list the dependencies in
   * the same order. Every type is distinct, so a swapped pair fails to compile instead of passing
   * the wrong object.
   */
  private final Provider<ProfileRepository> profileRepository;

  private final Provider<UserPermissions> userPermissions;

  private final Provider<LogUtils> logUtils;

  private final Provider<LetterRepository> letterRepository;

  private final Provider<LoanAppsRepository> loanAppsRepository;

  private final Provider<CountyDatabase> countyDatabase;

  private final Provider<LinkRepository> linkRepository;

  private final Provider<DocRecommendationProvider> docRecommendationProvider;

  private final Provider<CustomResources> customResources;

  private final Provider<MessageSync> messageSync;

  private final Provider<AssignmentProvider> assignmentProvider;

  private final Provider<LoanSettingsRepository> loanSettingsRepository;

  /**
   * This provider is named prefs here, unlike the preferences fields in the other factories. The
   * name has no effect on wiring, which within this class goes by constructor position.
   */
  private final Provider<Preferences> prefs;

  public UpdaterFactory(
      Provider<ProfileRepository> profileRepository,
      Provider<UserPermissions> userPermissions,
      Provider<LogUtils> logUtils,
      Provider<LetterRepository> letterRepository,
      Provider<LoanAppsRepository> loanAppsRepository,
      Provider<CountyDatabase> countyDatabase,
      Provider<LinkRepository> linkRepository,
      Provider<DocRecommendationProvider> docRecommendationProvider,
      Provider<CustomResources> customResources,
      Provider<MessageSync> messageSync,
      Provider<AssignmentProvider> assignmentProvider,
      Provider<LoanSettingsRepository> loanSettingsRepository,
      Provider<Preferences> prefs) {
    this.profileRepository = profileRepository;
    this.userPermissions = userPermissions;
    this.logUtils = logUtils;
    this.letterRepository = letterRepository;
    this.loanAppsRepository = loanAppsRepository;
    this.countyDatabase = countyDatabase;
    this.linkRepository = linkRepository;
    this.docRecommendationProvider = docRecommendationProvider;
    this.customResources = customResources;
    this.messageSync = messageSync;
    this.assignmentProvider = assignmentProvider;
    this.loanSettingsRepository = loanSettingsRepository;
    this.prefs = prefs;
  }

  @Override
  public Updater get() {
    // Arguments are evaluated left to right, so profileRepository is resolved first and prefs
    // last. If any provider throws, the providers after it are never called and no Updater is
    // constructed.
    return newInstance(
        profileRepository.get(),
        userPermissions.get(),
        logUtils.get(),
        letterRepository.get(),
        loanAppsRepository.get(),
        countyDatabase.get(),
        linkRepository.get(),
        docRecommendationProvider.get(),
        customResources.get(),
        messageSync.get(),
        assignmentProvider.get(),
        loanSettingsRepository.get(),
        prefs.get());
  }

  public static UpdaterFactory create(
      Provider<ProfileRepository> profileRepository,
      Provider<UserPermissions> userPermissions,
      Provider<LogUtils> logUtils,
      Provider<LetterRepository> letterRepository,
      Provider<LoanAppsRepository> loanAppsRepository,
      Provider<CountyDatabase> countyDatabase,
      Provider<LinkRepository> linkRepository,
      Provider<DocRecommendationProvider> docRecommendationProvider,
      Provider<CustomResources> customResources,
      Provider<MessageSync> messageSync,
      Provider<AssignmentProvider> assignmentProvider,
      Provider<LoanSettingsRepository> loanSettingsRepository,
      Provider<Preferences> prefs) {
    // create() is equivalent to calling the constructor and resolves none of the providers. It
    // costs nothing extra even when the dependencies are expensive to build.
    return new UpdaterFactory(
        profileRepository,
        userPermissions,
        logUtils,
        letterRepository,
        loanAppsRepository,
        countyDatabase,
        linkRepository,
        docRecommendationProvider,
        customResources,
        messageSync,
        assignmentProvider,
        loanSettingsRepository,
        prefs);
  }

  public static Updater newInstance(
      ProfileRepository profileRepository,
      UserPermissions userPermissions,
      LogUtils logUtils,
      LetterRepository letterRepository,
      LoanAppsRepository loanAppsRepository,
      CountyDatabase countyDatabase,
      LinkRepository linkRepository,
      DocRecommendationProvider docRecommendationProvider,
      CustomResources customResources,
      MessageSync messageSync,
      AssignmentProvider assignmentProvider,
      LoanSettingsRepository loanSettingsRepository,
      Preferences prefs) {
    // A change to the Updater constructor's parameters requires matching edits to this call, the
    // fields, the constructor, create() and get(), since get() delegates here.
    return new Updater(
        profileRepository,
        userPermissions,
        logUtils,
        letterRepository,
        loanAppsRepository,
        countyDatabase,
        linkRepository,
        docRecommendationProvider,
        customResources,
        messageSync,
        assignmentProvider,
        loanSettingsRepository,
        prefs);
  }
}
