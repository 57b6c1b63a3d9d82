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
import app.loan2.LoanDetailsAddLoanTaskFragment
import app.loan2.LoanDetailsBorrowerTasksFragment
import app.loan2.LoanDetailsButtonFragment
import app.loan2.LoanDetailsContextFragment
import app.loan2.LoanDetailsCustomFormRequestFragment
import app.loan2.LoanDetailsDisclosureAssignmentFragment
import app.loan2.LoanDetailsDividerFragment
import app.loan2.LoanDetailsGrantOrRevokeAccessFragment
import app.loan2.LoanDetailsGroupFragment
import app.loan2.LoanDetailsHeaderFragment
import app.loan2.LoanDetailsKeyValuesFragment
import app.loan2.LoanDetailsLoanTaskFragment
import app.loan2.LoanDetailsProgressFragment
import app.loan2.LoanDetailsRequestInfoFragment
import app.loan2.LoanDetailsRowsFragment
import app.loan2.LoanDetailsStatusFragment
import app.loan2.LoanDetailsUploadButtonsFragment
import app.loan2.LoanDocFolderFragment2
import app.loan2.LoanDocFragment
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import com.apollographql.apollo.api.Response
import java.util.Calendar

/**
 * Rows are flattened in server order and nulls are dropped at the end. A response with no data, or
 * with no rows, gives an empty list.
 */
fun Response<LoanDetailsLoanDocumentsQuery.Data>.mapDetailsWithTasks(): List<DocFolder> {
    val details = mutableListOf<DocFolder?>()

    val context = data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsContextFragment?.context

    data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsRowsFragment?.loanDetailsRows
        ?.map {
            details.addAll(
                it.mapDetailsItem(context)
            )
        }

    return details.filterNotNull()
}

fun LoanDetailsKeyValuesFragment.AsLoanDetailsKeyValues.mapKeyValueItems(): List<DocFolder> {
    val docs = mutableListOf<DocFolder>()

    // Each key/value pair becomes its own top-level item, so one row can yield many entries. An
    // empty keyValues list yields none.
    for (keyValue in this.keyValues) {
        docs.add(
            KeyValueItem(
                key = keyValue.key,
                value = keyValue.value,
                style = KeyValueItem.Style.from(keyValue.style)
            )
        )
    }
    return docs
}

/**
 * Gives the same flattening as mapDetailsWithTasks, for the tasks query.
 */
fun Response<LoanDetailsTasksQuery.Data>.mapDetailsItems(): List<DocFolder> {
    val details = mutableListOf<DocFolder?>()

    val context = data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsContextFragment?.context

    data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsRowsFragment?.loanDetailsRows
        ?.forEach { details.addAll(it.mapDetailsItem(context)) }

    return details.filterNotNull()
}

fun Response<LoanDetailsSectionsQuery.Data>.mapDetailsSections(): List<DocFolder> {
    val sections = mutableListOf<DocFolder?>()

    val context = data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsContextFragment?.context

    data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsRowsFragment?.loanDetailsRows
        ?.forEach { sections.addAll(it.mapDetailsItem(context)) }

    return sections.filterNotNull()
}

fun Response<LoanDetailsBodyQuery.Data>.mapDetailsBody(): List<DocFolder> {
    val bodyItems = mutableListOf<DocFolder?>()

    val context = data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsContextFragment?.context

    data?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsRowsFragment?.loanDetailsRows
        ?.forEach { bodyItems.addAll(it.mapDetailsItem(context)) }

    return bodyItems.filterNotNull()
}

/**
 * Each row expands to zero or more entries. A failed fragment cast adds null, key/value rows add
 * one entry per pair, and an unrecognised typename adds a blank KeyValueItem so the row still
 * takes a slot.
 */
