/*
 * Converts Apollo loan-details query responses into a flat list of DocFolder display items. Each
 * Response extension reads the shared context (the app user, loan and loan application guids) and
 * the row list, then passes every row with that context to mapDetailsItem. mapDetailsItem switches
 * on the row's GraphQL __typename and hands the matching fragment to one mapper per row kind, and
 * a loan task switches again on its inner task type. Group rows map their child rows through
 * mapGroupItems and tag them with a generated id. A row whose expected fragment is absent yields
 * null, and the top-level mappers drop those nulls at the end.
 */
package app.mapper

import app.loan.Assignment
import app.loan.AssignmentItem
import app.loan.DocFolder
import app.loan.DocFolder.AlertAction
import app.loan.DocFolder.BorrowerTaskAction
import app.loan.DocFolder.DividerAction
import app.loan.DocFolder.DocumentSendAction
import app.loan.DocFolder.GroupToggleAction
import app.loan.DocFolder.KeyValueItem
import app.loan.DocFolder.LoanActionDetail
import app.loan.DocFolder.LoanAppLinkAction
import app.loan.DocFolder.LoanProgressAction
import app.loan.DocFolder.NewLoanAppAction
import app.loan.DocFolder.RequestAccessAction
import app.loan.DocFolder.RequestInfoAction
import app.loan.Document
import app.loan.LoanDocStatus
import app.loan.LoanId
import app.loan.LoanType
import app.loan2.AddLoanTaskFragment as LoanDetailsAddLoanTaskFragment
import app.loan2.LoanDetailsBorrowerTasksFragment
import app.loan2.LoanDetailsButtonFragment
import app.loan2.LoanDetailsContextFragment
import app.loan2.CustomFormRequestFragment as LoanDetailsCustomFormRequestFragment
import app.loan2.LoanDetailsDisclosuresFragment as LoanDetailsDisclosureAssignmentFragment
import app.loan2.LoanDetailsDividerFragment
import app.loan2.LoanDetailsGrantOrRevokeAccessFragment
import app.loan2.LoanDetailsGroupFragment
import app.loan2.LoanDetailsHeaderFragment
import app.loan2.LoanDetailsKeyValuesFragment
import app.loan2.LoanDetailsLoanTaskFragment
import app.loan2.LoanDetailsLoanProgressFragment as LoanDetailsProgressFragment
import app.loan2.LoanDetailsRequestInfoFragment
import app.loan2.LoanDetailsRowsFragment
import app.loan2.LoanDetailsLoanApplicationStatusFragment as LoanDetailsStatusFragment
import app.loan2.LoanDetailsUploadButtonsFragment
import app.loan2.LoanDetailsLoanDocFolderFragment
import app.loan2.LoanDetailsLoanDocFragment as LoanDocFragment
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import com.apollographql.apollo.api.Response
import java.util.Calendar
import java.util.UUID
import unnamed.DocsInFolderQuery
import unnamed.LoanDetailsLoanDocumentsQuery
import unnamed.LoanDetailsQuery
import unnamed.LoanProgressQuery

/**
 * Returns an empty list when data, the details or the row list is missing. It reads the context
 * once and shares it with every row, so all rows see the same loan and loan application guids.
 */
fun Response<LoanDetailsQuery.Data>.mapDetailsWithTasks(): List<DocFolder> {
    val details = mutableListOf<DocFolder?>()

    val context = data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsContextFragment?.loanDetailsContext

    // map is used only for its side effect of filling details. Each row can contribute zero, one
    // or several items, because key-value rows expand.
    data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsRowsFragment?.loanDetailsRows
        ?.map {
            details.addAll(
                it.mapDetailsItem(context)
            )
        }

    // Drops the nulls produced by rows whose typed fragment was absent, so callers never see a
    // null entry.
    return details.filterNotNull()
}

/**
 * Emits one KeyValueItem per entry, in server order. A null keyValues list gives an empty result.
 */
