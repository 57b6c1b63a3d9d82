package app.loan2

import app.loan.model.FieldDataType
import f5.q_2
import h5.n_2
import h5.o_2

data class DocumentFolderCardFragment(
  public val __typename: String,
  public val title: String,
  public val subtitle: String,
  public val image: String,
  public val guid: String
) {
  /**
   * Writes in FIELDS order; guid at index 4 goes through the ID path with a cast, so that entry
   * must stay at index 4.
   */
  public fun marshaller(): n_2 = n_2 { writer ->
    writer.g(DocumentFolderCardFragment.FIELDS[0], __typename)
    writer.g(DocumentFolderCardFragment.FIELDS[1], title)
    writer.g(DocumentFolderCardFragment.FIELDS[2], subtitle)
    writer.g(DocumentFolderCardFragment.FIELDS[3], image)
    writer.d(DocumentFolderCardFragment.FIELDS[4] as q_2.d_2, guid)
  }

  public companion object {
    private val FIELDS: Array<q_2> = arrayOf(
      q_2.i(
        "__typename",
        "__typename",
        null,
        false,
        null
      ),
      q_2.i(
        "title",
        "title",
        null,
        false,
        null
      ),
      q_2.i(
        "subtitle",
        "subtitle",
        null,
        false,
        null
      ),
      q_2.i(
        "image",
        "image",
        null,
        false,
        null
      ),
      // "guid" is a custom scalar field of type ID
      q_2.b(
        "guid",
        "guid",
        null,
        false,
        FieldDataType.ID,
        null
      )
    )

    public operator fun invoke(reader: o_2): DocumentFolderCardFragment {
      val __typename = reader.f(DocumentFolderCardFragment.FIELDS[0])!!
      // title, subtitle and image are all required: each read ends in !! and each entry passes
      // false.
      val title = reader.f(DocumentFolderCardFragment.FIELDS[1])!!
      val subtitle = reader.f(DocumentFolderCardFragment.FIELDS[2])!!
      val image = reader.f(DocumentFolderCardFragment.FIELDS[3])!!
      // Casting to String throws if guid comes back null, keeping the property non-null.
      val guid = reader.e<String>(DocumentFolderCardFragment.FIELDS[4] as
          q_2.d_2) as String
      return DocumentFolderCardFragment(
        __typename = __typename,
        title = title,
        subtitle = subtitle,
        image = image,
        guid = guid
      )
    }
  }
}
