/*
 * Feeds the response reader into GetVOIELoanAppDetailsQuery.Data.map, where parsing of the query's
 * reply into typed data begins.
 */
package unnamed

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ResponseParser : ResponseFieldMapper<GetVOIELoanAppDetailsQuery.Data> {
	override fun map(responseReader: ResponseReader): GetVOIELoanAppDetailsQuery.Data = GetVOIELoanAppDetailsQuery.Data.map(responseReader)
}
