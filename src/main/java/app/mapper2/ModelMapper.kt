/*
 * Turns Apollo GraphQL responses from the borrower-dashboard queries into flat lists of
 * BorrowerDashboardItem for display. Each response-level function walks the groups or nodes of its
 * query and hands every item's fragment set to toItems. toItems picks a single per-fragment
 * converter. Expansion panels expand into a title followed by one FormItem per card, and each
 * card's content fragments become flags, links, options, texts or menus. exportUrl and
 * transactionId are passed only into attachment, document and small-button items. Disclosure
 * assignments inside task cards become Assignment values through toAssignment and toProfile.
 */
package app.mapper2

import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.loan.ActionOption
import app.loan.Assignment
import app.util.DateFormat
import app.loan2.AddDocPaneFragment
import app.loan2.BorrowerDashboardItemsFragment
import app.loan2.DividerFragment
import app.loan2.DocumentDraftsFragment
import app.loan2.DocumentFragment
import app.loan2.ExpansionPanelFragment
import app.loan2.FolderHeaderFragment
import app.loan2.LoanDetailsDisclosuresFragment
import app.loan2.ExpansionCardFragment as FormFragment
import app.loan2.MilestoneFragment
import app.loan2.SmallButtonFragment
import app.loan2.SpacerFragment
import app.loan2.TaskCardFragment
import app.loan2.TasklistGroupFragment
import app.loan2.TidbitFragment
import app.loan2.TitleFragment
import app.loan2.ZeroStateCardFragment
import com.apollographql.apollo.api.Response
import dashboard.BorrowerDashboardItem
import dashboard.BorrowerDashboardItem.AttachmentItem
import dashboard.BorrowerDashboardItem.DocumentItem
import dashboard.BorrowerDashboardItem.EmptyBlockItem
import dashboard.BorrowerDashboardItem.EmptyStateItem
import dashboard.BorrowerDashboardItem.FlagItem
import dashboard.BorrowerDashboardItem.FolderHeaderItem
import dashboard.BorrowerDashboardItem.FormItem
import dashboard.BorrowerDashboardItem.LinkItem
import dashboard.BorrowerDashboardItem.MenuItem
import dashboard.BorrowerDashboardItem.OptionItem
import dashboard.BorrowerDashboardItem.SpacerItem
import dashboard.BorrowerDashboardItem.TaskCardItem
import dashboard.BorrowerDashboardItem.TextInputItem
import dashboard.BorrowerDashboardItem.TextItem
import unnamed.BorrowerDashboardTasksQuery
import unnamed.BorrowerDashboardLoanProgressQuery
import unnamed.BorrowerDashboardMainQuery
import unnamed.BorrowerDashboardLoanDetailsQuery
import unnamed.BorrowerDashboardFolderQuery

/**
 * Returns null unless the assignee has a guid or a full name. The contact type string is matched
 * against ContactType values, with "loan_borrower" first rewritten to "borrower". A null or
 * unmatched type falls back to APP_USER, and a missing guid becomes an empty string.
 */
fun LoanDetailsDisclosuresFragment.AsDisclosureAssignment.Assignee.toProfile(): Assignment? {
    var rsp: Assignment? = null
    // The full name is split at its last space, so "Ana Maria Lopez" gives first name "Ana Maria"
    // and last name "Lopez". A single word "Cher" gives first name "Cher" and an empty last name,
    // because substringBeforeLast returns the whole string when there is no space.
    this.takeIf { it.assigneeGuid != null || it.assigneefullName != null }?.let { profile ->
        rsp = Assignment(
            contact = Contact.Contact(
                id = ContactId(
                    ContactType.values().firstOrNull { type -> type.value ==
                            // "loan_borrower" is reported as a plain borrower
                            when (profile.assigneeContactType) {
                                "loan_borrower" -> "borrower"
                                else -> profile.assigneeContactType
                            } } ?: ContactType.APP_USER,
                    profile.assigneeGuid ?: ""
                ),
                firstName = profile.assigneefullName?.substringBeforeLast(' ') ?: "",
                lastName = profile.assigneefullName?.substringAfterLast(' ', "") ?: "",
                phone = "${profile.assigneePhone}",
                email = "${profile.assigneeEmail}"
            )
        )
    }
    return rsp
}

