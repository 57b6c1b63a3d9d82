package app.core

import app.analytics.LogUtils
import app.bridge.KManager
import app.chat.ChannelSummaryCache
import app.contact.LinkRepository
import app.contacts2.ContactsCache
import app.documents.AssignmentProvider
import app.documents.CountyDatabase
import app.documents.LetterRepository
import app.documents.ResponseCache
import app.documents.ScreenshotManager
import app.documents.Updater
import app.forms.FormRequestRepository
import app.loans.LoanAppsRepository
import app.loans.data.ChatDao
import app.media.MediaManager
import app.network.ApiClient
import app.sync.SyncManager
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.AuthState
import com.ralmetia.auth.utils.AuthStore
import com.ralmetia.chat.utils.SNChatServiceProvider
import com.ralmetia.pricing.utils.OBUtils
import com.ralmetia.scanner.utils.ScannerUtils
import dagger.Lazy
import prefs.Preferences

/**
 * The app's services in one object (built by ServiceGraphFactory): the auth state, the API client
 * and the chat connection as they are, every other service made on its first get().
 */
class ServiceGraph(
    val authState: AuthState,
    val letterRepository: Lazy<LetterRepository>,
    val syncManager: Lazy<SyncManager>,
    val contactsCache: Lazy<ContactsCache>,
    val authStore: Lazy<AuthStore>,
    val sessionStorage: Lazy<SessionStorage>,
    val authManager: Lazy<AuthManager>,
    val pushTokenUtils: Lazy<messages2.PushTokenUtils>,
    val countyDatabase: Lazy<CountyDatabase>,
    val apiClient: ApiClient,
    val chatServiceProvider: SNChatServiceProvider,
    val updater: Lazy<Updater>,
    val preferences: Lazy<Preferences>,
    val logUtils: Lazy<LogUtils>,
    val scannerUtils: Lazy<ScannerUtils>,
    val screenshotManager: Lazy<ScreenshotManager>,
    val obUtils: Lazy<OBUtils>,
    val mediaManager: Lazy<MediaManager>,
    val loanAppsRepository: Lazy<LoanAppsRepository>,
    val kManager: Lazy<KManager>,
    val assignmentProvider: Lazy<AssignmentProvider>,
    val formRequestRepository: Lazy<FormRequestRepository>,
    val linkRepository: Lazy<LinkRepository>,
    val responseCache: Lazy<ResponseCache>,
    val channelSummaryCache: Lazy<ChannelSummaryCache>,
    val chatDao: Lazy<ChatDao>,
    val application: Lazy<GlobalApplication>
)