fun LoanDetailsKeyValuesFragment.AsLoanDetailsKeyValues.mapKeyValueItems(): List<DocFolder> {
    val docs = mutableListOf<DocFolder>()

    for (keyValue in this.keyValues.orEmpty()) {
        docs.add(
            KeyValueItem(
                key = keyValue.key,
                value = keyValue.value,
                style = KeyValueItem.Style.from(keyValue.type)
            )
        )
    }
    return docs
}

/**
 * Follows the same path as mapDetailsWithTasks for a DocsInFolderQuery response. It returns an
 * empty list when the response has no data.
 */
fun Response<DocsInFolderQuery.Data>.mapDetailsItems(): List<DocFolder> {
    val details = mutableListOf<DocFolder?>()

    val context = data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsContextFragment?.loanDetailsContext

    data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsRowsFragment?.loanDetailsRows
        ?.forEach { details.addAll(it.mapDetailsItem(context)) }

    return details.filterNotNull()
}

/**
 * Follows the same context-then-rows path for LoanDetailsLoanDocumentsQuery. Only the response
 * type differs.
 */
fun Response<LoanDetailsLoanDocumentsQuery.Data>.mapDetailsSections(): List<DocFolder> {
    val sections = mutableListOf<DocFolder?>()

    val context = data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsContextFragment?.loanDetailsContext

    data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsRowsFragment?.loanDetailsRows
        ?.forEach { sections.addAll(it.mapDetailsItem(context)) }

    return sections.filterNotNull()
}

/**
 * Follows the same context-then-rows path for LoanProgressQuery. A missing context still maps the
 * rows, and every guid drawn from the context is then null.
 */
fun Response<LoanProgressQuery.Data>.mapDetailsBody(): List<DocFolder> {
    val bodyItems = mutableListOf<DocFolder?>()

    val context = data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsContextFragment?.loanDetailsContext

    data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsRowsFragment?.loanDetailsRows
        ?.forEach { bodyItems.addAll(it.mapDetailsItem(context)) }

    return bodyItems.filterNotNull()
}

/**
 * Returns a list rather than one item because a KeyValues row expands into several entries. An
 * unknown __typename adds an empty KeyValueItem, so the row still takes a slot. A known type whose
 * as-fragment is null adds null, which the callers filter out.
 */
fun LoanDetailsRowsFragment.LoanDetailsRow.mapDetailsItem(context: LoanDetailsContextFragment.LoanDetailsContext?): List<DocFolder?> {
    val details = mutableListOf<DocFolder?>()

    when (__typename) {
        "LoanDetailsLoanApplicationStatus" -> details.add(fragments.loanDetailsLoanApplicationStatusFragment.asLoanDetailsLoanApplicationStatus?.mapLoanApplicationStatus(context))
        "LoanDetailsDivider" -> details.add(fragments.loanDetailsDividerFragment.asLoanDetailsDivider?.mapDivider())
        "LoanDetailsBorrowerTask" -> details.add(fragments.loanDetailsBorrowerTasksFragment.mapBorrowerTask())
        "LoanDetailsLoanTask" -> details.add(fragments.loanDetailsLoanTaskFragment.asLoanDetailsLoanTask?.mapLoanTask(context))
        "LoanDetailsGrantOrRevokeAccess" -> details.add(fragments.loanDetailsGrantOrRevokeAccessFragment.asLoanDetailsGrantOrRevokeAccess?.mapGrantOrRevokeAccess())
        "LoanDetailsLoanProgress" -> details.add(fragments.loanDetailsLoanProgressFragment.asLoanDetailsLoanProgress?.mapLoanProgress())
        "LoanDetailsUploadButtons" -> details.add(fragments.loanDetailsUploadButtonsFragment.asLoanDetailsUploadButtons?.mapUploadButtons(context))
        "LoanDetailsButton" -> details.add(fragments.loanDetailsButtonFragment.asLoanDetailsButton?.mapButton())
        "LoanDetailsHeader" -> details.add(fragments.loanDetailsHeaderFragment.asLoanDetailsHeader?.mapHeader())
        "LoanDetailsKeyValues" -> fragments.loanDetailsKeyValuesFragment.asLoanDetailsKeyValues?.let { details.addAll(it.mapKeyValueItems()) }
        "LoanDetailsRequestInfo" -> details.add(fragments.loanDetailsRequestInfoFragment.asLoanDetailsRequestInfo?.mapRequestInfo(context))
        "LoanDetailsGroup" -> details.add(fragments.loanDetailsGroupFragment.asLoanDetailsGroup?.mapGroup(context))
        else -> details.add(KeyValueItem())
    }
    return details
}

