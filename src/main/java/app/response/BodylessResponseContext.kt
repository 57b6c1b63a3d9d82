/*
 * Carries an OkHttp response in an Apollo execution context with the bodies removed, recursing
 * into its cache and network responses. The Key companion is how this element is found in the
 * context.
 */
package app.response

import com.apollographql.apollo.api.ExecutionContext
import okhttp3.Response

class BodylessResponseContext(response: Response) : ExecutionContext.Element {

    override val key: ExecutionContext.Key<*>
        get() = Key

    val response: Response

    init {
        this.response = stripBodies(response)
    }

    private fun stripBodies(response: Response): Response {
        val builder = response.newBuilder()
        if (response.body != null) {
            builder.body(null)
        }
        // OkHttp's builder rejects cache or network responses that still carry a body, so each one
        // is stripped before it is set.
        response.cacheResponse?.let { builder.cacheResponse(stripBodies(it)) }
        response.networkResponse?.let { builder.networkResponse(stripBodies(it)) }
        return builder.build()
    }

    companion object Key : ExecutionContext.Key<BodylessResponseContext>
}
