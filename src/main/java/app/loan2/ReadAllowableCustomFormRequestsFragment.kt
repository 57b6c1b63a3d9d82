/*
 * A single-constant enum that exposes AllowableCustomFormRequestsFragment.read as a Function1, so
 * callers can pass the fragment reader around as a value.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadAllowableCustomFormRequestsFragment : Function1<ResponseReader, AllowableCustomFormRequestsFragment> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): AllowableCustomFormRequestsFragment =
      AllowableCustomFormRequestsFragment.read(reader)
}
