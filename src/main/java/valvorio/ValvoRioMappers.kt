package valvorio

import app.loan2.ValvoRioItemsFragment
import com.apollographql.apollo.api.Response
import portal.FolderItem

/**
 * The document portal's entries from a BorrowerDocsQuery answer, in order; an entry of a kind the
 * portal does not show is left out, and an answer without data gives an empty list.
 */
fun Response<BorrowerDocsQuery.Data>.toValvoRioItems(): MutableList<FolderItem> =
    data?.nodes.orEmpty().mapNotNull { it.fragments.item?.fragments?.toFolderItem() }.toMutableList()

fun ValvoRioItemsFragment.Fragments.toFolderItem(): FolderItem? = when {
    smallButtonFragment != null -> smallButtonFragment.run {
        FolderItem.SmallButton(title, icon, action, actionIcon, wrapInCard ?: true, style, cardColor)
    }
    titleFragment != null -> titleFragment.run { FolderItem.Header(title, headingLevel, count ?: 0) }
    spacerFragment != null -> FolderItem.Spacer(spacerFragment.space)
    cardSliderFragment != null -> cardSliderFragment.run {
        FolderItem.CardSlider(title, items.mapNotNull { item ->
            item.fragments.cardSliderItemsFragment.fragments.documentFolderCardFragment?.run {
                FolderItem.Card(guid, title, subtitle, image)
            }
        })
    }
    heroBannerFragment != null -> heroBannerFragment.run {
        FolderItem.HeroBanner(bannerTitle, subtitle, image, fullScreen, wrapInCard)
    }
    documentCardButtonFragment != null -> documentCardButtonFragment.run {
        FolderItem.DocumentItem(guid = guid, title = title, subtitle = subtitle)
    }
    else -> null
}
