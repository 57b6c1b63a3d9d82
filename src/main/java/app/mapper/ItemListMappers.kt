/*
 * Converts four GraphQL section responses into list entries: three into ShareSearchResult and the
 * tile section into Servicer. Each function walks a nullable chain to its section's list and adds
 * one entry per element, in order. Null elements still produce entries. When any link in the chain
 * is null, the result is an empty list.
 */
package app.mapper

import com.apollographql.apollo.api.Response
import app.share.Servicer
import app.share.ShareSearchResult
import unnamed.BannerItemsQuery
import unnamed.GridItemsQuery
import unnamed.ListItemsQuery
import unnamed.TileItemsQuery

/**
 * The icon and link go into the emails and phones lists, each as a single pair with an empty first
 * element. A null banner still adds an entry with a null title, a null subtitle and null pair
 * values.
 */
fun Response<BannerItemsQuery.Data>.toBannerItems(): List<ShareSearchResult> {
    val properties: MutableList<ShareSearchResult> = mutableListOf()
    data
        ?.bannerSection
        ?.banners
        ?.forEach { banner ->
            properties.add(
                ShareSearchResult(
                    banner?.title,
                    emails = mutableListOf(Pair("", banner?.icon)),
                    phones = mutableListOf(Pair("", banner?.link)),
                    subtitle = banner?.subtitle,
                )
            )
        }
    return properties
}

/**
 * Same shape as toBannerItems, except the subtitle joins subtitle and title with a space. The
 * template prints a missing part as "null", so a null subtitle with title "A" gives "null A".
 */
fun Response<ListItemsQuery.Data>.toListItems(): List<ShareSearchResult> {
    val properties: MutableList<ShareSearchResult> = mutableListOf()
    data
        ?.listSection
        ?.entries
        ?.forEach { banner ->
            properties.add(
                ShareSearchResult(
                    banner?.title,
                    emails = mutableListOf(Pair("", banner?.icon)),
                    phones = mutableListOf(Pair("", banner?.link)),
                    subtitle = "${banner?.subtitle} ${banner?.title}",
                )
            )
        }
    return properties
}

/**
 * Identical mapping to toBannerItems, reading the grid section's entries.
 */
fun Response<GridItemsQuery.Data>.toGridItems(): List<ShareSearchResult> {
    val properties: MutableList<ShareSearchResult> = mutableListOf()
    data
        ?.gridSection
        ?.entries
        ?.forEach { banner ->
            properties.add(
                ShareSearchResult(
                    banner?.title,
                    emails = mutableListOf(Pair("", banner?.icon)),
                    phones = mutableListOf(Pair("", banner?.link)),
                    subtitle = banner?.subtitle,
                )
            )
        }
    return properties
}

/**
 * Every Servicer field falls back to an empty string, so a null tile adds an entry with all fields
 * empty; photoUrl comes from the nested detail object.
 */
fun Response<TileItemsQuery.Data>.toTileItems(): List<Servicer> {
    val properties: MutableList<Servicer> = mutableListOf()
    data
        ?.tileSection
        ?.tiles
        ?.forEach { tile ->
            properties.add(
                Servicer(
                    tile?.id.orEmpty(),
                    tile?.name.orEmpty(),
                    email = tile?.email.orEmpty(),
                    phone = tile?.phone.orEmpty(),
                    address = tile?.address.orEmpty(),
                    photoUrl = tile?.detail?.photoUrl.orEmpty(),
                )
            )
        }
    return properties
}