/**
 * Never returns null. Only an EvidenceOfInsuranceTask gets a typed action, and every other task
 * type gets a default BorrowerTaskAction.
 */
fun LoanDetailsBorrowerTasksFragment.mapBorrowerTask(): DocFolder {
    return if (asLoanDetailsBorrowerTask?.task?.__typename == "EvidenceOfInsuranceTask") {
        val task = asLoanDetailsBorrowerTask?.task?.fragments?.evidenceOfInsuranceTaskFragment?.asEvidenceOfInsuranceTask

        BorrowerTaskAction(
            type = BorrowerTaskAction.Type.EVIDENCE_OF_INSURANCE,
            title = null,
            isComplete = task?.completed ?: false,
            taskGuid = task?.guid
        )
    } else BorrowerTaskAction()
}

/**
 * The server's actionText becomes the button text, and text is always left null.
 */
fun LoanDetailsGrantOrRevokeAccessFragment.AsLoanDetailsGrantOrRevokeAccess.mapGrantOrRevokeAccess(): DocFolder {
    return RequestAccessAction(
        title = this.title,
        text = null,
        buttonText = this.actionText,
        loanAppGuid = this.grantOrRevokeLoanGuid
    )
}

/**
 * hasNext compares the milestone's step with the total count, with a missing value read as 0. For
 * example, step 3 of 5 gives true and step 5 of 5 gives false. If only the step is missing, the
 * result is true whenever the total is above 0. Note that the step field itself falls back to -1,
 * not 0.
 */
fun LoanDetailsProgressFragment.AsLoanDetailsLoanProgress.mapLoanProgress(): DocFolder {
    return LoanProgressAction(
        isComplete = this.milestone?.completed ?: false,
        hasNext = (this.milestone?.loan_milestone_definition?.step ?: 0) < (this.totalMilestoneCount ?: 0),
        count = this.totalMilestoneCount,
        title = this.milestone?.loan_milestone_definition?.name,
        showNext = this.displayAccessory ?: false,
        enabled = this.milestone?.isCurrentMilestone ?: false,
        subtitle = this.milestone?.loan_milestone_definition?.description,
        buttonText = this.milestone?.status ?: "",
        text = this.milestone?.loan_milestone_definition?.description ?: "",
        step = this.milestone?.loan_milestone_definition?.step ?: -1
    )
}

/**
 * The upload action takes every guid from the shared context, not from the row. Only the disabled
 * message comes from the row itself.
 */
fun LoanDetailsUploadButtonsFragment.AsLoanDetailsUploadButtons.mapUploadButtons(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    return DocumentSendAction(
        title = null,
        subtitle = this.disabledMessage,
        appUserGuid = context?.appUserGuid,
        loanGuid = context?.loanGuid,
        loanAppGuid = context?.loanAppGuid,
        loanType = if (context?.loanGuid != null) LoanType.LOAN.name else LoanType.LOAN_APP.name,
    )
}

/**
 * Only the action string "createNewLoanApp" produces a populated action, with the row's icon
 * passed as the url. Any other action gives a default NewLoanAppAction.
 */
fun LoanDetailsButtonFragment.AsLoanDetailsButton.mapButton(): DocFolder {
    return if (this.action == "createNewLoanApp") {
        NewLoanAppAction(
            text = this.title,
            url = this.icon,
            type = NewLoanAppAction.NewLoanAppType.CREATE_NEW_LOAN_APP
        )
    } else NewLoanAppAction()
}

/**
 * A missing badge count becomes 0. The level is derived from the row's type string through
 * Level.from.
 */
