package app.loan2

import f5.q_2
import h5.n_2
import h5.o_2

data class MilestoneFragment(
  val __typename: String,
  val stepNumber: Int,
  val totalSteps: Int,
  val currentStep: Boolean,
  val complete: Boolean,
  val title: String,
  val subtitle: String,
) {
  /**
   * Each write uses the same index as its read in invoke, so reordering RESPONSE_FIELDS means
   * changing both.
   */
  fun marshaller(): n_2 = n_2 {
    it.g(RESPONSE_FIELDS[0], __typename)
    it.e(RESPONSE_FIELDS[1], stepNumber)
    it.e(RESPONSE_FIELDS[2], totalSteps)
    it.a(RESPONSE_FIELDS[3], currentStep)
    it.a(RESPONSE_FIELDS[4], complete)
    it.g(RESPONSE_FIELDS[5], title)
    it.g(RESPONSE_FIELDS[6], subtitle)
  }

  companion object {
    // String, int and boolean fields, all required
    private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
      q_2.g.i("__typename", "__typename", null, false, null),
      q_2.g.f("stepNumber", "stepNumber", null, false, null),
      q_2.g.f("totalSteps", "totalSteps", null, false, null),
      q_2.g.a("currentStep", "currentStep", null, false, null),
      q_2.g.a("complete", "complete", null, false, null),
      q_2.g.i("title", "title", null, false, null),
      q_2.g.i("subtitle", "subtitle", null, false, null),
    )

    operator fun invoke(reader: o_2): MilestoneFragment {
      val __typename = reader.f(RESPONSE_FIELDS[0])!!
      // Every field is required, so a null from the reader throws here instead of building a
      // partial milestone.
      val stepNumber = reader.b(RESPONSE_FIELDS[1])!!
      val totalSteps = reader.b(RESPONSE_FIELDS[2])!!
      val currentStep = reader.j(RESPONSE_FIELDS[3])!!
      val complete = reader.j(RESPONSE_FIELDS[4])!!
      val title = reader.f(RESPONSE_FIELDS[5])!!
      val subtitle = reader.f(RESPONSE_FIELDS[6])!!
      // No check ties stepNumber to totalSteps or currentStep to complete; values are kept as
      // read.
      return MilestoneFragment(
        __typename = __typename,
        stepNumber = stepNumber,
        totalSteps = totalSteps,
        currentStep = currentStep,
        complete = complete,
        title = title,
        subtitle = subtitle,
      )
    }
  }
}
