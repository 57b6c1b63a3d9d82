package portal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.loan.docs.DocData

/**
 * One entry of the borrower's document portal (its main list, a folder's list, the drafts not sent
 * yet): headings, spacers, buttons, the banner of an empty list, the slider of folder cards and the
 * documents. valvorio.ValvoRioViewHandler turns each into a view, ValvoRioClickUtils acts on a tap.
 */
sealed class FolderItem {

    /** A heading, with an optional count. */
    class Header(val title: String?, val headingLevel: String? = null, val count: Int = 0) : FolderItem()

    /** Vertical space of [height] dp. */
    class Spacer(val height: Double) : FolderItem()

    /** A small button; [action] says what a tap does. */
    class SmallButton(
        val title: String?,
        val icon: String?,
        val action: String?,
        val actionIcon: String?,
        val wrapInCard: Boolean = true,
        val style: String? = null,
        val cardColor: String? = null
    ) : FolderItem()

    /** The banner of an empty list: [image] is the illustration's name. */
    class HeroBanner(
        val title: String?,
        val subtitle: String?,
        val image: String?,
        val fullScreen: Boolean,
        val wrapInCard: Boolean = true
    ) : FolderItem()

    /** A row of folder cards. */
    class CardSlider(val title: String?, val items: List<Card>) : FolderItem()

    /**
     * A folder card of a slider; its [guid] names the folder, or the kind of card ("not-sent": the
     * drafts), and its subtitle may be rewritten (the drafts' count).
     */
    class Card(val guid: String, val title: String?, var subtitle: String?, val image: String?) : FolderItem() {
        val type: String get() = guid
    }

    /**
     * A document: one on the server ([guid]), a local draft ([doc], sent on submit) or a disclosure
     * to go on with ([docType] "disclosure_doc", [canSignDoc] the assignment's guid). Its send state
     * is observed by its card; copies share it.
     */
    data class DocumentItem(
        val guid: String? = null,
        var title: String? = null,
        val subtitle: String? = null,
        val docType: String? = null,
        val canSignDoc: String? = null,
        val doc: DocData? = null,
        val color: String = DEFAULT_COLOR,
        val icon: String? = DOCUMENT_ICON,
        val actionIcon: String? = ACTION_ICON,
        val status: MutableLiveData<DocumentStatus> = MutableLiveData()
    ) : FolderItem() {

        /** A local draft, named after it. */
        constructor(draft: DocData) : this(guid = draft.guid, title = draft.name ?: draft.title, doc = draft)

        enum class DocumentStatus { SUBMITTING, SUBMITTED, FAILED }

        val liveDocument: LiveData<DocumentStatus> get() = status

        /** What is sent for a draft; null for a server document. */
        val submission: DocData? get() = doc
    }

    companion object {
        const val DEFAULT_COLOR = "#1E88E5"
        const val DOCUMENT_ICON = "sn-icon-document"
        const val ACTION_ICON = "sn-icon-chevron-right"
        const val NOT_SENT = "not-sent"
        const val DISCLOSURE_DOC = "disclosure_doc"
    }
}