fun LoanDetailsHeaderFragment.AsLoanDetailsHeader.mapHeader(): DocFolder {
    return AlertAction(
        title = this.title,
        level = AlertAction.Level.from(this.type),
        count = this.badgeCount ?: 0,
        message = null,
        status = null
    )
}

/**
 * The row's buttonText is stored as the action's text, and the loan application guid comes from
 * the context, not the row.
 */
fun LoanDetailsRequestInfoFragment.AsLoanDetailsRequestInfo.mapRequestInfo(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    return RequestInfoAction(
        title = this.title,
        text = this.buttonText,
        loanAppGuid = context?.loanAppGuid,
    )
}

/**
 * The child rows are mapped before the id is set, and mapGroupItems stamps the children with the
 * same timestamp.
 */
fun LoanDetailsGroupFragment.AsLoanDetailsGroup.mapGroup(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    // The timestamp, with a random suffix, is taken once and used both for the group id and for
    // every row inside it, so the group and its rows can be matched up.
    val timeStamp = Calendar.getInstance().time.toString() + UUID.randomUUID().toString()

    val action: DocFolder = GroupToggleAction(title = this.title, actions = this.rows.mapGroupItems(context, timeStamp))
    // The group's own id is "group" plus the timestamp, and its rows get the bare timestamp, so a
    // row id never equals its group id. The random suffix keeps groups mapped within the same
    // second apart.
    action.setId("group$timeStamp")

    return action
}

/**
 * Mirrors the dispatch in mapDetailsItem except that there is no LoanDetailsGroup branch. A group
 * nested in a group therefore falls to the else branch and becomes an empty KeyValueItem.
 */
fun List<LoanDetailsGroupFragment.LoanDetailsRow>.mapGroupItems(context: LoanDetailsContextFragment.LoanDetailsContext?, id: String): List<DocFolder?> {
    val actions = mutableListOf<DocFolder?>()

    this.forEach {
        when (it.__typename) {
            "LoanDetailsLoanApplicationStatus" -> actions.add(it.fragments.loanDetailsLoanApplicationStatusFragment.asLoanDetailsLoanApplicationStatus?.mapLoanApplicationStatus(context))
            "LoanDetailsDivider" -> actions.add(it.fragments.loanDetailsDividerFragment.asLoanDetailsDivider?.mapDivider())
            "LoanDetailsBorrowerTask" -> actions.add(it.fragments.loanDetailsBorrowerTasksFragment.mapBorrowerTask())
            "LoanDetailsLoanTask" -> actions.add(it.fragments.loanDetailsLoanTaskFragment.asLoanDetailsLoanTask?.mapLoanTask(context))
            "LoanDetailsGrantOrRevokeAccess" -> actions.add(it.fragments.loanDetailsGrantOrRevokeAccessFragment.asLoanDetailsGrantOrRevokeAccess?.mapGrantOrRevokeAccess())
            "LoanDetailsLoanProgress" -> actions.add(it.fragments.loanDetailsLoanProgressFragment.asLoanDetailsLoanProgress?.mapLoanProgress())
            "LoanDetailsUploadButtons" -> actions.add(it.fragments.loanDetailsUploadButtonsFragment.asLoanDetailsUploadButtons?.mapUploadButtons(context))
            "LoanDetailsButton" -> actions.add(it.fragments.loanDetailsButtonFragment.asLoanDetailsButton?.mapButton())
            "LoanDetailsHeader" -> actions.add(it.fragments.loanDetailsHeaderFragment.asLoanDetailsHeader?.mapHeader())
            "LoanDetailsKeyValues" -> it.fragments.loanDetailsKeyValuesFragment.asLoanDetailsKeyValues?.let { values -> actions.addAll(values.mapKeyValueItems()) }
            "LoanDetailsRequestInfo" -> actions.add(it.fragments.loanDetailsRequestInfoFragment.asLoanDetailsRequestInfo?.mapRequestInfo(context))
            else -> actions.add(KeyValueItem())
        }
    }

    // every item of the group shares the group's id
    actions.filterNotNull().forEach { it.setId(id) }

    return actions
}

