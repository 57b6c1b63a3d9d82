package cv

import nu.pattern.OpenCV

/**
 * Loads OpenCV's native library once per process (the library jar carries it for Linux on x86_64
 * and Arm; nu.pattern.OpenCV picks the one for this machine).
 */
class OManager {

    fun load() {
        synchronized(OManager::class.java) {
            if (!loaded) {
                OpenCV.loadLocally()
                loaded = true
            }
        }
    }

    companion object {
        @Volatile
        private var loaded = false
    }
}
