/*
 * Wraps TitleFragment.map as a function object for readFragment in Fragments.read.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object TitleFragmentReader : Function1<ResponseReader, TitleFragment> {
  override fun invoke(reader: ResponseReader): TitleFragment {
    return TitleFragment.map(reader)
  }
}
