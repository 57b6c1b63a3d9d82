/*
 * Builds a CustomLoanFilterWrapper from a server JSON object by parsing its sorting_options and
 * filtering_options arrays with the FilterSection parser.
 */
package app.loan

import app.util.getObjectList
import org.json.JSONObject

internal object CustomLoanFilterParser : (JSONObject) -> CustomLoanFilterWrapper {
    override fun invoke(json: JSONObject): CustomLoanFilterWrapper {
        return CustomLoanFilterWrapper(
                sortingOptions = json.getObjectList("sorting_options", FilterSection.jsonParser),
                filteringOptions = json.getObjectList("filtering_options", FilterSection.jsonParser)
        )
    }
}
