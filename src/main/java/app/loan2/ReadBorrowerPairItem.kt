package app.loan2

import app.loan2.Loan.BorrowerPair
import com.apollographql.apollo.api.internal.ResponseReader

// Reads one list element as an object.
enum class ReadBorrowerPairItem : Function1<ResponseReader.ListItemReader, BorrowerPair> {
  INSTANCE;

  /**
   * Hands off to ReadBorrowerPair so element parsing matches standalone parsing.
   */
  override fun invoke(reader: ResponseReader.ListItemReader): BorrowerPair = reader.readObject(ReadBorrowerPair.INSTANCE)
}
