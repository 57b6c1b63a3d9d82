package util

import android.content.Context
import com.ralmetia.core.data.LongPrefKey
import prefs.Preferences

/**
 * A profile has been loaded and stored on this device: ProfileRepository stamps
 * LAST_PROFILE_UPDATE each time it saves one.
 */
fun Context.isProfileFlagSet(): Boolean = Preferences(this).getLong(LongPrefKey.LAST_PROFILE_UPDATE) > 0L
