package pricing

/** A chosen price: the product and its price, with the terms read from it ([loanTerms]). */
data class LoanData(val product: Quote.Product, val rate: Quote.Rate) {
    val loanTerms: LoanTerms
        get() = LoanTerms(
            rate = rate.value("rate").toDoubleOrNull(),
            price = rate.value("price").toDoubleOrNull(),
            apr = rate.value("apr").toDoubleOrNull(),
            payment = rate.value("payment").toDoubleOrNull(),
            lockPeriod = rate.value("lock_period").toIntOrNull(),
            isLockEnabled = rate.lockEnabled
        )
}
