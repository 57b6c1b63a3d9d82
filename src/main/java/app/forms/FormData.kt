package app.forms

import app.loan.model.PricingMortechProductSearchParams
import app.network.RetrofitConverters
import com.apollographql.apollo.api.Input
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Converter

/**
 * A custom form as the server sends it: phases of pages (each page a title and the keys of its
 * fields), the field definitions, and the values entered so far under "data". A form with a plain
 * "pages" list has that list as its only phase. A page may carry "show_if": {"key", "value"}; it
 * is then skipped while the value stored under that key differs.
 *
 * Page positions past a phase's last page mean the phase is complete (the review step).
 */
class FormData(private val json: JSONObject) {

    constructor() : this(JSONObject())

    /** A form of the given book: its sections as pages, its field definitions and its values. */
    constructor(bookId: String, formSections: List<Page>, formDefinitions: List<FormDefinition>, dataFields: JSONObject) : this(
        JSONObject()
            .put("book_id", bookId)
            .put("pages", JSONArray(formSections.map { it.toJson() }))
            .put("fields", JSONArray(formDefinitions.map { it.toJson() }))
            .put("data", dataFields)
    )

    private val data: JSONObject
        get() = json.optJSONObject("data") ?: JSONObject().also { json.put("data", it) }

    private val definitions: List<FormDefinition> by lazy { FormDefinition.listFrom(json.optJSONArray("fields")) }

    /** One page of a phase: its title and the keys of the fields it shows, in order. */
    class Page(private val json: JSONObject) {
        /** A page titled [name] that shows the fields of [fields], in order. */
        constructor(name: String, fields: List<String>) : this(JSONObject().put("title", name).put("keys", JSONArray(fields)))

        fun title(): String = if (json.isNull("title")) "" else json.optString("title", "")
        fun keys(): List<String> =
            json.optJSONArray("keys")?.let { array -> (0 until array.length()).map { array.optString(it) } }.orEmpty()

        fun toJson(): JSONObject = json

        internal fun isShown(values: JSONObject): Boolean {
            val condition = json.optJSONObject("show_if") ?: return true
            return values.optString(condition.optString("key")) == condition.optString("value")
        }
    }

    private fun pages(phase: Int): List<Page> {
        val phases = json.optJSONArray("phases")
        val array = if (phases != null) phases.optJSONObject(phase)?.optJSONArray("pages")
        else json.optJSONArray("pages").takeIf { phase == 0 }
        return (0 until (array?.length() ?: 0)).mapNotNull { array?.optJSONObject(it)?.let(::Page) }
    }

    // --- pages --- //

    fun phasePageCount(phase: Int): Int = pages(phase).size

    fun pageFor(phase: Int, page: Int): Page = pages(phase).getOrNull(page) ?: Page(JSONObject())

    /** The first shown page after [page], or the page count when none is left. */
    fun nextPage(phase: Int, page: Int): Int {
        val pages = pages(phase)
        return ((page + 1).coerceAtLeast(0) until pages.size).firstOrNull { pages[it].isShown(data) } ?: pages.size
    }

    /** The last shown page before [page], or 0 when none is. */
    fun previousPage(phase: Int, page: Int): Int {
        val pages = pages(phase)
        return (minOf(page, pages.size) - 1 downTo 0).firstOrNull { pages[it].isShown(data) } ?: 0
    }

    fun hasNextPage(phase: Int, page: Int): Boolean = nextPage(phase, page) < phasePageCount(phase)

    fun isPageComplete(phase: Int, page: Int): Boolean = page >= phasePageCount(phase)

    /** True for the page the phase opens on: its first shown page. */
    fun isOnPage(phase: Int, page: Int): Boolean = nextPage(phase, -1) == page

    fun findDefinition(key: String): FormDefinition? = definitions.firstOrNull { it.key() == key }

    // --- values --- //

    fun getText(key: String): String = when (val value = data.opt(key)) {
        null, JSONObject.NULL -> ""
        is JSONArray -> (0 until value.length()).joinToString(", ") { value.optString(it) }
        else -> value.toString()
    }

    fun getStrings(key: String): Array<String> = when (val value = data.opt(key)) {
        null, JSONObject.NULL -> emptyList()
        is JSONArray -> (0 until value.length()).map { value.optString(it) }
        else -> value.toString().takeIf { it.isNotBlank() }?.let { listOf(it) }.orEmpty()
    }.toTypedArray()

