package app.di

import android.annotation.SuppressLint
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralmetia.GlobalApplication
import strings.StringUtils

/**
 * Provides the FirebaseAnalytics instance tagged with the user's group.
 */
class AnalyticsModule {

    /**
     * Lint flags the analytics call for the permissions it needs. This annotation only silences
     * that check and grants nothing at runtime.
     */
    @SuppressLint("MissingPermission")
    fun provideFirebaseAnalytics(
        app: GlobalApplication
    ): FirebaseAnalytics {
        // getInstance returns a process-wide singleton, so the user property set below is seen by
        // every holder of FirebaseAnalytics.
        val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(app)

        // Users without a group are reported under a generic group
        if (StringUtils.isNullOrEmpty(app.appInfo.groupId)) {
            analytics.setUserProperty("group_id", "generic")
        } else {
            analytics.setUserProperty("group_id", app.appInfo.groupId)
        }

        return analytics
    }
}
