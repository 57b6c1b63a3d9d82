package app.forms

/** One choice of a form's select field: [label] is shown, [value] is sent. */
data class SelectOption(val label: String?, val value: String)
