/*
 * Adapts WsUrlQuery's response parsing to the mapper interface by delegating each mapping call to
 * WsUrlData.parse.
 */
package unnamed

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class WsUrlResponseMapper : ResponseFieldMapper<WsUrlQuery.WsUrlData> {
  override fun map(responseReader: ResponseReader): WsUrlQuery.WsUrlData {
    return WsUrlQuery.WsUrlData.parse(responseReader)
  }
}
