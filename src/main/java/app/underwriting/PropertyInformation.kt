/*
 * Maps a DU property record to labeled values for address, property type, units and appraised
 * value, in that order.
 */
package app.underwriting

import app.loan2.DuFindingSource
import app.underwriting.DuSection.DUField
import app.util.formatCurrencyWhole

/**
 * The "property information" part of DU findings; no property gives no sections.
 */
class PropertyInformation(val sections: List<DuSection>) {
    companion object {
        /**
         * Each missing field is left out; for example, only an address and 2 units give two rows,
         * with units shown as "2".
         */
        val mapper: (DuFindingSource.Record?) -> PropertyInformation = { property ->
            PropertyInformation(
                listOfNotNull(
                    property?.address?.let { DUField.DuLabeledValue("res:du.property_address", it) },
                    property?.propertyType?.let { DUField.DuLabeledValue("res:du.property_type", it) },
                    property?.units?.let { DUField.DuLabeledValue("res:du.units", "$it") },
                    property?.appraisedValue?.let {
                        // Same key and format as the appraised-value row in MortgageInformation.
                        DUField.DuLabeledValue("res:du.appraised_value", it.formatCurrencyWhole())
                    }
                )
            )
        }
    }
}
