package com.ralmetia.auth.utils

/** Where the app reports that a user signed in, and asks to sign the user out. */
interface SessionChanges {

    fun onLogin()

    /** Signs the user out; runs the sign-out work on the calling thread and throws if it fails. */
    fun logOut()
}
