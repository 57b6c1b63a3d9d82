/*
 * Wraps PushMessageRecordDetails.FromUser.read as a function object, so
 * PushMessageRecordDetails.read can pass it to readObject for the from_user field.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object FromUserReader : Function1<ResponseReader, PushMessageRecordDetails.FromUser> {
  override fun invoke(reader: ResponseReader): PushMessageRecordDetails.FromUser {
    return PushMessageRecordDetails.FromUser.read(reader)
  }
}
