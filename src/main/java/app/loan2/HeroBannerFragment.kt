/*
 * Holds one hero banner from a GraphQL response and converts it both ways: the Mapper companion
 * builds it from a ResponseReader, and marshaller() writes it back through a writer. Both
 * directions index the same RESPONSE_FIELDS array by position, so the order of that array must
 * match the indexes used in map and in the marshaller lambda.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class HeroBannerFragment(
  val __typename: String,
  val bannerTitle: String?,
  val subtitle: String?,
  val image: String,
  val fullScreen: Boolean,
  val wrapInCard: Boolean
) {
  fun marshaller(): ResponseFieldMarshaller {
    // Nothing is written here; the returned lambda runs only when a caller supplies a writer, and
    // then passes the nullable bannerTitle and subtitle through as null when absent.
    return ResponseFieldMarshaller { writer ->
      writer.writeString(Mapper.RESPONSE_FIELDS.get(0), this@HeroBannerFragment.__typename)
      writer.writeString(Mapper.RESPONSE_FIELDS.get(1), this@HeroBannerFragment.bannerTitle)
      writer.writeString(Mapper.RESPONSE_FIELDS.get(2), this@HeroBannerFragment.subtitle)
      writer.writeString(Mapper.RESPONSE_FIELDS.get(3), this@HeroBannerFragment.image)
      writer.writeBoolean(Mapper.RESPONSE_FIELDS.get(4), this@HeroBannerFragment.fullScreen)
      writer.writeBoolean(Mapper.RESPONSE_FIELDS.get(5), this@HeroBannerFragment.wrapInCard)
    }
  }

  companion object Mapper {
    private val RESPONSE_FIELDS: Array<ResponseField> = run {
      arrayOf<ResponseField>(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("bannerTitle", "title", null, true, null),
        ResponseField.forString("subtitle", "subtitle", null, true, null),
        ResponseField.forString("image", "image", null, false, null),
        ResponseField.forBoolean("fullScreen", "fullScreen", null, false, null),
        ResponseField.forBoolean("wrapInCard", "wrapInCard", null, false, null)
      )
    }

    operator fun invoke(reader: ResponseReader): HeroBannerFragment = map(reader)

    public fun map(reader: ResponseReader): HeroBannerFragment  {
      // The !! on the four required fields throws NullPointerException if the reader yields null,
      // so a banner with a missing required value is never built.
      val __typename: String = reader.readString(Mapper.RESPONSE_FIELDS.get(0))!!
      val bannerTitle: String? = reader.readString(Mapper.RESPONSE_FIELDS.get(1))
      val subtitle: String? = reader.readString(Mapper.RESPONSE_FIELDS.get(2))
      val image: String = reader.readString(Mapper.RESPONSE_FIELDS.get(3))!!
      val fullScreen: Boolean = reader.readBoolean(Mapper.RESPONSE_FIELDS.get(4))!!
      val wrapInCard: Boolean = reader.readBoolean(Mapper.RESPONSE_FIELDS.get(5))!!
      return HeroBannerFragment(__typename, bannerTitle, subtitle, image, fullScreen, wrapInCard)
    }
  }
}
