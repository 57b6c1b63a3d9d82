/*
 * Wraps DocumentCardButtonFragment.read as a function object, which Fragments.read hands to
 * readFragment for DocumentCardButton items.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object DocumentCardButtonFragmentReader : Function1<ResponseReader, DocumentCardButtonFragment> {
  override fun invoke(reader: ResponseReader): DocumentCardButtonFragment {
    return DocumentCardButtonFragment.read(reader)
  }
}
