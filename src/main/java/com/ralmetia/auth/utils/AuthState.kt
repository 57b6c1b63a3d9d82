package com.ralmetia.auth.utils

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The session's sign-in state changes, passed on to whoever listens (SessionChangeHandler). A
 * listener's failure in logOut reaches the caller.
 */
class AuthState : SessionChanges {

    interface Listener {
        fun onLogin()
        fun onLogout()
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    /** Adds the listener once; adding it again changes nothing. */
    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    override fun onLogin() = listeners.forEach { it.onLogin() }

    override fun logOut() = listeners.forEach { it.onLogout() }
}