fun LoanDetailsRowsFragment.LoanDetailsRow.mapDetailsItem(context: LoanDetailsContextFragment.LoanDetailsContext?): List<DocFolder?> {
    val details = mutableListOf<DocFolder?>()

    when (typename) {
        "LoanDetailsLoanApplicationStatus" -> details.add(fragments.statusFragment.asLoanDetailsLoanApplicationStatus?.mapLoanApplicationStatus(context))
        "LoanDetailsDivider" -> details.add(fragments.dividerFragment.asLoanDetailsDivider?.mapDivider())
        "LoanDetailsBorrowerTask" -> details.add(fragments.borrowerTaskFragment.mapBorrowerTask())
        "LoanDetailsLoanTask" -> details.add(fragments.loanTaskFragment.asLoanDetailsLoanTask?.mapLoanTask(context))
        "LoanDetailsGrantOrRevokeAccess" -> details.add(fragments.grantFragment.asLoanDetailsGrantOrRevokeAccess?.mapGrantOrRevokeAccess())
        "LoanDetailsLoanProgress" -> details.add(fragments.progressFragment.asLoanDetailsLoanProgress?.mapLoanProgress())
        "LoanDetailsUploadButtons" -> details.add(fragments.uploadButtonsFragment.asUploadButtons?.mapUploadButtons(context))
        "LoanDetailsButton" -> details.add(fragments.buttonFragment.asLoanDetailsButton?.mapButton())
        "LoanDetailsHeader" -> details.add(fragments.headerFragment.asLoanDetailsHeader?.mapHeader())
        "LoanDetailsKeyValues" -> fragments.keyValuesFragment.asLoanDetailsKeyValues?.let { details.addAll(it.mapKeyValueItems()) }
        "LoanDetailsRequestInfo" -> details.add(fragments.requestInfoFragment.asLoanDetailsRequestInfo?.mapRequestInfo(context))
        "LoanDetailsGroup" -> details.add(fragments.groupFragment.asLoanDetailsGroup?.mapGroup(context))
        else -> details.add(KeyValueItem())
    }
    return details
}

fun LoanDetailsBorrowerTasksFragment.mapBorrowerTask(): DocFolder {
    // Only EvidenceOfInsuranceTask is recognised. Any other task type, or a missing task, yields a
    // default BorrowerTaskAction.
    return if (asLoanDetailsBorrowerTask?.task?.typename == "EvidenceOfInsuranceTask") {
        val task = asLoanDetailsBorrowerTask?.task?.fragments?.evidenceOfInsuranceTaskFragment?.asEvidenceOfInsuranceTask

        BorrowerTaskAction(
            type = BorrowerTaskAction.Type.EVIDENCE_OF_INSURANCE,
            title = task?.title,
            isComplete = task?.isComplete ?: false,
            taskGuid = task?.taskGuid
        )
    } else BorrowerTaskAction()
}

fun LoanDetailsGrantOrRevokeAccessFragment.AsLoanDetailsGrantOrRevokeAccess.mapGrantOrRevokeAccess(): DocFolder {
    return RequestAccessAction(
        title = this.title,
        text = this.text,
        buttonText = this.buttonText,
        loanAppGuid = this.loanGuid
    )
}

fun LoanDetailsProgressFragment.AsLoanDetailsLoanProgress.mapLoanProgress(): DocFolder {
    return LoanProgressAction(
        isComplete = this.isComplete,
        hasNext = this.hasNext,
        count = this.count,
        title = this.info.title,
        showNext = this.info.showNext ?: false,
        enabled = this.info.enabled,
        subtitle = this.subtitle,
        buttonText = this.info.progress?.buttonText ?: "",
        text = this.info.progress?.text ?: "",
        step = this.info.progress?.index ?: -1
    )
}

fun LoanDetailsUploadButtonsFragment.AsUploadButtons.mapUploadButtons(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    return DocumentSendAction(
        title = this.title,
        subtitle = this.subtitle,
        appUserGuid = context?.appUserGuid,
        loanGuid = context?.loanGuid,
        loanAppGuid = context?.loanAppGuid,
        loanType = context?.loanType,
    )
}

fun LoanDetailsButtonFragment.AsLoanDetailsButton.mapButton(): DocFolder {
    // Only the "createNewLoanApp" action is mapped, with the icon passed as the url. Any other
    // action gives a default NewLoanAppAction.
    return if (this.action == "createNewLoanApp") {
        NewLoanAppAction(
            text = this.title,
            url = this.icon,
            type = NewLoanAppAction.NewLoanAppType.CREATE_NEW_LOAN_APP
        )
    } else NewLoanAppAction()
}

fun LoanDetailsHeaderFragment.AsLoanDetailsHeader.mapHeader(): DocFolder {
    return AlertAction(
        title = this.title,
        level = AlertAction.Level.from(this.level),
        count = this.count ?: 0,
        message = this.message,
        status = this.status
    )
}

fun LoanDetailsRequestInfoFragment.AsLoanDetailsRequestInfo.mapRequestInfo(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    return RequestInfoAction(
        title = this.title,
        text = this.buttonText,
        loanAppGuid = context?.loanGuid,
    )
}