/**
 * The disclosure assignment a task card is about, as the disclosure sheet shows it: its texts, its
 * loan, the assignee as its contact and the actions the user may take (user_assignments).
 */
fun LoanDetailsDisclosuresFragment.AsDisclosureAssignment.toAssignment(): Assignment = Assignment(
    guid = disclosuresGuid ?: "",
    title = disclosuresName ?: "",
    subtitle = disclosuresSublabel ?: "",
    dueDate = disclosuresDueAt?.let { DateFormat.formatIso(it) } ?: "",
    status = disclosureStatus ?: "",
    loanGuid = disclosuresPackage?.disclosurePackageLoanGuid ?: "",
    contact = assignee?.toProfile()?.contact,
    actionOptions = disclosuresUserAssignments.orEmpty().map { ActionOption(it.assignmentType ?: "", it.assignmentLabel ?: "") }
)

/**
 * Flattens every group's items, in order, into one list. A null data, null groups, null item entry
 * or item without fragments adds nothing; the empty run branches have no effect. The same
 * exportUrl and transactionId are passed to every item.
 */
fun Response<BorrowerDashboardMainQuery.Data>.toMainItems(
    exportUrl: String? = null,
    transactionId: String? = null
): MutableList<BorrowerDashboardItem> {
    val rsp = mutableListOf<BorrowerDashboardItem>()

    this.data?.run {
        groups?.forEach { group ->
            group.items?.forEach { item ->
                item?.fragments?.item?.fragments?.run {
                    rsp.addAll(toItems(exportUrl, transactionId))
                } ?: run {
                }
            } ?: run {
            }
        }
    }

    return rsp
}

/**
 * The when takes the first non-null fragment in this order, so an item carrying several fragments
 * is converted only by the earliest branch. A list is returned because an expansion panel yields
 * several items while the other fragments yield exactly one.
 */
fun BorrowerDashboardItemsFragment.Fragments.toItems(
    exportUrl: String? = null,
    transactionId: String? = null
): MutableList<BorrowerDashboardItem> {
    val rsp = mutableListOf<BorrowerDashboardItem>()

    when {
        this.smallButtonFragment != null -> {
            rsp.add(this.smallButtonFragment.toTextInput(exportUrl, transactionId))
        }
        this.titleFragment != null -> {
            rsp.add(this.titleFragment.toText())
        }
        this.spacerFragment != null -> {
            rsp.add(this.spacerFragment.toSpacer())
        }
        this.zeroStateCardFragment != null -> {
            rsp.add(this.zeroStateCardFragment.toMenu())
        }
        this.taskCardFragment != null -> {
            rsp.add(this.taskCardFragment.toTaskCard())
        }
        this.tasklistGroupFragment != null -> {
            rsp.add(this.tasklistGroupFragment.toEmptyBlock())
        }
        this.expansionPanelFragment != null -> {
            // Adds zero or more items: the panel's title, if present, plus one form per card.
            rsp.addAll(this.expansionPanelFragment.toGroupItems())
        }
        this.addDocPaneFragment != null -> {
            rsp.add(this.addDocPaneFragment.toAttachment(exportUrl,transactionId))
        }
        this.folderHeaderFragment != null -> {
            rsp.add(this.folderHeaderFragment.toFolderHeader())
        }
        this.documentFragment != null -> {
            rsp.add(this.documentFragment.toDocument(exportUrl,transactionId))
        }
        this.documentDraftsFragment != null -> {
            rsp.add(this.documentDraftsFragment.toEmptyState())
        }
        else -> {
            // An item with none of the known fragments still takes up one slot, as a default
            // TextItem.
            rsp.add(TextItem())
        }
    }

    return rsp
}

/**
 * The title, when present, comes first, followed by the cards in their given order. The casts hold
 * because toText always builds a TextItem and toForm always builds a FormItem.
 */
