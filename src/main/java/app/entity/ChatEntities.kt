package app.entity

/*
 * The chat records under the names the chat DAO (app.loans.data.ChatDao) gives them; the records
 * themselves are in app.chat.model.
 */
typealias Channel = app.chat.model.Channel
typealias ChatMessage = app.chat.model.ChatMessage
