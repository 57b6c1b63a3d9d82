/*
 * Turns GraphQL fragments into ScreenItem entries and builds BorrowerContext values from the loan
 * context query. toResponseItems dispatches each top-level row on its __typename to a per-fragment
 * converter. A ContextGroup converts its nested rows through toItemList, which has no ContextGroup
 * branch, so a group inside a group is dropped. toBorrowerContext picks the context type and id,
 * then assembles the result with the builder.
 */
package app.mapper

import com.apollographql.apollo.api.Response
import app.loan2.ContextGroupFragment
import app.loan2.PropertyCardFragment
import app.loan2.SmallButtonFragment
import app.loan2.SpacerFragment
import app.loan2.TitleFragment
import model.BorrowerContext as ScreenItem
import borrower.BorrowerContext
import unnamed.BorrowerContextPickerQuery
import unnamed.LoanContextQuery

fun ContextGroupFragment.toContextGroup(): ScreenItem {
    return ScreenItem.ContextGroup(
        title,
        rows.toItemList(),
    )
}

/**
 * The guidType loses its underscores and is lowercased, so "LOAN_APP" and "loanApp" both map to
 * LOAN_APP. Any other value, null included, becomes USER. Null text becomes empty, and a missing
 * alertCount becomes 0.
 */
fun PropertyCardFragment.toPropertyCard(): ScreenItem {
    return ScreenItem.Picker(
        title.orEmpty(),
        subtitle.orEmpty(),
        description.orEmpty(),
        alertCount ?: 0,
        accentColor,
        BorrowerContext(when (guidType?.replace("_", "")?.lowercase()) {
            "loanapp" -> BorrowerContext.BorrowerContextType.LOAN_APP
            "loan" -> BorrowerContext.BorrowerContextType.LOAN
            else -> BorrowerContext.BorrowerContextType.USER
        }, guid.orEmpty()),
    )
}

/**
 * A small button maps to the Loan item kind, carrying only its title and icon.
 */
fun SmallButtonFragment.toSmallButton(): ScreenItem {
    return ScreenItem.Loan(
        title,
        icon,
    )
}

fun SpacerFragment.toSpacer(): ScreenItem {
    return ScreenItem.Spacer(space)
}

fun TitleFragment.toTitle(): ScreenItem {
    return ScreenItem.Title(title)
}

/**
 * Rows whose typename matches none of the five branches, or whose matching fragment is null, are
 * dropped. The rest keep their server order. A null data or contextPicker gives an empty list.
 */
fun Response<BorrowerContextPickerQuery.Data>.toResponseItems(): List<ScreenItem> {
    // Building a nullable list lets a null fragment be added without a check; filterNotNull strips
    // it afterwards.
    return mutableListOf<ScreenItem?>().apply {
        this@toResponseItems.data?.contextPicker?.let { render ->
            render.forEach {
                // Typename matching is exact and case-sensitive.
                when (it.__typename) {
                    "Spacer" -> add(it.fragments.spacerFragment?.toSpacer())
                    "Title" -> add(it.fragments.titleFragment?.toTitle())
                    "SmallButton" -> add(it.fragments.smallButtonFragment?.toSmallButton())
                    "PropertyCard" -> add(it.fragments.propertyCardFragment?.toPropertyCard())
                    "ContextGroup" -> add(it.fragments.contextGroupFragment?.toContextGroup())
                }
            }
        }
    }.filterNotNull()
}

/**
 * Handles the same row kinds as toResponseItems except ContextGroup. Unknown typenames and null
 * fragments are skipped.
 */
fun List<ContextGroupFragment.Row>.toItemList(): List<ScreenItem> {
    return mutableListOf<ScreenItem?>().apply {
        this@toItemList.forEach {
            when (it.__typename) {
                "Spacer" -> add(it.fragments.spacerFragment?.toSpacer())
                "Title" -> add(it.fragments.titleFragment?.toTitle())
                "SmallButton" -> add(it.fragments.smallButtonFragment?.toSmallButton())
                "PropertyCard" -> add(it.fragments.propertyCardFragment?.toPropertyCard())
            }
        }
    }.filterNotNull()
}

/**
 * Returns null only when data or its context is null. Missing strings become empty, and a missing
 * isActive counts as active.
 */
fun Response<LoanContextQuery.Data>.toBorrowerContext(): BorrowerContext? {
    return data?.context?.let { context ->
        // A loan wins over a loan application, which wins over the user.
        val (type, id) = context.run {
            // With loanGuid null and loanAppGuid "A1", the pair is LOAN_APP to "A1". With both
            // null, it is USER with userGuid, or empty when that is null too.
            loanGuid?.let { BorrowerContext.BorrowerContextType.LOAN to it }
                ?: loanAppGuid?.let { BorrowerContext.BorrowerContextType.LOAN_APP to it }
                ?: BorrowerContext.BorrowerContextType.USER to userGuid.orEmpty()
        }
        BorrowerContext.builder()
            .borrowerGuid(context.borrowerGuid.orEmpty())
            .borrowerName(context.borrowerName.orEmpty())
            .type(type)
            .id(id)
            .isActive(context.isActive ?: true)
            .build()
    }
}
