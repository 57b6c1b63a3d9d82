/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no registry
 * this build uses serves. It keeps what the app reports in memory, for the process's lifetime,
 * instead of sending it: the called members only.
 */
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    val recordedExceptions: MutableList<Throwable> = mutableListOf()
    val customKeys: MutableMap<String, String> = linkedMapOf()
    val logs: MutableList<String> = mutableListOf()

    fun recordException(throwable: Throwable) {
        recordedExceptions.add(throwable)
    }

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    fun log(message: String) {
        logs.add(message)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
