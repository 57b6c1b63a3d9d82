/*
 * A singleton Function1 that reads a BorrowerPair through BorrowerPair.MAPPER;
 * ReadBorrowerPairItem reuses it for list elements.
 */
package app.loan2

import app.loan2.Loan.BorrowerPair
import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadBorrowerPair : Function1<ResponseReader, BorrowerPair> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): BorrowerPair = BorrowerPair.MAPPER.read(reader)
}
