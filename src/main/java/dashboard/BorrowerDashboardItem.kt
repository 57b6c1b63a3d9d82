package dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.loan.Assignment
import app.loan.docs.DocData

/**
 * One entry of a borrower dashboard list (main, folder, completed tasks, loan progress, loan
 * details). app.mapper2's ModelMapper builds them from the dashboard's GraphQL fragments,
 * BorrowerDashboardViewHandler turns each into a view and DashboardItemHandler routes a tap by the
 * entry's kind: buttons, actions (task cards, disclosures), expanders, menus and documents.
 *
 * exportUrl and transactionId, where an entry has them, carry the guids of the loan app and the
 * loan the list was loaded for (the view model passes them so).
 */
sealed class BorrowerDashboardItem {

    /** A heading: title with an optional counter badge. */
    class TextItem(
        val title: String? = null,
        val headingLevel: String? = null,
        val count: Int = 0,
        val countColor: String? = null
    ) : BorrowerDashboardItem()

    /** Vertical space of [height] dp. */
    class SpacerItem(val height: Double) : BorrowerDashboardItem()

    /** A divider line, drawn when [enabled]. */
    class FlagItem(val enabled: Boolean) : BorrowerDashboardItem()

    /** One step of the loan's progress: step [started] of [total]. */
    class LinkItem(
        val started: Int,
        val total: Int,
        val current: Boolean,
        val complete: Boolean,
        val title: String?,
        val subtitle: String?
    ) : BorrowerDashboardItem()

    /** A key/value line of a card; [size] is the text size name. */
    class OptionItem(val key: String?, val value: String?, val size: String?) : BorrowerDashboardItem()

    /**
     * A card: an optional header and its rows; its footer reads [formName] and [formId] is the
     * footer's action (a tap expands into that screen).
     */
    class FormItem(
        val header: TextItem? = null,
        val list: List<BorrowerDashboardItem> = emptyList(),
        val formName: String? = null,
        val formId: String? = null
    ) : ExpandItem(formId)

    /** The header of a document folder. */
    class FolderHeaderItem(
        val title: String?,
        val subtitle: String?,
        val subtitleColor: String?,
        val description: String?
    ) : BorrowerDashboardItem() {
        /** The folder's title, as the activity's toolbar shows it. */
        fun header(): String = title ?: ""
    }

    /** A group of tasks without rows of its own (its tasks come as their own entries). */
    class EmptyBlockItem : BorrowerDashboardItem()

    /** Marks where the local drafts go in a folder list. */
    open class DraftsHeader(val show: Boolean = true) : BorrowerDashboardItem()

    /** The drafts entry of a folder list (a DraftsHeader). */
    class EmptyStateItem(show: Boolean) : DraftsHeader(show)

    /** A tappable button; its [action] says what a tap does. */
    open class ButtonItem(
        val action: String? = null,
        var folderGuid: String? = null,
        var folderName: String? = null
    ) : BorrowerDashboardItem() {
        fun action(): String? = action
        fun folderGuid(): String? = folderGuid
        fun folderName(): String? = folderName
    }

    /** A small button, alone or wrapped in a card. */
    class TextInputItem(
        val title: String?,
        val icon: String?,
        action: String?,
        val actionIcon: String?,
        val wrapInCard: Boolean = true,
        val style: String?,
        val cardColor: String?,
        val exportUrl: String? = null,
        val transactionId: String? = null
    ) : ButtonItem(action)

    /** The "add a document" pane of a folder. */
    class AttachmentItem(
        val icon: String?,
        val text: String?,
        action: String?,
        val exportUrl: String? = null,
        val transactionId: String? = null
    ) : ButtonItem(action)

    /** A card with a message for an empty list; [action] is what its tap does, if anything. */
    class MenuItem(
        val title: String?,
        val subtitle: String?,
        val icon: String?,
        val action: String? = null,
        var folderGuid: String? = null,
        var folderName: String? = null
    ) : BorrowerDashboardItem() {
        fun action(): String? = action
        fun folderGuid(): String? = folderGuid
        fun folderName(): String? = folderName
    }

    /** An entry that expands into another dashboard screen ([action] names which). */
    open class ExpandItem(val action: String?) : BorrowerDashboardItem() {
        fun action(): String? = action
    }

