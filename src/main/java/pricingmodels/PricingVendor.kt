package pricingmodels

/** The pricing engine the servicer uses, stored by constant name under PrefKey.PRICING_VENDOR. */
enum class PricingVendor(val displayName: String) {
    OPTIMAL_BLUE("Optimal Blue"),
    MORTECH("Mortech")
}
