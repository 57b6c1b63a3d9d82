package app.entity

/*
 * The chat records under the names the chat DAO (app.loans.data.LoanDao) gives them; the records
 * themselves are in app.chat.model.
 */
typealias Channel = app.chat.model.Channel
typealias ChatMessage = app.chat.model.ChatMessage
/** A stored message. */
typealias LoanEntity = app.chat.model.Message
/** The link of a stored message to its channel. */
typealias ListItem = app.chat.model.MessageRef
/** When a channel was last read. */
typealias UserType = app.chat.model.LastUpdated
