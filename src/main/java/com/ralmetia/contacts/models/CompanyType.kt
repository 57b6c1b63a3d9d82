package com.ralmetia.contacts.models

/** The CRM a lender's contacts are synced with, with the value the backend names it by. */
enum class CompanyType(val value: String) {
    NOT_CONFIGURED("not_configured"),
    SUREFIRE("surefire"),
    SUREFIRE_REST("surefire_rest"),
    TOTAL_EXPERT("total_expert");

    companion object {
        /** The type named [value] (any case); an unknown or missing value is NOT_CONFIGURED. */
        fun from(value: String?): CompanyType =
            entries.firstOrNull { it.value.equals(value, ignoreCase = true) || it.name.equals(value, ignoreCase = true) }
                ?: NOT_CONFIGURED
    }
}
