package pricingmodels

import pricing.ProductFees

/** The fees of one priced product, with their sum. */
data class OBFeeDetails(val fees: List<ProductFees.Fee>) {
    val total: Double get() = fees.sumOf { it.amount }
}
