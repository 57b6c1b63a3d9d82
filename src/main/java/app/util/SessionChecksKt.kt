package app.util

import android.content.Context
import app.core.SessionStorage
import com.ralmetia.core.data.StringKey
import prefs.Preferences

/** A session token is held: the user is through sign-in. */
fun hasSessionToken(context: Context): Boolean = SessionStorage(context).isLoggedIn()

/** The user is signed in, or in the middle of a sign-in the backend knows (an auth attempt is held). */
fun isSignedIn(context: Context): Boolean =
    hasSessionToken(context) || !Preferences(context)[StringKey.AUTH_GUID].isNullOrBlank()
