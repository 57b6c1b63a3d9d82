/*
 * Wraps SmallButtonFragment.map as a function object that Fragments.read passes to readFragment.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object SmallButtonFragmentReader : Function1<ResponseReader, SmallButtonFragment> {
  override fun invoke(reader: ResponseReader): SmallButtonFragment {
    return SmallButtonFragment.map(reader)
  }
}
