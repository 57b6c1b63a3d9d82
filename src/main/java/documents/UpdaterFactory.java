package documents;

import app.contact.LinkRepository;
import app.contact.ProfileRepository;

import app.core.UserPermissions;

import app.di2.CustomResources;

import app.loans.LoanAppsRepository;

import app.toast.LoanSettingsRepository;

import files.FileHelper;

import ig.a_2;

import messages2.MessageSync;

import prefs.Preferences;

import logging.LogUtils;

/**
 * Holds thirteen providers and resolves none of them until get() runs, so creating the factory
 * builds no dependency.
 */
@SuppressWarnings("javadoc")
public final class UpdaterFactory implements a_2<Updater> {
  private final a_2<ProfileRepository> profileRepository;

  private final a_2<UserPermissions> userPermissions;

  private final a_2<LogUtils> logUtils;

  private final a_2<LetterRepository> letterRepository;

  private final a_2<LoanAppsRepository> loanAppsRepository;

  private final a_2<CountyDatabase> countyDatabase;

  private final a_2<LinkRepository> linkRepository;

  private final a_2<FileHelper> fileHelper;

  private final a_2<CustomResources> customResources;

  private final a_2<MessageSync> messageSync;

  private final a_2<AssignmentProvider> assignmentProvider;

  private final a_2<LoanSettingsRepository> loanSettingsRepository;

  private final a_2<Preferences> prefs;

  public UpdaterFactory(
      a_2<ProfileRepository> profileRepository,
      a_2<UserPermissions> userPermissions,
      a_2<LogUtils> logUtils,
      a_2<LetterRepository> letterRepository,
      a_2<LoanAppsRepository> loanAppsRepository,
      a_2<CountyDatabase> countyDatabase,
      a_2<LinkRepository> linkRepository,
      a_2<FileHelper> fileHelper,
      a_2<CustomResources> customResources,
      a_2<MessageSync> messageSync,
      a_2<AssignmentProvider> assignmentProvider,
      a_2<LoanSettingsRepository> loanSettingsRepository,
      a_2<Preferences> prefs) {
    this.profileRepository = profileRepository;
    this.userPermissions = userPermissions;
    this.logUtils = logUtils;
    this.letterRepository = letterRepository;
    this.loanAppsRepository = loanAppsRepository;
    this.countyDatabase = countyDatabase;
    this.linkRepository = linkRepository;
    this.fileHelper = fileHelper;
    this.customResources = customResources;
    this.messageSync = messageSync;
    this.assignmentProvider = assignmentProvider;
    this.loanSettingsRepository = loanSettingsRepository;
    this.prefs = prefs;
  }

  @Override
  public Updater get() {
    // Arguments are evaluated left to right, so the providers are resolved in this order. Every
    // call yields a new Updater built from whatever each provider returns at that moment.
    return newInstance(
        profileRepository.get(),
        userPermissions.get(),
        logUtils.get(),
        letterRepository.get(),
        loanAppsRepository.get(),
        countyDatabase.get(),
        linkRepository.get(),
        fileHelper.get(),
        customResources.get(),
        messageSync.get(),
        assignmentProvider.get(),
        loanSettingsRepository.get(),
        prefs.get());
  }

  /**
   * Returns a new factory on each call. The providers are only stored here, not resolved.
   */
  public static UpdaterFactory create(
      a_2<ProfileRepository> profileRepository,
      a_2<UserPermissions> userPermissions,
      a_2<LogUtils> logUtils,
      a_2<LetterRepository> letterRepository,
      a_2<LoanAppsRepository> loanAppsRepository,
      a_2<CountyDatabase> countyDatabase,
      a_2<LinkRepository> linkRepository,
      a_2<FileHelper> fileHelper,
      a_2<CustomResources> customResources,
      a_2<MessageSync> messageSync,
      a_2<AssignmentProvider> assignmentProvider,
      a_2<LoanSettingsRepository> loanSettingsRepository,
      a_2<Preferences> prefs) {
    return new UpdaterFactory(
        profileRepository,
        userPermissions,
        logUtils,
        letterRepository,
        loanAppsRepository,
        countyDatabase,
        linkRepository,
        fileHelper,
        customResources,
        messageSync,
        assignmentProvider,
        loanSettingsRepository,
        prefs);
  }

  /**
   * Direct path for callers that already hold the dependencies. The order here must match the
   * Updater constructor's parameter order.
   */
  public static Updater newInstance(
      ProfileRepository profileRepository,
      UserPermissions userPermissions,
      LogUtils logUtils,
      LetterRepository letterRepository,
      LoanAppsRepository loanAppsRepository,
      CountyDatabase countyDatabase,
      LinkRepository linkRepository,
      FileHelper fileHelper,
      CustomResources customResources,
      MessageSync messageSync,
      AssignmentProvider assignmentProvider,
      LoanSettingsRepository loanSettingsRepository,
      Preferences prefs) {
    return new Updater(
        profileRepository,
        userPermissions,
        logUtils,
        letterRepository,
        loanAppsRepository,
        countyDatabase,
        linkRepository,
        fileHelper,
        customResources,
        messageSync,
        assignmentProvider,
        loanSettingsRepository,
        prefs);
  }
}