    /** "1", "true" and "yes" (any case) or a JSON true count as true. */
    fun getBoolean(key: String): Boolean = when (val value = data.opt(key)) {
        is Boolean -> value
        null, JSONObject.NULL -> false
        else -> value.toString().trim().lowercase() in setOf("1", "true", "yes")
    }

    /** -1 when the value is missing or not a whole number. */
    fun getInt(key: String): Int = getText(key).trim().toIntOrNull() ?: -1

    /** -1.0 when the value is missing or not a number. */
    fun getDouble(key: String): Double = getText(key).trim().toDoubleOrNull() ?: -1.0

    /** A null value removes the key. */
    fun put(key: String, value: String?) {
        if (value == null) data.remove(key) else data.put(key, value)
    }

    fun setText(key: String, value: String?) = put(key, value)

    fun setValue(key: String, value: String?) = put(key, value)

    fun putArray(key: String, values: List<String>) {
        data.put(key, JSONArray(values))
    }

    fun remove(key: String) {
        data.remove(key)
    }

    /** The entered values (the form's "data"), as its callers send and read them. */
    fun toJson(): JSONObject = data

    /** Only the entered values, as sent when the form is saved or submitted. */
    fun generateOutputJSON(): JSONObject = JSONObject(data.toString())

    /** Field types whose field may take the focus when it opens its page. */
    class TypeNames(private vararg val types: String) {
        fun names(): List<String> = types.toList()
    }

    companion object {
        val FIRST_PAGE_FIELDS = TypeNames("text", "email", "phone", "zip", "integer", "currency", "percentage", "ssn", "date")

        fun fromJson(json: JSONObject): FormData = FormData(json)

        val parser: (JSONObject) -> FormData = ::fromJson

        /** Reads a form the server answers; sends a form as its entered values. */
        val converter: Converter<ResponseBody, FormData> = RetrofitConverters.responseConverter(parser)

        val requestConverter: Converter<FormData, RequestBody> =
            RetrofitConverters.requestBodyConverter { form: FormData -> RetrofitConverters.toMap(form.generateOutputJSON()) }

        private fun optionalDouble(form: FormData, key: String): Input<Double> =
            form.getDouble(key).takeIf { it >= 0 }?.let { Input.optional(it) } ?: Input.absent()

        private fun optionalInt(form: FormData, key: String): Input<Int> =
            form.getInt(key).takeIf { it >= 0 }?.let { Input.optional(it) } ?: Input.absent()

        private fun optionalText(form: FormData, key: String): Input<String?> =
            form.getText(key).takeIf { it.isNotBlank() }?.let { Input.optional(it) } ?: Input.absent()

        /**
         * The product search parameters of a filled pricing form, read by the form's keys
         * ("products", "loan_amount", "appraised_value", "property_zip", ...); values left empty
         * are not sent, a missing loan amount is sent as 0.
         */
        fun toPricingParams(form: FormData): PricingMortechProductSearchParams = PricingMortechProductSearchParams(
            productCode = form.getStrings("products").takeIf { it.isNotEmpty() }?.let { Input.optional(it.toList<String?>()) } ?: Input.absent(),
            appraisedValue = optionalDouble(form, "appraised_value"),
            propertyZip = form.getText("property_zip").takeIf { it.isNotBlank() }?.let { Input.optional<Any?>(it) } ?: Input.absent(),
            propertyCounty = optionalText(form, "property_county"),
            loanAmount = form.getDouble("loan_amount").coerceAtLeast(0.0),
            downPayment = optionalDouble(form, "down_payment"),
            ltv = optionalDouble(form, "ltv"),
            cltv = optionalDouble(form, "cltv"),
            fico = form.getText("fico").takeIf { it.isNotBlank() }?.let { Input.optional<Any?>(it) } ?: Input.absent(),
            firstTimeHomeBuyer = if (form.getText("first_time_home_buyer").isBlank()) Input.absent() else Input.optional(form.getBoolean("first_time_home_buyer")),
            lockInDays = optionalInt(form, "lock_in_days"),
            dtiPercent = optionalDouble(form, "dti_percent"),
            units = optionalInt(form, "units")
        )
    }
}
