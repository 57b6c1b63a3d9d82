/*
 * Wraps SpacerFragment.map as a function object for readFragment in Fragments.read.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object SpacerFragmentReader : Function1<ResponseReader, SpacerFragment> {
  override fun invoke(reader: ResponseReader): SpacerFragment {
    return SpacerFragment.map(reader)
  }
}