fun ExpansionPanelFragment.toGroupItems(): MutableList<BorrowerDashboardItem> {
    val rsp = mutableListOf<BorrowerDashboardItem>()
    this.panelTitle?.let {
        rsp.add(it.fragments.titleFragment.toText() as TextItem)
    }
    this.cards?.forEach { item ->
        rsp.add(item.fragments.expansionCardFragment.toForm() as FormItem)
    }
    return rsp
}

fun AddDocPaneFragment.toAttachment(
    exportUrl: String? = null,
    transactionId: String? = null
): BorrowerDashboardItem {
    return AttachmentItem(
        icon = this.addDocPaneIcon,
        text = this.text,
        action = this.action,
        exportUrl = exportUrl,
        transactionId = transactionId
    )
}

/**
 * A missing show flag means the divider is disabled.
 */
fun DividerFragment.toFlag(): BorrowerDashboardItem {
    return FlagItem(enabled = this.show ?: false)
}

/**
 * Always produces a visible empty state; none of the fragment's fields are read.
 */
fun DocumentDraftsFragment.toEmptyState(): BorrowerDashboardItem {
    return EmptyStateItem(show = true)
}

fun DocumentFragment.toDocument(
    exportUrl: String? = null,
    transactionId: String? = null
): BorrowerDashboardItem {
    return DocumentItem(
        name = this.documentTitle,
        statusLabel = this.status,
        statusColor = this.accentColor,
        action = this.documentAction,
        iconName = this.actionIcon,
        url = this.url,
        guid = this.documentGuid,
        exportUrl = exportUrl,
        transactionId = transactionId
    )
}

/**
 * Converts the card's content items in order. Unlike toItems, a content item with no recognised
 * fragment is dropped rather than replaced by a placeholder. The footer text becomes formName and
 * the footer action becomes formId.
 */
fun FormFragment.toForm(): BorrowerDashboardItem {
    val list = mutableListOf<BorrowerDashboardItem>()

    cardTitle?.run {
    } ?: kotlin.run {
    }

    items?.forEach { item ->
        item.fragments.cardContentItemsFragment.fragments.let { frag ->

            when {
                frag.dividerFragment != null -> {
                    list.add(frag.dividerFragment.toFlag())
                }
                frag.milestoneFragment != null -> {
                    list.add(frag.milestoneFragment.toLink())
                }
                frag.tidbitFragment != null -> {
                    list.add(frag.tidbitFragment.toOption())
                }
                frag.titleFragment != null -> {
                    list.add(frag.titleFragment.toText())
                }
                frag.zeroStateCardFragment != null -> {
                    list.add(frag.zeroStateCardFragment.toMenu())
                }
                else -> {
                }
            }
        }
    }

    // The header is null when the card has no title. Otherwise it is the TextItem that toText
    // builds from the title fragment.
    return FormItem(
        header = this.cardTitle?.fragments?.titleFragment?.toText() as TextItem?, list = list, formName = this.footerText,
        formId = this.footerAction
    )
}

fun FolderHeaderFragment.toFolderHeader(): BorrowerDashboardItem {
    return FolderHeaderItem(
        title = this.docUploadHeaderTitle,
        subtitle = this.subtitle,
        subtitleColor = this.subtitleColor,
        description = this.description
    )
}

/**
 * The fragment's stepNumber is stored as started, and its currentStep as current.
 */
fun MilestoneFragment.toLink(): BorrowerDashboardItem {
    return LinkItem(
        started = this.stepNumber,
        total = this.totalSteps,
        current = this.currentStep,
        complete = this.complete,
        title = this.title,
        subtitle = this.subtitle
    )
}

/**
 * wrapInCard defaults to true when the fragment leaves it null.
 */
fun SmallButtonFragment.toTextInput(
    exportUrl: String? = null,
    transactionId: String? = null
): BorrowerDashboardItem {
    return TextInputItem(
        title = this.title,
        icon = this.icon,
        action = this.action,
        actionIcon = this.actionIcon,
        wrapInCard = this.wrapInCard ?: true,
        style = this.style,
        cardColor = this.cardColor,
        exportUrl = exportUrl,
        transactionId = transactionId
    )
}

