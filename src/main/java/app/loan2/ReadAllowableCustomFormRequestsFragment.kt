package app.loan2

import h5.o_2

/**
 * Single-instance enum gives one stateless reader to pass as a function value.
 */
enum class ReadAllowableCustomFormRequestsFragment : Function1<o_2, AllowableCustomFormRequestsFragment> {
  INSTANCE;

  override fun invoke(reader: o_2): AllowableCustomFormRequestsFragment =
      AllowableCustomFormRequestsFragment.read(reader)
}
