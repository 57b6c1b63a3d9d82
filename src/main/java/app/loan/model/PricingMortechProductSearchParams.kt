/*
 * Builds the input object for a pricing product search and turns it into GraphQL input fields
 * through Apollo's InputType contract. Only loanAmount is required. Every other field is an Apollo
 * Input that defaults to absent, and the marshaller writes it only when it is defined. An absent
 * field is therefore left out of the request, while a field defined with a null value is sent as
 * an explicit null. Enum-typed fields go out as their rawValue strings, three fields use custom
 * scalars, and the three list fields use a ListWriter. Fields are written in constructor order.
 */
package app.loan.model

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * loanAmount is the only parameter without a default, so every instance must supply it. For
 * example, PricingMortechProductSearchParams(loanAmount = 250000.0) yields an input that carries
 * loanAmount alone, because all 48 other fields stay absent and are skipped by the marshaller.
 */
data class PricingMortechProductSearchParams(
    val productCode: Input<List<String?>?> = Input.absent(),
    val appraisedValue: Input<Double> = Input.absent(),
    val loanPurpose: Input<LoanPurpose?> = Input.absent(),
    val cashOutReason: Input<RepaymentCategory?> = Input.absent(),
    val propertyType: Input<PropertyType?> = Input.absent(),
    val propertyState: Input<Permissions?> = Input.absent(),
    val propertyZip: Input<Any?> = Input.absent(),
    val propertyCounty: Input<String?> = Input.absent(),
    val loanAmount: Double,
    val downPayment: Input<Double> = Input.absent(),
    val ltv: Input<Double> = Input.absent(),
    val cltv: Input<Double> = Input.absent(),
    val coverageType: Input<PaymentFrequency?> = Input.absent(),
    val pmi: Input<Double> = Input.absent(),
    val firstTimeHomeBuyer: Input<Boolean> = Input.absent(),
    val investors: Input<List<String?>?> = Input.absent(),
    val originalInvestor: Input<String?> = Input.absent(),
    val fico: Input<Any?> = Input.absent(),
    val ntc: Input<Boolean> = Input.absent(),
    val occupancy: Input<OccupancyType?> = Input.absent(),
    val targetPrice: Input<Int> = Input.absent(),
    val minRate: Input<Double> = Input.absent(),
    val maxRate: Input<Double> = Input.absent(),
    val view: Input<Int> = Input.absent(),
    val dtiPercent: Input<Double> = Input.absent(),
    val lockInDays: Input<Int> = Input.absent(),
    val deliveryType: Input<ParticipationMode?> = Input.absent(),
    val waiveEscrow: Input<Boolean> = Input.absent(),
    val roundPrice: Input<Boolean> = Input.absent(),
    val currentMortgageBalance: Input<Double> = Input.absent(),
    val taxes: Input<Double> = Input.absent(),
    val insurance: Input<Double> = Input.absent(),
    val units: Input<Int> = Input.absent(),
    val pmiCompany: Input<MiProvider?> = Input.absent(),
    val noMi: Input<Int> = Input.absent(),
    val financeMi: Input<Boolean> = Input.absent(),
    val filterId: Input<String?> = Input.absent(),
    val noClosingCost: Input<Boolean> = Input.absent(),
    val rebateAmount: Input<Double> = Input.absent(),
    val lienPosition: Input<Int> = Input.absent(),
    val vaType: Input<ServiceStatus?> = Input.absent(),
    val subsequentUse: Input<Boolean> = Input.absent(),
    val program: Input<SecondaryFinancingType?> = Input.absent(),
    val includeCompliance: Input<Boolean> = Input.absent(),
    val lenderPaidYsp: Input<Boolean> = Input.absent(),
    val ignoreProductMapping: Input<Boolean> = Input.absent(),
    val productIdList: Input<List<String?>?> = Input.absent()
) : InputType {

    // The returned marshaller is a lambda, so nothing is written until Apollo calls it with a
    // writer. All properties are vals, so marshalling the same instance again writes the same set
    // of keys.
    override fun marshaller(): InputFieldMarshaller {
        return InputFieldMarshaller {
            writer ->
            if (productCode.defined) {
                // If productCode is defined but its value is null, the safe-call let yields null,
                // and writeList receives null instead of skipping the key, so the field is sent as
                // null. Otherwise each entry, null entries included, is passed to writeString in
                // list order.
                writer.writeList("productCode", productCode.value?.let { __value ->
                    InputFieldWriter.ListWriter {
                        listItemWriter ->
                        __value.forEach { __item ->
                            listItemWriter.writeString(__item)
                        }
                    }
                })
            }
            // Like every optional field below, this one is guarded by defined, so the check
            // decides whether the key exists at all. The value itself is passed through unchanged.
            if (appraisedValue.defined) {
                writer.writeDouble("appraisedValue", appraisedValue.value)
            }
            if (loanPurpose.defined) {
                // Enum-like values are sent as their rawValue strings. A defined Input holding
                // null makes the safe call produce null, so the key is written with a null value
                // rather than dropped.
                writer.writeString("loanPurpose", loanPurpose.value?.rawValue)
            }
            if (cashOutReason.defined) {
                writer.writeString("cashOutReason", cashOutReason.value?.rawValue)
            }
            if (propertyType.defined) {
                writer.writeString("propertyType", propertyType.value?.rawValue)
            }
            if (propertyState.defined) {
                writer.writeString("propertyState", propertyState.value?.rawValue)
            }
            if (propertyZip.defined) {
                // The ZIP goes through the `FieldDataType.ZIPCODE` custom scalar, not `writeString`.
                // Its type is `Any?`, so any value passes the compiler and only the scalar's
                // handling limits what is accepted.
                writer.writeCustom("propertyZip", FieldDataType.ZIPCODE, propertyZip.value)
            }
            if (propertyCounty.defined) {
                writer.writeString("propertyCounty", propertyCounty.value)
            }
            // loanAmount has no defined guard because it is a plain Double, so it is written on
            // every marshal.
            writer.writeDouble("loanAmount", loanAmount)
            if (downPayment.defined) {
                writer.writeDouble("downPayment", downPayment.value)
            }
            if (ltv.defined) {
                writer.writeDouble("ltv", ltv.value)
            }
            if (cltv.defined) {
                writer.writeDouble("cltv", cltv.value)
            }
            // coverageType follows the same rawValue pattern as loanPurpose, so it is written as a
            // string and a defined null goes out as null.
            if (coverageType.defined) {
                writer.writeString("coverageType", coverageType.value?.rawValue)
            }
            if (pmi.defined) {
                writer.writeDouble("pmi", pmi.value)
            }
            if (firstTimeHomeBuyer.defined) {
                writer.writeBoolean("firstTimeHomeBuyer", firstTimeHomeBuyer.value)
            }
            if (investors.defined) {
                // investors differs from productCode and productIdList in that each entry goes
                // through the FieldDataType.ID custom scalar instead of writeString. Its handling
                // of a defined null list matches theirs.
                writer.writeList("investors", investors.value?.let { __value ->
                    InputFieldWriter.ListWriter {
                        listItemWriter ->
                        __value.forEach { __item ->
                            listItemWriter.writeCustom(FieldDataType.ID, __item)
                        }
                    }
                })
            }
            if (originalInvestor.defined) {
                // originalInvestor uses the same `FieldDataType.ID` scalar as each investors entry, so
                // both share one encoding.
                writer.writeCustom("originalInvestor", FieldDataType.ID, originalInvestor.value)
            }
            if (fico.defined) {
                // fico is `Any?` and relies on the `FieldDataType.FICOSCORE` scalar for its encoding,
                // like propertyZip.
                writer.writeCustom("fico", FieldDataType.FICOSCORE, fico.value)
            }
            if (ntc.defined) {
                writer.writeBoolean("ntc", ntc.value)
            }
            if (occupancy.defined) {
                writer.writeString("occupancy", occupancy.value?.rawValue)
            }
            // targetPrice is declared Input<Int>, so it uses writeInt, while minRate and maxRate
            // are Double values written with writeDouble. Changing the declared type of any of
            // these means changing the matching writer call.
            if (targetPrice.defined) {
                writer.writeInt("targetPrice", targetPrice.value)
            }
            if (minRate.defined) {
                writer.writeDouble("minRate", minRate.value)
            }
            if (maxRate.defined) {
                writer.writeDouble("maxRate", maxRate.value)
            }
            // view is an Int field and is written only when it is defined, the same as the other
            // optional numeric fields.
            if (view.defined) {
                writer.writeInt("view", view.value)
            }
            if (dtiPercent.defined) {
                writer.writeDouble("dtiPercent", dtiPercent.value)
            }
            if (lockInDays.defined) {
                writer.writeInt("lockInDays", lockInDays.value)
            }
            if (deliveryType.defined) {
                writer.writeString("deliveryType", deliveryType.value?.rawValue)
            }
            if (waiveEscrow.defined) {
                writer.writeBoolean("waiveEscrow", waiveEscrow.value)
            }
            if (roundPrice.defined) {
                writer.writeBoolean("roundPrice", roundPrice.value)
            }
            // currentMortgageBalance, taxes and insurance are independent Double fields, each with
            // its own defined guard. Defining one of them does not cause the others to be sent.
            if (currentMortgageBalance.defined) {
                writer.writeDouble("currentMortgageBalance", currentMortgageBalance.value)
            }
            if (taxes.defined) {
                writer.writeDouble("taxes", taxes.value)
            }
            if (insurance.defined) {
                writer.writeDouble("insurance", insurance.value)
            }
            if (units.defined) {
                writer.writeInt("units", units.value)
            }
            if (pmiCompany.defined) {
                writer.writeString("pmiCompany", pmiCompany.value?.rawValue)
            }
            // noMi is declared Input<Int>, not Boolean, so it goes through writeInt, while the
            // neighbouring financeMi uses writeBoolean.
            if (noMi.defined) {
                writer.writeInt("noMi", noMi.value)
            }
            if (financeMi.defined) {
                writer.writeBoolean("financeMi", financeMi.value)
            }
            // filterId is a plain String, so it is written directly without a rawValue lookup,
            // unlike the enum-typed fields.
            if (filterId.defined) {
                writer.writeString("filterId", filterId.value)
            }
            if (noClosingCost.defined) {
                writer.writeBoolean("noClosingCost", noClosingCost.value)
            }
            if (rebateAmount.defined) {
                writer.writeDouble("rebateAmount", rebateAmount.value)
            }
            if (lienPosition.defined) {
                writer.writeInt("lienPosition", lienPosition.value)
            }
            // vaType and program are enum-typed and follow the rawValue pattern, so their values
            // must carry a rawValue for the string that is sent.
            if (vaType.defined) {
                writer.writeString("vaType", vaType.value?.rawValue)
            }
            if (subsequentUse.defined) {
                writer.writeBoolean("subsequentUse", subsequentUse.value)
            }
            if (program.defined) {
                writer.writeString("program", program.value?.rawValue)
            }
            if (includeCompliance.defined) {
                writer.writeBoolean("includeCompliance", includeCompliance.value)
            }
            if (lenderPaidYsp.defined) {
                writer.writeBoolean("lenderPaidYsp", lenderPaidYsp.value)
            }
            if (ignoreProductMapping.defined) {
                writer.writeBoolean("ignoreProductMapping", ignoreProductMapping.value)
            }
            // productIdList repeats the productCode list logic: a defined null list is written as
            // null, and each entry is written as a string. It is the last field the marshaller
            // writes.
            if (productIdList.defined) {
                writer.writeList("productIdList", productIdList.value?.let { __value ->
                    InputFieldWriter.ListWriter {
                        listItemWriter ->
                        __value.forEach { __item ->
                            listItemWriter.writeString(__item)
                        }
                    }
                })
            }
        }
    }
}
