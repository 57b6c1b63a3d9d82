/*
 * Flattens the detail query's grouped items into name and description pairs, keeping server order.
 */
package app.mapper

import com.apollographql.apollo.api.Response
import unnamed.DetailQuery
import app.loan.docs.JsonKeys as DocDefinition

fun Response<DetailQuery.Data>.toDetailPairs(): List<DocDefinition> {
    val properties: MutableList<DocDefinition> = mutableListOf()
    data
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
