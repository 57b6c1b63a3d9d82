/*
 * Holds one page of messages, and its companion exposes a Retrofit JSON converter and a GraphQL
 * response mapper.
 */
package app.device

import app.network.RetrofitConverters

data class MessagesResponse(
    val messages: List<Message> = emptyList()
) {

    companion object {

        private val parser = MessagesResponseParser

        val converter = RetrofitConverters.responseConverter(parser)

        val mapper = MessagesResponseMapper
    }
}
