/*
 * Constructs a new ProfileRepository from six caller-supplied dependencies, passing each through
 * unchanged.
 */
package app.di

import com.ralmetia.GlobalApplication
import app.documents.PicassoUtils
import app.network.ApiClient
import prefs.Preferences
import app.contacts2.ProfileCache
import app.contact.ProfileRepository
import app.core.SessionStorage

/**
 * Repository module for data access layer
 */
class RepositoryModule {

    /**
     * Provides ProfileRepository with all its dependencies
     */
    fun provideRepository(
        app: GlobalApplication,
        prefs: Preferences,
        sessionStorage: SessionStorage,
        picassoUtils: PicassoUtils,
        serviceProvider: ApiClient,
        profileCache: ProfileCache
    ): ProfileRepository {
        // Arguments are passed by position, so their order must match the ProfileRepository
        // constructor. The six declared parameter types all differ.
        return ProfileRepository(
            app,
            prefs,
            sessionStorage,
            picassoUtils,
            serviceProvider,
            profileCache
        )
    }
}
