package app.loan

import app.network.RetrofitConverters

/**
 * One row of a loan's details screen, as the loan-details query describes it: a task to act on
 * ([LoanActionDetail]), a status, progress or alert row, a button, a key/value line, a divider or
 * a group of rows that opens and closes ([GroupToggleAction]). Rows of one group share an [id]
 * ([setId]); a group's own id is "group" followed by that id.
 */
sealed class DocFolder {

    private var rowId: String = ""

    val id: String get() = rowId

    fun setId(id: String) {
        rowId = id
    }

    /** A task of the loan: a doc folder, a document, a disclosure assignment, a form, ... */
    data class LoanActionDetail(
        val type: LoanActionType? = null,
        val title: String? = null,
        val guid: String? = null,
        val buttonLabel: String? = null,
        val enabled: Boolean = false,
        val readOnly: Boolean = false,
        val complete: Boolean = false,
        val status: String? = null,
        val actionIcon: String? = null,
        val assignment: Assignment? = null,
        val loanDoc: Document? = null,
        val loanGuid: String? = null,
        val loanAppGuid: String? = null,
        val loanActionGuid: String? = null
    ) : DocFolder() {

        enum class LoanActionType {
            ADD_TASK,
            CONTINUE_LOAN_APP,
            DISCLOSURE_ASSIGNMENT,
            LOAN_DOC,
            LOAN_DOC_FOLDER,
            CUSTOM_FORM_REQUEST
        }
    }

    /** A label and its value; [style] says how the line is drawn. */
    data class KeyValueItem(
        val key: String? = null,
        val value: String? = null,
        val style: Style = Style.NORMAL
    ) : DocFolder() {

        enum class Style {
            NORMAL,
            BOLD,
            HIGHLIGHT;

            companion object {
                /** The style of that name in any case; NORMAL for null or an unknown name. */
                fun from(name: String?): Style = entries.firstOrNull { it.name.equals(name, true) } ?: NORMAL
            }
        }
    }

    /** A task for the borrower outside the loan's documents, shown in the borrower-task web view. */
    data class BorrowerTaskAction(
        val type: Type? = null,
        val title: String? = null,
        val isComplete: Boolean = false,
        val taskGuid: String? = null
    ) : DocFolder() {

        enum class Type(val routeName: String) {
            EVIDENCE_OF_INSURANCE("evidence_of_insurance")
        }

        /** The JSON route the web view navigates to: the task's kind and guid. */
        val route: String
            get() = RetrofitConverters.toJsonString(mapOf("name" to type?.routeName, "task_guid" to taskGuid))
    }

    /** Ask for access to a loan the user cannot see yet; [loanAppGuid] holds the guid to ask for. */
    data class RequestAccessAction(
        val title: String? = null,
        val text: String? = null,
        val buttonText: String? = null,
        val loanAppGuid: String? = null
    ) : DocFolder()

    /** The loan's progress through its steps. */
    data class LoanProgressAction(
        val isComplete: Boolean = false,
        val hasNext: Boolean = false,
        val count: Int? = null,
        val title: String? = null,
        val showNext: Boolean = false,
        val enabled: Boolean = false,
        val subtitle: String? = null,
        val buttonText: String = "",
        val text: String = "",
        val step: Int = -1
    ) : DocFolder()

    /**
     * The take-a-picture and send-a-file buttons for a new document; the row tapped sets
     * [isTakePicture] or [isSendFile], the [documentName] and where it was tapped ([origin]).
     */
    data class DocumentSendAction(
        val title: String? = null,
        val subtitle: String? = null,
        val appUserGuid: String? = null,
        val loanGuid: String? = null,
        val loanAppGuid: String? = null,
        val loanType: String? = null,
        val isTakePicture: Boolean = false,
        val isSendFile: Boolean = false,
        val documentName: String? = null,
        val origin: String? = null
    ) : DocFolder()

    /** A button that starts a new loan application. */
    data class NewLoanAppAction(
        val text: String? = null,
        val url: String? = null,
        val type: NewLoanAppType? = null
    ) : DocFolder() {

        enum class NewLoanAppType {
            CREATE_NEW_LOAN_APP
        }
    }

    /** A header with a [count] of items needing attention, at a [level]. */
    data class AlertAction(
        val title: String? = null,
        val level: Level = Level.INFO,
        val count: Int = 0,
        val message: String? = null,
        val status: String? = null,
        val guid: String? = null
    ) : DocFolder() {

        enum class Level {
            INFO,
            WARNING,
            ERROR;

            companion object {
                /** The level of that name in any case; INFO for null or an unknown name. */
                fun from(name: String?): Level = entries.firstOrNull { it.name.equals(name, true) } ?: INFO
            }
        }
    }

    /** A request for more information from the borrower. */
    data class RequestInfoAction(
        val title: String? = null,
        val text: String? = null,
        val loanAppGuid: String? = null
    ) : DocFolder()

    /** A group of rows, shown under its [title] while [isExpanded]. */
    data class GroupToggleAction(
        val title: String? = null,
        val actions: List<DocFolder?> = emptyList()
    ) : DocFolder() {
        var isExpanded: Boolean = false
    }

    /** The loan application's status, with a link to open it. */
    data class LoanAppLinkAction(
        val title: String? = null,
        val buttonText: String? = null,
        val loanAppGuid: String? = null,
        val loanGuid: String? = null,
        val description: String? = null,
        val enabled: Boolean = false
    ) : DocFolder()

    /** A separator line. */
    data class DividerAction(val showLine: Boolean = true) : DocFolder()

    /** A link to a document request, fetched when tapped; [isCompleted] once it was answered. */
    data class DocLinkRequestAction(
        val requestGuid: String = "",
        val isCompleted: Boolean = false
    ) : DocFolder()

    /** A notice that opens the loan it is about. */
    data class NoticeAction(
        val title: String? = null,
        val loanGuid: String? = null
    ) : DocFolder()
}
