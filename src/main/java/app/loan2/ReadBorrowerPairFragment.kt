/*
 * A singleton Function1 that turns a ResponseReader into a BorrowerPairFragment by calling the
 * fragment's own read function.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadBorrowerPairFragment : Function1<ResponseReader, BorrowerPairFragment> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): BorrowerPairFragment = BorrowerPairFragment.read(reader)
}
