/*
 * Wraps CardSliderFragment.read as a function object that ValvoRioItemsFragment.Fragments.read
 * passes to readFragment.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object CardSliderFragmentReader : Function1<ResponseReader, CardSliderFragment> {
  override fun invoke(reader: ResponseReader): CardSliderFragment {
    return CardSliderFragment.read(reader)
  }
}
