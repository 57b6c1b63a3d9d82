/*
 * Reads one page of chat contacts from a GraphQL response and writes it back. FRAGMENT_DEFINITION
 * holds the fragment's GraphQL text. The FIELDS arrays of ChannelsPage, PageInfo, Edge and Node
 * name its selections, and each invoke and marshaller indexes into its own array. Reading runs top
 * down: pageInfo is required, while edges and each edge's node may be null. Each Node reads its
 * strings by position.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment ChannelsPage on ChatUserConnection: one page of the people a chat can be started with
 * (GetChannelsQuery's user search), with the cursor of the next page.
 */
data class ChannelsPage(
  val __typename: String,
  val pageInfo: PageInfo,
  val edges: List<Edge?>?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@ChannelsPage.__typename)
    writer.writeObject(FIELDS[1], this@ChannelsPage.pageInfo.marshaller())
    // Null edges are written as null items, which keeps the list's length and order.
    writer.writeList(FIELDS[2], this@ChannelsPage.edges) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
  }

  companion object {
    /**
     * Changing a selection here needs the same change in the FIELDS array and data class of that
     * level, since the reader looks fields up only by those entries.
     */
    const val FRAGMENT_DEFINITION: String = "fragment ChannelsPage on ChatUserConnection {\n" +
        "  __typename\n" +
        "  pageInfo {\n" +
        "    __typename\n" +
        "    endCursor\n" +
        "  }\n" +
        "  edges {\n" +
        "    __typename\n" +
        "    node {\n" +
        "      __typename\n" +
        "      guid\n" +
        "      name\n" +
        "      lastName\n" +
        "      fullName\n" +
        "      profileImageUrl\n" +
        "      contactTypeFormatted\n" +
        "      companyName\n" +
        "    }\n" +
        "  }\n" +
        "}"

    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
      ResponseField.forList("edges", "edges", null, true, null)
    )

    /**
     * __typename and pageInfo throw NullPointerException when null. A null edges list, or a null
     * edge in it, is kept as null.
     */
    operator fun invoke(reader: ResponseReader): ChannelsPage = ChannelsPage(
      __typename = reader.readString(FIELDS[0])!!,
      pageInfo = reader.readObject<PageInfo>(FIELDS[1]) { PageInfo(it) }!!,
      edges = reader.readList<Edge>(FIELDS[2]) { it.readObject<Edge> { Edge(it) } }
    )
  }

  /**
   * A null endCursor is read and written as null; nothing substitutes a default.
   */
  data class PageInfo(val __typename: String, val endCursor: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@PageInfo.__typename)
      writer.writeString(FIELDS[1], this@PageInfo.endCursor)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("endCursor", "endCursor", null, true, null)
      )

      /**
       * Built by position: the first argument is the typename and the second is the cursor.
       */
      operator fun invoke(reader: ResponseReader): PageInfo =
        PageInfo(reader.readString(FIELDS[0])!!, reader.readString(FIELDS[1]))
    }
  }

  data class Edge(val __typename: String, val node: Node?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@Edge.__typename)
      writer.writeObject(FIELDS[1], this@Edge.node?.marshaller())
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("node", "node", null, true, null)
      )

      /**
       * A null node is kept as null, but the edge still needs its typename.
       */
      operator fun invoke(reader: ResponseReader): Edge =
        Edge(reader.readString(FIELDS[0])!!, reader.readObject<Node>(FIELDS[1]) { Node(it) })
    }
  }

  /** A person one can chat with. */
  data class Node(
    val __typename: String,
    val guid: String,
    val name: String?,
    val lastName: String?,
    val fullName: String?,
    val profileImageUrl: String?,
    val contactTypeFormatted: String?,
    val companyName: String?
  ) {
    /**
     * Writes in the same index order as the reads in invoke.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@Node.__typename)
      writer.writeString(FIELDS[1], this@Node.guid)
      writer.writeString(FIELDS[2], this@Node.name)
      writer.writeString(FIELDS[3], this@Node.lastName)
      writer.writeString(FIELDS[4], this@Node.fullName)
      writer.writeString(FIELDS[5], this@Node.profileImageUrl)
      writer.writeString(FIELDS[6], this@Node.contactTypeFormatted)
      writer.writeString(FIELDS[7], this@Node.companyName)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("guid", "guid", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("lastName", "lastName", null, true, null),
        ResponseField.forString("fullName", "fullName", null, true, null),
        ResponseField.forString("profileImageUrl", "profileImageUrl", null, true, null),
        ResponseField.forString("contactTypeFormatted", "contactTypeFormatted", null, true, null),
        ResponseField.forString("companyName", "companyName", null, true, null)
      )

      /**
       * The arguments are positional and all are strings, so they must follow the constructor
       * order. Swapping two FIELDS entries would, for example, put lastName into name with no
       * error. Only __typename and guid are required.
       */
      operator fun invoke(reader: ResponseReader): Node = Node(
        reader.readString(FIELDS[0])!!,
        reader.readString(FIELDS[1])!!,
        reader.readString(FIELDS[2]),
        reader.readString(FIELDS[3]),
        reader.readString(FIELDS[4]),
        reader.readString(FIELDS[5]),
        reader.readString(FIELDS[6]),
        reader.readString(FIELDS[7])
      )
    }
  }
}
