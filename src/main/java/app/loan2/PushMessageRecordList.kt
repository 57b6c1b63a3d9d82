/*
 * Converts a GraphQL response object into Kotlin data classes and back, using Apollo's
 * ResponseReader and ResponseWriter. Each parse reads fields in the order of its companion's
 * fields array: the top object reads its typename, then a records page whose pageInfo and nodes
 * each hand their remaining content to a fragment reader. Each marshaller follows the same path in
 * reverse, writing the same ResponseField descriptors so the output keeps the parsed shape. The
 * fields arrays are private, so a class's own parse and marshaller are the only code that indexes
 * them.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter

data class PushMessageRecordList(
    val __typename: String,
    val records: Records
) {
    /**
     * Writes the typename, then records. Records supplies its own marshaller, so the writer
     * descends into the nested object without this class knowing its shape.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(fields[0], __typename)
                writer.writeObject(fields[1], records.marshaller())
            }
        }
    }

    companion object {
        /**
         * The records descriptor carries the field's arguments: first is 50, after comes from the
         * variable named cursor, and order is created_at DESC.
         */
        private val fields = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forObject(
                "records",
                "records",
                mapOf(
                    "first" to "50", 
                    "after" to mapOf(
                        "kind" to "Variable", 
                        "variableName" to "cursor"
                    ), 
                    "order" to "created_at DESC"
                ),
                false,
                null
            )
        )

        /**
         * Both fields are declared non-null. A missing value fails at !! with a
         * NullPointerException instead of producing an object with a null field.
         */
        fun parse(reader: ResponseReader): PushMessageRecordList {
            return PushMessageRecordList(
                reader.readString(fields[0])!!,
                reader.readObject(fields[1]) { reader1 ->
                    Records.parse(reader1)
                }!!
            )
        }
    }

    data class Records(
        val __typename: String,
        val pageInfo: PageInfo,
        val nodes: List<Node?>?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], __typename)
                    writer.writeObject(fields[1], pageInfo.marshaller())
                    // If the lambda receives a null list, the safe call skips forEach and writes
                    // no items. A null entry hands writeObject a null marshaller.
                    writer.writeList(fields[2], nodes) { nodesList, listItemWriter ->
                        nodesList?.forEach {
                            listItemWriter.writeObject(it?.marshaller())
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * nodes is the only descriptor here marked nullable (true), which matches the nullable
             * List in the constructor.
             */
            private val fields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
                ResponseField.forList("nodes", "nodes", null, true, null)
            )

            /**
             * Only typename and pageInfo get !!, so a missing nodes list becomes null, and a null
             * item becomes a null Node inside the list.
             */
            fun parse(reader: ResponseReader): Records {
                return Records(
                    reader.readString(fields[0])!!,
                    reader.readObject(fields[1]) { reader1 ->
                        PageInfo.parse(
                            reader1
                        )
                    }!!,
                    reader.readList(fields[2]) { listItemReader ->
                        listItemReader.readObject { reader1 ->
                            Node.parse(
                                reader1
                            )
                        }
                    }
                )
            }
        }
    }

    data class Node(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], __typename)
                    // The fragment writes through this same writer, so its fields land in the
                    // node's own object rather than in a child object.
                    fragments.marshaller().marshal(writer)
                }
            }
        }

        companion object {
            private val fields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * The typename is read first, then the same reader goes to Fragments.parse. The
             * fragment's fields therefore come from this node's object, not from a nested one.
             */
            fun parse(reader: ResponseReader): Node {
                val typename = reader.readString(fields[0])!!
                val fragments = Fragments.parse(reader)

                return Node(
                    typename,
                    fragments
                )
            }
        }

        data class Fragments(
            val pushMessageRecordDetails: PushMessageRecordDetails
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return object : ResponseFieldMarshaller {
                    override fun marshal(writer: ResponseWriter) {
                        // The fragment's writing is delegated to PushMessageRecordDetails, so its
                        // field layout is defined there.
                        writer.writeFragment(pushMessageRecordDetails.marshaller)
                    }
                }
            }

            companion object {
                private val fields = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * readFragment's result is asserted non-null, so a node whose fragment reads as
                 * null fails with a NullPointerException.
                 */
                fun parse(reader: ResponseReader): Fragments {
                    return Fragments(
                        reader.readFragment(fields[0]) { reader1 ->
                            PushMessageRecordDetails.read(reader1)
                        }!!
                    )
                }
            }
        }
    }

    /**
     * Has the same shape as Node: a typename plus fragment content read from and written to the
     * same object.
     */
    data class PageInfo(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], __typename)
                    // The fragment is written after the typename into the same writer, in the same
                    // order that parse reads them.
                    fragments.marshaller().marshal(writer)
                }
            }
        }

        companion object {
            private val fields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Fragments.parse gets this reader, not a child reader, so PageInfoDetails reads
             * fields at the pageInfo level.
             */
            fun parse(reader: ResponseReader): PageInfo {
                return PageInfo(
                    reader.readString(fields[0])!!,
                    Fragments.parse(reader)
                )
            }
        }

        data class Fragments(
            val pageInfoDetails: PageInfoDetails
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return object : ResponseFieldMarshaller {
                    override fun marshal(writer: ResponseWriter) {
                        writer.writeFragment(pageInfoDetails.marshaller())
                    }
                }
            }

            companion object {
                private val fields = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * As with the node fragment, a null result from readFragment stops parsing at !!
                 * instead of yielding a PageInfo without details.
                 */
                fun parse(reader: ResponseReader): Fragments {
                    return Fragments(
                        reader.readFragment(fields[0]) { reader1 ->
                            PageInfoDetails.parse(
                                reader1
                            )
                        }!!
                    )
                }
            }
        }
    }
}
