/*
 * Launcher whose activity class is TabbedContactsActivity, returned where a ContactPickerActivity
 * subtype is expected.
 */
package app.contact

import app.core.SessionStorage
import app.toast.ActivityLauncher
import com.ralmetia.contacts.controllers.ContactPickerActivity
import com.ralmetia.contacts.controllers.TabbedContactsActivity

class ContactsTabProvider(sessionStorage: SessionStorage) : ActivityLauncher() {

    override fun getActivityClass(): Class<out ContactPickerActivity> {
        return TabbedContactsActivity::class.java
    }
}
