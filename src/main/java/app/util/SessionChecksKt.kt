package app.util

import android.content.Context
import app.core.SessionStorage
import com.ralmetia.core.data.StringKey
import com.ralmetia.loans.client.AppResources.R
import prefs.Preferences

/** A session token is held: the user is through sign-in. */
fun hasSessionToken(context: Context): Boolean = SessionStorage(context).isLoggedIn()

/** The user is signed in, or in the middle of a sign-in the backend knows (an auth attempt is held). */
fun isSignedIn(context: Context): Boolean =
    hasSessionToken(context) || !Preferences(context)[StringKey.AUTH_GUID].isNullOrBlank()

@JvmName("hasSessionTokenOf")
fun Context.hasSessionToken(): Boolean = hasSessionToken(this)

@JvmName("isSignedInOf")
fun Context.isSignedIn(): Boolean = isSignedIn(this)

/**
 * The message a signed-out user is shown where an action needs an account (every caller shows it
 * when isSignedIn is false).
 */
fun Context.getSignInRequiredMessage(): String = getString(R.string.sign_in_required)

@JvmName("signInRequiredMessageOf")
fun getSignInRequiredMessage(context: Context): String = context.getSignInRequiredMessage()
