package app.response

import f5.h_2
import okhttp3.Response

class BodylessResponseContext(response: Response) : h_2.c_2 {

    override val key: h_2.d_2<*>
        get() = Key

    init {
        stripBodies(response)
    }

    /**
     * Returns a copy with the body removed, recursing into the cache and network responses so none
     * of them keeps a body.
     */
    private fun stripBodies(response: Response): Response {
        val builder = response.newBuilder()
        if (response.body != null) {
            builder.body(null)
        }
        response.cacheResponse?.let { builder.cacheResponse(stripBodies(it)) }
        response.networkResponse?.let { builder.networkResponse(stripBodies(it)) }
        return builder.build()
    }

    companion object Key : h_2.d_2<BodylessResponseContext>
}