    /**
     * A task to act on: [destination] says where a tap goes, [route] is the web task's route,
     * [guid] the entity it is about; a non-blank [message] is shown instead of acting.
     */
    open class ActionItem(
        val destination: String? = null,
        val route: String? = null,
        val guid: String? = null,
        val title: String? = null,
        val message: String? = null,
        var assignment: Assignment? = null
    ) : BorrowerDashboardItem() {
        fun destination(): String? = destination
        fun route(): String? = route
        fun guid(): String? = guid
        fun title(): String? = title
        fun message(): String? = message
        fun assignment(): Assignment? = assignment
    }

    /** A task card of the dashboard. */
    class TaskCardItem(
        title: String?,
        val subtitle: String?,
        val icon: String?,
        val color: String?,
        action: String?,
        val actionIcon: String?,
        guid: String?,
        val guidType: String?,
        route: String?,
        message: String?,
        assignee: Assignment? = null
    ) : ActionItem(action, route, guid, title, message, assignee)

    /** A disclosure to review or sign; [type] is the kind of disclosure entry. */
    class DisclosureItem(
        val type: String?,
        assignment: Assignment?,
        title: String? = assignment?.title
    ) : ActionItem(START_DISCLOSURE, guid = assignment?.guid, title = title, assignment = assignment)

    /** Acts on a disclosure assignment (an action the user picked for it). */
    class AssignmentAction(action: String, assignment: Assignment?) :
        ActionItem(action, guid = assignment?.guid, title = assignment?.title, assignment = assignment)

    /**
     * A document of a folder: a server document or a local draft ([docData] set). Its submit state
     * is observed by the document's card; copies share it.
     */
    data class DocumentItem(
        var name: String? = null,
        val statusLabel: String? = null,
        val statusColor: String? = null,
        val action: String? = null,
        val iconName: String? = null,
        val url: String? = null,
        val guid: String? = null,
        val reason: String? = null,
        val exportUrl: String? = null,
        val transactionId: String? = null,
        val docData: DocData? = null,
        val submitStatus: MutableLiveData<SubmitState> = MutableLiveData()
    ) : BorrowerDashboardItem() {

        /** A local draft: named after it, edited on tap. */
        constructor(draft: DocData) : this(
            name = draft.name ?: draft.title,
            action = EDIT_DOCUMENT,
            iconName = DRAFT_ICON,
            guid = draft.guid,
            docData = draft
        )

        enum class SubmitState { SUBMITTING, SUBMITTED, FAILED }

        class SubmitInfo(val state: SubmitState?)

        var selected = false
        var isSubmitting = false
        var isHidden = false
        private var draftUsed = false

        val status: LiveData<SubmitState> get() = submitStatus
        val cardData: LiveData<SubmitState> get() = submitStatus
        fun cardData(): LiveData<SubmitState> = submitStatus
        fun liveData(): LiveData<SubmitState> = submitStatus
        fun submitInfo() = SubmitInfo(submitStatus.value)

        /** Server documents and drafts match by this id: the document's guid, or the draft's assignment. */
        fun documentId(): String? = if (docData != null) docData.assignmentId else guid
        val cardId: String? get() = documentId()
        val isTaskCompleted: Boolean
            get() = submitStatus.value == SubmitState.SUBMITTED || statusLabel.equals(COMPLETED, true)

        fun isDraft() = docData != null
        fun setDraftUsed(used: Boolean) { draftUsed = used }
        /** A draft already shown in place of the server document it belongs to. */
        fun isAssociatedUpload() = isDraft() && draftUsed

        fun hasStatus() = !statusLabel.isNullOrBlank()
        fun title(): String? = name
        fun statusLabel(): String? = statusLabel
        fun statusColor(): String = statusColor ?: DEFAULT_STATUS_COLOR
        fun iconName(): String? = iconName
        fun action(): String? = action
        fun name(): String? = name
        fun url(): String? = url
        fun guid(): String? = guid
        fun reason(): String? = reason
        fun loanAppId(): String? = exportUrl
        fun loanId(): String? = transactionId
        fun loanItem(): DocData? = docData
        fun docData(): DocData? = docData
    }

    companion object {
        const val START_DISCLOSURE = "startDisclosureAssignment"
        const val EDIT_DOCUMENT = "editDocument"
        /** A draft's card icon (a drawable the app holds; server documents name theirs). */
        const val DRAFT_ICON = "sn-icon-document"
        const val COMPLETED = "completed"
        const val DEFAULT_STATUS_COLOR = "#5F6368"
    }
}
