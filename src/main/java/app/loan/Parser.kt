package app.loan

import org.json.JSONObject

/** Reads one model object from a JSON object. */
typealias Parser<T> = (JSONObject) -> T
