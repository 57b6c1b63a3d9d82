package app.contacts

import android.view.View
import app.contact.LetterTileProvider
import app.contacts3.Contact
import app.documents.PicassoUtils

/** A contact row of the contacts list (contact_line): picture or letter tile, name, click. */
class ContactHolder(
    view: View,
    picassoUtils: PicassoUtils,
    tileProvider: LetterTileProvider,
    tileSize: Int
) : BaseContactHolder(view) {

    private val row = ContactViewHolder(view, tileProvider, picassoUtils, tileSize)

    override fun bindContent(model: Contact?, clickSubject: ((Contact) -> Unit)?) = row.bind(model, clickSubject)
}
