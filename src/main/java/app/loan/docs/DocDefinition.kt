package app.loan.docs

/**
 * A document that can be asked of a borrower, under the name the doc-definition readers use
 * (app.mapper.toDetailPairs): the same class as [JsonKeys].
 */
typealias DocDefinition = JsonKeys