fun LoanDetailsGroupFragment.AsLoanDetailsGroup.mapGroup(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    // The timestamp is taken once and used both for the group id and for every row inside it, so
    // the group and its rows can be matched up.
    val timeStamp = Calendar.getInstance().time.toString()

    val action: DocFolder = GroupToggleAction(title = this.title, actions = this.rows.mapGroupItems(context, timeStamp))
    // The group's own id is "group" plus the timestamp, and its rows get the bare timestamp, so a
    // row id never equals its group id. Date.toString has one-second resolution, so groups mapped
    // within the same second share these ids.
    action.setId("group$timeStamp")

    return action
}

/**
 * This mirrors mapDetailsItem but has no "LoanDetailsGroup" case, so a nested group falls through
 * to an empty KeyValueItem instead of recursing.
 */
fun List<LoanDetailsGroupFragment.LoanDetailsRow>.mapGroupItems(context: LoanDetailsContextFragment.LoanDetailsContext?, id: String): List<DocFolder?> {
    val actions = mutableListOf<DocFolder?>()

    this.forEach {
        when (it.typename) {
            "LoanDetailsLoanApplicationStatus" -> actions.add(it.fragments.statusFragment.asLoanDetailsLoanApplicationStatus?.mapLoanApplicationStatus(context))
            "LoanDetailsDivider" -> actions.add(it.fragments.dividerFragment.asLoanDetailsDivider?.mapDivider())
            "LoanDetailsBorrowerTask" -> actions.add(it.fragments.borrowerTaskFragment.mapBorrowerTask())
            "LoanDetailsLoanTask" -> actions.add(it.fragments.loanTaskFragment.asLoanDetailsLoanTask?.mapLoanTask(context))
            "LoanDetailsGrantOrRevokeAccess" -> actions.add(it.fragments.grantFragment.asLoanDetailsGrantOrRevokeAccess?.mapGrantOrRevokeAccess())
            "LoanDetailsLoanProgress" -> actions.add(it.fragments.progressFragment.asLoanDetailsLoanProgress?.mapLoanProgress())
            "LoanDetailsUploadButtons" -> actions.add(it.fragments.uploadButtonsFragment.asUploadButtons?.mapUploadButtons(context))
            "LoanDetailsButton" -> actions.add(it.fragments.buttonFragment.asLoanDetailsButton?.mapButton())
            "LoanDetailsHeader" -> actions.add(it.fragments.headerFragment.asLoanDetailsHeader?.mapHeader())
            "LoanDetailsKeyValues" -> it.fragments.keyValuesFragment.asLoanDetailsKeyValues?.let { values -> actions.addAll(values.mapKeyValueItems()) }
            "LoanDetailsRequestInfo" -> actions.add(it.fragments.requestInfoFragment.asLoanDetailsRequestInfo?.mapRequestInfo(context))
            else -> actions.add(KeyValueItem())
        }
    }

    // every item of the group shares the group's id
    actions.filterNotNull().forEach { it.setId(id) }

    // The returned list can still hold nulls from rows whose fragment cast failed. Only the
    // non-null entries were given the id.
    return actions
}

fun LoanDetailsAddLoanTaskFragment.mapAddLoanTask(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    return LoanActionDetail(
        type = LoanActionDetail.LoanActionType.ADD_TASK,
        guid = this.asLoanDetailsAddLoanTask?.guid,
        loanGuid = context?.loanGuid,
        loanAppGuid = context?.loanAppGuid,
        loanActionGuid = this.asLoanDetailsAddLoanTask?.actionGuid
    )
}

fun LoanDetailsLoanTaskFragment.AsLoanDetailsLoanTask.mapLoanTask(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    // Task typenames that are not listed here produce a default LoanActionDetail, not null, so
    // they are never filtered out.
    return when (task.typename) {
        "LoanDocFolder" -> task.fragments.loanDocFolderFragment.mapLoanDocFolder(context)
        "CustomFormRequest" -> task.fragments.customFormRequestFragment.mapCustomFormRequest()
        "LoanDetailsContinueLoanApp" -> LoanActionDetail(
            type = LoanActionDetail.LoanActionType.CONTINUE_LOAN_APP,
            guid = task.fragments.continueLoanAppFragment.asLoanDetailsContinueLoanApp?.guid,
            actionIcon = task.fragments.continueLoanAppFragment.asLoanDetailsContinueLoanApp?.icon,
            loanAppGuid = task.fragments.continueLoanAppFragment.asLoanDetailsContinueLoanApp?.loanAppGuid,
        )
        "LoanDetailsAddLoanTask" -> task.fragments.addLoanTaskFragment.mapAddLoanTask(context)
        "DisclosureAssignment" -> task.fragments.disclosureAssignmentFragment.mapDisclosureAssignment()
        "LoanDoc" -> task.fragments.loanDocFragment.mapLoanDoc(context)
        else -> LoanActionDetail()
    }
}

