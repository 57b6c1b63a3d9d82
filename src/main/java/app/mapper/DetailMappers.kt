package app.mapper

import f5.p_2
import unnamed.DetailQuery
import app.loan.docs.DocDefinition

/**
 * Adds one entry per item, in order. A null item still adds an entry, with an empty name and
 * description.
 */
fun p_2<DetailQuery.Data>.toDetailPairs(): List<DocDefinition> {
    val properties: MutableList<DocDefinition> = mutableListOf()
    b()
        ?.section
        ?.fieldsGroup
        ?.items?.forEach { item ->
            properties.add(
                DocDefinition(
                    item?.fragment?.docDefinition?.name ?: "",
                    item?.fragment?.docDefinition?.description ?: "",
                )
            )
        }
    return properties
}
