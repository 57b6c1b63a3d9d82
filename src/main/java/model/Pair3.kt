package model

import app.contacts3.ContactInfo
import app.contacts3.ContactResult

/**
 * What the profile screen's tabs are built from: the shown [contact] and its [links]. The actions
 * tab is shown only when there are links to act on.
 */
data class Pair3(val contact: ContactInfo, val links: ContactResult) {

    fun hasActions(): Boolean = links.isNotEmpty()
}
