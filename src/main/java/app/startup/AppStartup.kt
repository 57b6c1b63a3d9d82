package app.startup

import android.app.Application

class AppStartup {

    companion object Factory {
        /**
         * The app argument is unused, so this call has no effect.
         */
        fun initialize(app: Application) {
            // Nothing to set up.
        }
    }

}
