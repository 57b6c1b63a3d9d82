package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Stateless singleton; all parsing is delegated to OBLoanFragment.read.
 */
enum class ReadOBLoanFragment : Function1<ResponseReader, OBLoanFragment> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): OBLoanFragment = OBLoanFragment(reader)
}