/**
 * guid carries the add-task's borrowerId. loanActionGuid prefers the add-task's own loanGuid and
 * falls back to its loanAppGuid. The context guids are copied separately.
 */
fun LoanDetailsAddLoanTaskFragment.mapAddLoanTask(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    return LoanActionDetail(
        type = LoanActionDetail.LoanActionType.ADD_TASK,
        guid = this.asLoanDetailsAddLoanTask?.borrowerId,
        loanGuid = context?.loanGuid,
        loanAppGuid = context?.loanAppGuid,
        loanActionGuid = this.asLoanDetailsAddLoanTask?.loanGuid ?: this.asLoanDetailsAddLoanTask?.loanAppGuid
    )
}

/**
 * Dispatches on the inner task's __typename. A continue-loan-app task puts the same guid into both
 * guid and loanAppGuid. An unknown task type gives a default LoanActionDetail.
 */
fun LoanDetailsLoanTaskFragment.AsLoanDetailsLoanTask.mapLoanTask(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    return when (task.__typename) {
        "LoanDocFolder" -> task.fragments.loanDetailsLoanDocFolderFragment.mapLoanDocFolder(context)
        "CustomFormRequest" -> task.fragments.loanDetailsCustomFormRequestFragment.mapCustomFormRequest()
        "LoanDetailsContinueLoanApp" -> LoanActionDetail(
            type = LoanActionDetail.LoanActionType.CONTINUE_LOAN_APP,
            guid = task.fragments.loanDetailsContinueLoanAppFragment.asLoanDetailsContinueLoanApp?.guid,
            actionIcon = null,
            loanAppGuid = task.fragments.loanDetailsContinueLoanAppFragment.asLoanDetailsContinueLoanApp?.guid,
        )
        "LoanDetailsAddLoanTask" -> task.fragments.loanDetailsAddLoanTaskFragment.mapAddLoanTask(context)
        "DisclosureAssignment" -> task.fragments.loanDetailsDisclosuresFragment.mapDisclosureAssignment()
        "LoanDoc" -> task.fragments.loanDetailsLoanDocFragment.mapLoanDoc(context)
        else -> LoanActionDetail()
    }
}

/**
 * enabled is true only when disclosuresCompleted is explicitly false, so a missing flag leaves the
 * action disabled. The name and sublabel appear both on the action and inside the Assignment.
 */
fun LoanDetailsDisclosureAssignmentFragment.mapDisclosureAssignment(): DocFolder {
    val disclosure = asDisclosureAssignment
    return LoanActionDetail(
        type = LoanActionDetail.LoanActionType.DISCLOSURE_ASSIGNMENT,
        title = disclosure?.disclosuresName,
        guid = disclosure?.disclosuresGuid,
        buttonLabel = disclosure?.disclosuresSublabel,
        enabled = disclosure?.disclosuresCompleted == false,
        assignment = Assignment(
            title = disclosure?.disclosuresName ?: "",
            status = disclosure?.disclosureStatus?.toString() ?: "",
            description = disclosure?.disclosuresSublabel ?: "",
            contact = disclosure?.assignee?.let {
                // The assignee type "loan_borrower" is translated to "borrower", and any other
                // value is used as is to find a ContactType by its value, with APP_USER as the
                // fallback when nothing matches. The full name splits at the last space: "Ann
                // Marie Lee" gives first name "Ann Marie" and last name "Lee". A single word "Ann"
                // gives first name "Ann" and an empty last name. A null assignee yields an
                // APP_USER contact with empty fields.
                Contact.Contact(
                    id = ContactId(
                        type = ContactType.entries.firstOrNull { type -> type.value == when (it.assigneeContactType) {
                            "loan_borrower" -> "borrower"
                            else -> it.assigneeContactType ?: ""
                        } } ?: ContactType.APP_USER, guid = it.assigneeGuid ?: ""
                    ),
                    firstName = it.assigneefullName?.substringBeforeLast(" ") ?: "",
                    phone = it.assigneePhone ?: "",
                    lastName = it.assigneefullName?.substringAfterLast(" ", "") ?: "",
                    email = it.assigneeEmail ?: ""
                )
            } ?: Contact.Contact(
                id = ContactId(
                    type = ContactType.APP_USER
                ),
                firstName = "",
                phone = "",
                lastName = "",
                email = ""
            ),
            items = asDisclosureAssignment?.disclosuresUserAssignments?.map {
                // A null assignment entry maps to empty title and name. The item guid is always
                // empty.
                AssignmentItem(
                    title = it?.assignmentLabel ?: "",
                    name = it?.assignmentType ?: "",
                    guid = ""
                )
            } ?: emptyList(),
            guid = asDisclosureAssignment?.disclosuresGuid ?: ""
        )
    )
}

