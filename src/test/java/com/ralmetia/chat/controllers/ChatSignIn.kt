package com.ralmetia.chat.controllers

import android.content.Context
import app.contacts2.ProfileCache
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.contacts3.Profile
import app.core.SessionStorage

/** Signs a chat-enabled user of [accountType] in, as AuthManager stores a fresh session, with their profile already cached. */
fun signInForChat(context: Context, accountType: String = "servicer") {
    SessionStorage(context).saveSession(mapOf(
        "token" to "t1", "guid" to "me", "contact_id" to "7", "account_type" to accountType,
        "chatEnabled" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
    ProfileCache(context).saveToDisk("", Profile(ContactId(ContactType.SERVICER)))
}

/** One channel of a getChannel(s) answer: "Ann Lee" with one message from her. */
const val CHANNEL_NODE = """{"__typename":"Channel","id":"11","guid":"ch1","displayName":"Ann Lee",
  "previewText":"See you at closing","unread":true,"updatedAt":"2026-12-01T10:00:00Z",
  "users":[{"__typename":"ChatUser","guid":"u1","name":"Ann","lastName":"Lee","fullName":"Ann Lee",
    "profileImageUrl":null,"isMe":false,"email":"ann@example.com","contactTypeFormatted":"Agent"}],
  "messages":{"__typename":"ChannelMessageConnectionWithTotalCount",
    "pageInfo":{"__typename":"PageInfo","startCursor":"a","endCursor":"b","hasNextPage":false,"hasPreviousPage":false},
    "nodes":[{"__typename":"ChannelMessage","guid":"m1","message":"See you at closing","createdAt":"2026-12-01T10:00:00Z",
      "fromMe":false,"user":{"__typename":"ChatUser","name":"Ann Lee"},"attachments":[],"isSystemMessage":false}]}}"""

/** The getChannels answer with that one channel. */
const val CHANNELS_ANSWER = """{"data":{
  "startPage":{"__typename":"ChannelConnection","pageInfo":{"__typename":"PageInfo","startCursor":"c0","endCursor":"c0"}},
  "channelPage":{"__typename":"ChannelConnection","pageInfo":{"__typename":"PageInfo","startCursor":"c0","endCursor":null},
    "edges":[{"__typename":"ChannelEdge","node":$CHANNEL_NODE}]}}}"""