fun SpacerFragment.toSpacer(): BorrowerDashboardItem {
    return SpacerItem(height = this.space)
}

fun TaskCardFragment.toTaskCard(): BorrowerDashboardItem {
    return TaskCardItem(
        title = this.title,
        subtitle = this.subtitle,
        icon = this.taskCardFragmentIcon,
        color = this.accentColor,
        action = this.action,
        actionIcon = this.taskCardFragmentActionIcon,
        guid = this.guid,
        guidType = this.guidType,
        route = this.activationRoute,
        message = this.unactionableText,
        assignee = this.taskDetail?.fragments?.loanDetailsDisclosuresFragment?.asDisclosureAssignment?.toAssignment()
    )
}

/**
 * Always an empty block; the group fragment's contents are not carried over.
 */
fun TasklistGroupFragment.toEmptyBlock(): BorrowerDashboardItem {
    return EmptyBlockItem()
}

fun TidbitFragment.toOption(): BorrowerDashboardItem {
    return OptionItem(
        key = this.key,
        value = this.value,
        size = this.size
    )
}

/**
 * A missing count becomes 0.
 */
fun TitleFragment.toText(): BorrowerDashboardItem {
    return TextItem(
        title = this.title,
        headingLevel = this.headingLevel,
        count = this.count ?: 0,
        countColor = this.countColor
    )
}

fun ZeroStateCardFragment.toMenu(): BorrowerDashboardItem {
    return MenuItem(
        title = this.title,
        subtitle = this.subtitle,
        icon = this.image
    )
}

/**
 * Same flattening as toMainItems, for folder results.
 */
fun Response<BorrowerDashboardFolderQuery.Data>.toFolderItems(
    exportUrl: String? = null,
    transactionId: String? = null
): MutableList<BorrowerDashboardItem> {
    val rsp = mutableListOf<BorrowerDashboardItem>()

    this.data?.run {
        groups?.forEach { group ->
            group.items?.forEach { item ->
                item?.fragments?.item?.fragments?.run {
                    rsp.addAll(toItems(exportUrl, transactionId))
                } ?: run {
                }
            } ?: run {
            }
        }
    }

    return rsp
}

/**
 * Node fragments are read without null checks. toItems is called without arguments, so any
 * attachments, documents or buttons here get null exportUrl and transactionId.
 */
fun Response<BorrowerDashboardLoanDetailsQuery.Data>.toLoanDetailsItems(): MutableList<BorrowerDashboardItem> {
    val rsp = mutableListOf<BorrowerDashboardItem>()

    this.data?.run {
        nodes?.forEach { node ->
            node.fragments.item.fragments.run {
                rsp.addAll(toItems())
            } ?: run {
            }
        }
    }

    return rsp
}

/**
 * Same as toLoanDetailsItems, for loan progress nodes.
 */
fun Response<BorrowerDashboardLoanProgressQuery.Data>.toLoanProgressItems(): MutableList<BorrowerDashboardItem> {
    val rsp = mutableListOf<BorrowerDashboardItem>()

    this.data?.run {
        nodes?.forEach { node ->
            node.fragments.item.fragments.run {
                rsp.addAll(toItems())
            } ?: run {
            }
        }
    }
    return rsp
}

/**
 * The task list is iterated without a null check. A node without a dashboard-items fragment
 * contributes nothing, and the items get null exportUrl and transactionId.
 */
fun Response<BorrowerDashboardTasksQuery.Data>.toTaskItems(): MutableList<BorrowerDashboardItem> {
    val rsp = mutableListOf<BorrowerDashboardItem>()

    this.data?.run {
        dashboardTasklist.forEach { node ->
            node.fragments.let { frag ->
                frag.borrowerDashboardItemsFragment?.fragments?.run {
                    rsp.addAll(toItems())
                }
            } ?: run {
            }
        }
    }

    return rsp
}