fun LoanDetailsDisclosureAssignmentFragment.mapDisclosureAssignment(): DocFolder {
    val disclosure = asDisclosureAssignment
    return LoanActionDetail(
        type = LoanActionDetail.LoanActionType.DISCLOSURE_ASSIGNMENT,
        title = disclosure?.title,
        guid = disclosure?.guid,
        buttonLabel = disclosure?.subtitle,
        enabled = disclosure?.isEnabled ?: false,
        assignment = Assignment(
            title = disclosure?.title ?: "",
            status = disclosure?.status.toString(),
            description = disclosure?.description ?: "",
            contact = disclosure?.owner?.let {
                Contact.ContactDetails(
                    id = ContactId(
                        type = ContactType.from(when (it.type) {
                            "loan_borrower" -> "borrower"
                            else -> it.type ?: ""
                        })
                    ),
                    first = it.firstName ?: "",
                    middle = "",
                    last = it.lastName ?: "",
                    email = it.email ?: ""
                )
            } ?: Contact.ContactDetails(
                id = ContactId(
                    type = ContactType.APP_USER
                ),
                first = "",
                middle = "",
                last = "",
                email = ""
            ),
            items = asDisclosureAssignment?.items?.map {
                // A null item in the list still yields an AssignmentItem, with every field blank,
                // so the item count matches the list.
                AssignmentItem(
                    title = it?.title ?: "",
                    name = it?.name ?: "",
                    guid = it?.guid ?: ""
                )
            } ?: emptyList(),
            guid = asDisclosureAssignment?.guid ?: ""
        )
    )
}

fun LoanDocFragment.mapLoanDoc(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    return LoanActionDetail(
        type = LoanActionDetail.LoanActionType.LOAN_DOC,
        status = asLoanDoc?.status,
        loanDoc = Document(
            createdAt = asLoanDoc?.createdAt ?: "",
            name = asLoanDoc?.name ?: "",
            fileName = asLoanDoc?.fileName ?: "",
            date = asLoanDoc?.createdAt ?: "",
            description = asLoanDoc?.description ?: "",
            type = asLoanDoc?.type ?: "",
            useEmbedded = asLoanDoc?.useEmbedded ?: false,
            status = LoanDocStatus.from(asLoanDoc?.status) ?: LoanDocStatus.UNDEFINED,
            loanId = LoanId(type = LoanType.LOAN, guid = context?.loanGuid ?: ""),
            loanAppId = LoanId(type = LoanType.LOAN_APP, guid = context?.loanAppGuid ?: "")
        )
    )
}

fun LoanDetailsCustomFormRequestFragment.mapCustomFormRequest(): DocFolder {
    val form = asCustomFormRequest
    return LoanActionDetail(
        type = LoanActionDetail.LoanActionType.CUSTOM_FORM_REQUEST,
        title = form?.title,
        guid = form?.guid,
        enabled = form?.isEnabled ?: false,
        readOnly = form?.isEnabled ?: false && form?.isEditable == false,
        complete = form?.value != null
    )
}

fun LoanDocFolderFragment2.mapLoanDocFolder(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    return LoanActionDetail(
        type = LoanActionDetail.LoanActionType.LOAN_DOC_FOLDER,
        title = this.asLoanDocFolder?.folderName,
        guid = this.asLoanDocFolder?.folderGuid,
        status = this.asLoanDocFolder?.folderStatus,
        actionIcon = this.asLoanDocFolder?.statusIcon,
        loanGuid = context?.loanGuid,
        loanAppGuid = context?.loanAppGuid
    )
}

fun LoanDetailsStatusFragment.AsLoanDetailsLoanApplicationStatus.mapLoanApplicationStatus(context: LoanDetailsContextFragment.LoanDetailsContext?): DocFolder {
    return LoanAppLinkAction(
        title = this.title,
        buttonText = this.buttonText,
        loanAppGuid = this.loanAppGuid,
        loanGuid = context?.loanAppGuid,
        description = this.description,
        enabled = this.allowChanges
    )
}

fun LoanDetailsDividerFragment.AsLoanDetailsDivider.mapDivider(): DocFolder {
    // Every divider is built with the same fixed flag. The fragment's own fields are not read.
    return DividerAction(true)
}
