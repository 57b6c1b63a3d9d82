/*
 * Maps one page of channel messages between an Apollo response and MessagesFragment. invoke reads
 * __typename, the required pageInfo object and the optional nodes list. Each list item is built by
 * Node, which reads its own __typename and then reads ChatMessageDetails from the same item reader
 * through Fragments. marshaller() walks the same tree back: PageInfo as an object, each Node as a
 * list item, and each Node's fragment fields written into that node's writer.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment MessagesFragment on ChannelMessageConnectionWithTotalCount: one page of a channel's messages
 * (GetChannelQuery), each node read through ChatMessageDetails.
 */
data class MessagesFragment(
  val __typename: String,
  val pageInfo: PageInfo,
  val nodes: List<Node>?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@MessagesFragment.__typename)
    writer.writeObject(FIELDS[1], this@MessagesFragment.pageInfo.marshaller())
    // A null nodes list reaches the lambda as null, and no items are written.
    writer.writeList(FIELDS[2], this@MessagesFragment.nodes) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
  }

  companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
      ResponseField.forList("nodes", "nodes", null, true, null)
    )

    /**
     * Throws NullPointerException when __typename or pageInfo is missing, or when any element of a
     * present nodes list is null, since each element passes through !!. A null list itself stays
     * null.
     */
    operator fun invoke(reader: ResponseReader): MessagesFragment = MessagesFragment(
      __typename = reader.readString(FIELDS[0])!!,
      pageInfo = reader.readObject<PageInfo>(FIELDS[1]) { PageInfo(it) }!!,
      nodes = reader.readList<Node>(FIELDS[2]) { it.readObject<Node> { Node(it) } }?.map { it!! }
    )
  }

  /**
   * Holds the same five page fields as PageInfoDetails, kept local to this fragment. Both flags
   * are required.
   */
  data class PageInfo(
    val __typename: String,
    val startCursor: String?,
    val endCursor: String?,
    val hasNextPage: Boolean,
    val hasPreviousPage: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@PageInfo.__typename)
      writer.writeString(FIELDS[1], this@PageInfo.startCursor)
      writer.writeString(FIELDS[2], this@PageInfo.endCursor)
      writer.writeBoolean(FIELDS[3], this@PageInfo.hasNextPage)
      writer.writeBoolean(FIELDS[4], this@PageInfo.hasPreviousPage)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("startCursor", "startCursor", null, true, null),
        ResponseField.forString("endCursor", "endCursor", null, true, null),
        ResponseField.forBoolean("hasNextPage", "hasNextPage", null, false, null),
        ResponseField.forBoolean("hasPreviousPage", "hasPreviousPage", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): PageInfo = PageInfo(
        __typename = reader.readString(FIELDS[0])!!,
        startCursor = reader.readString(FIELDS[1]),
        endCursor = reader.readString(FIELDS[2]),
        hasNextPage = reader.readBoolean(FIELDS[3])!!,
        hasPreviousPage = reader.readBoolean(FIELDS[4])!!
      )
    }
  }

  /**
   * A message node whose data lives in the ChatMessageDetails fragment rather than in fields of
   * its own.
   */
  data class Node(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@Node.__typename)
      // The fragment marshaller writes into this node's writer, not into a nested object, because
      // fragment fields sit beside __typename in the same response object.
      this@Node.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments is built from the same reader, not from a nested one, for the same reason.
       */
      operator fun invoke(reader: ResponseReader): Node = Node(
        __typename = reader.readString(FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val chatMessageDetails: ChatMessageDetails
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this@Fragments.chatMessageDetails.marshaller())
      }

      companion object {
        /**
         * This fragment entry has no type condition, so ChatMessageDetails is read for every node
         * whatever its __typename.
         */
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * A null fragment result throws NullPointerException through !!.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          chatMessageDetails = reader.readFragment<ChatMessageDetails>(FIELDS[0]) { ChatMessageDetails(it) }!!
        )
      }
    }
  }
}
