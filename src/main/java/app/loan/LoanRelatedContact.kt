/*
 * Holds a contact tied to a loan; equality and hash use only id, so contacts with the same id, or
 * both without one, are equal.
 */
package app.loan

data class LoanRelatedContact(
    val id: String? = null,
    val guid: String? = null,
    val modelId: String? = null,
    val modelGuid: String? = null,
    val fullName: String? = null,
    var subtitle: String? = null,
    var profileImgUrl: String? = null,
    var email: String? = null
) {

  override fun equals(other: Any?): Boolean {
    return if (other is LoanRelatedContact) other.id == this.id else super.equals(other)
  }

  override fun hashCode(): Int = id?.hashCode() ?: 0
}