/**
 * image_url fills both fileName and url. The status string is parsed by LoanDocStatus.from,
 * falling back to UNDEFINED. Both a loan id and a loan-app id are always built, with an empty guid
 * whenever the context lacks that value.
 */
fun LoanDocFragment.mapLoanDoc(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    return LoanActionDetail(
        type = LoanActionDetail.LoanActionType.LOAN_DOC,
        status = asLoanDoc?.status,
        loanDoc = Document(
            guid = asLoanDoc?.loanDocGuid ?: "",
            name = asLoanDoc?.loanDocName ?: "",
            fileName = asLoanDoc?.image_url ?: "",
            id = asLoanDoc?.loanDocId ?: "",
            description = asLoanDoc?.notes ?: "",
            url = asLoanDoc?.image_url,
            useEmbedded = asLoanDoc?.can_view ?: false,
            status = LoanDocStatus.from(asLoanDoc?.status) ?: LoanDocStatus.UNDEFINED,
            loanId = LoanId(type = LoanType.LOAN, guid = context?.loanGuid ?: ""),
            loanAppId = LoanId(type = LoanType.LOAN_APP, guid = context?.loanAppGuid ?: "")
        )
    )
}

/**
 * enabled follows acceptance alone. readOnly parses as (accepted or false) and (completed ==
 * true), so an accepted but uncompleted form is enabled yet not read-only. complete depends only
 * on whether a completed loan document is attached.
 */
fun LoanDetailsCustomFormRequestFragment.mapCustomFormRequest(): DocFolder {
    val form = asCustomFormRequest
    return LoanActionDetail(
        type = LoanActionDetail.LoanActionType.CUSTOM_FORM_REQUEST,
        title = form?.formRequestName,
        guid = form?.formRequestGuid,
        enabled = form?.formRequestIsAccepted ?: false,
        readOnly = form?.formRequestIsAccepted ?: false && form?.formRequestIsCompleted == true,
        complete = form?.formRequestCompletedLoanDoc != null
    )
}

/**
 * A folder action carries the folder guid and status, plus the context's loan and loan application
 * guids, which are used to locate the folder later.
 */
fun LoanDetailsLoanDocFolderFragment.mapLoanDocFolder(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    return LoanActionDetail(
        type = LoanActionDetail.LoanActionType.LOAN_DOC_FOLDER,
        title = this.asLoanDocFolder?.folderName,
        guid = this.asLoanDocFolder?.folderGuid,
        status = this.asLoanDocFolder?.folderStatus,
        actionIcon = null,
        loanGuid = context?.loanGuid,
        loanAppGuid = context?.loanAppGuid
    )
}

/**
 * The loan application guid comes from the row, while the loan guid comes from the context.
 * allowChanges controls whether the link is enabled.
 */
fun LoanDetailsStatusFragment.AsLoanDetailsLoanApplicationStatus.mapLoanApplicationStatus(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    return LoanAppLinkAction(
        title = this.title,
        buttonText = this.buttonText,
        loanAppGuid = this.loanAppGuid,
        loanGuid = context?.loanGuid,
        description = this.description,
        enabled = this.allowChanges
    )
}

/**
 * Ignores the divider's fields and always builds DividerAction(true).
 */
fun LoanDetailsDividerFragment.AsLoanDetailsDivider.mapDivider(): DocFolder {
    return DividerAction(true)
}
