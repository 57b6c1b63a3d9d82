/*
 * Wraps HeroBannerFragment.map as a function object that Fragments.read passes to readFragment.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object HeroBannerFragmentReader : Function1<ResponseReader, HeroBannerFragment> {
  override fun invoke(reader: ResponseReader): HeroBannerFragment {
    return HeroBannerFragment.map(reader)
  }
}
