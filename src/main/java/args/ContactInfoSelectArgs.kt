package args

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the share flow's contact info selection: whether the e-mail and phone already in
 * the form are offered next to the contact's ones (both by default).
 */
data class ContactInfoSelectArgs(
    val allowEmail: Boolean = true,
    val allowPhone: Boolean = true
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ContactInfoSelectArgs {
            bundle.classLoader = ContactInfoSelectArgs::class.java.classLoader
            return ContactInfoSelectArgs(
                bundle.getBoolean("allowEmail", true),
                bundle.getBoolean("allowPhone", true)
            )
        }
    }
}
