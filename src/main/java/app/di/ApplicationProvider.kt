/*
 * Keeps the GlobalApplication given at construction and returns that same instance from both
 * getters.
 */
package app.di

import com.ralmetia.GlobalApplication

class ApplicationProvider(private val application: GlobalApplication) {
    fun getCurrentApplication(): GlobalApplication = application

    fun provideApplication(): GlobalApplication = getCurrentApplication()
}
