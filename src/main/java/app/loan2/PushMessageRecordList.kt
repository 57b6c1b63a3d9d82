package app.loan2

import f5.q_2
import h5.n_2
import h5.o_2
import h5.p_2

data class PushMessageRecordList(
    val __typename: String,
    val records: Records
) {
    fun marshaller(): n_2 {
        return object : n_2 {
            override fun a(writer: p_2) {
                writer.g(fields[0], __typename)
                writer.b(fields[1], records.marshaller())
            }
        }
    }

    companion object {
        /**
         * parse and marshaller look fields up by index, so keep this order in step with both.
         * Records requests at most 50 items per page, newest first, starting after the value bound
         * to the "cursor" variable.
         */
        private val fields = arrayOf(
            q_2.g.i("__typename", "__typename", null, false, null),
            q_2.g.h(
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
         * Both fields are non-null in the schema, so a null result is forced with !! and throws a
         * NullPointerException instead of building a partial object.
         */
        fun parse(reader: o_2): PushMessageRecordList {
            return PushMessageRecordList(
                reader.f(fields[0])!!,
                reader.a(fields[1]) { reader1 ->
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
        fun marshaller(): n_2 {
            return object : n_2 {
                override fun a(writer: p_2) {
                    writer.g(fields[0], __typename)
                    writer.b(fields[1], pageInfo.marshaller())
                    // A null nodes list writes no items, and a null element is passed on as null
                    // rather than skipped, so list positions are kept.
                    writer.h(fields[2], nodes) { nodesList, listItemWriter ->
                        nodesList?.forEach {
                            listItemWriter.c(it?.marshaller())
                        }
                    }
                }
            }
        }

        companion object {
            private val fields = arrayOf(
                q_2.g.i("__typename", "__typename", null, false, null),
                q_2.g.h("pageInfo", "pageInfo", null, false, null),
                q_2.g.g("nodes", "nodes", null, true, null)
            )

            fun parse(reader: o_2): Records {
                return Records(
                    reader.f(fields[0])!!,
                    reader.a(fields[1]) { reader1 ->
                        PageInfo.parse(
                            reader1
                        )
                    }!!,
                    reader.c(fields[2]) { listItemReader ->
                        listItemReader.b { reader1 ->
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
        fun marshaller(): n_2 {
            return object : n_2 {
                override fun a(writer: p_2) {
                    writer.g(fields[0], __typename)
                    // The fragment is written into this object's writer, so its fields end up
                    // beside __typename, the same flat shape parse expects.
                    fragments.marshaller().a(writer)
                }
            }
        }

        companion object {
            private val fields = arrayOf(
                q_2.g.i("__typename", "__typename", null, false, null),
                q_2.g.i("__typename", "__typename", null, false, null)
            )

            fun parse(reader: o_2): Node {
                val typename = reader.f(fields[0])!!
                // Fragment fields sit on the same object as __typename, so the fragment is parsed
                // from this same reader rather than from a nested one.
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
            fun marshaller(): n_2 {
                return object : n_2 {
                    override fun a(writer: p_2) {
                        writer.i(pushMessageRecordDetails.marshaller())
                    }
                }
            }

            companion object {
                private val fields = arrayOf(
                    q_2.g.e("__typename", "__typename", null)
                )

                /**
                 * The fragment is treated as required: a null result throws here instead of
                 * leaving pushMessageRecordDetails unset.
                 */
                fun parse(reader: o_2): Fragments {
                    return Fragments(
                        reader.k(fields[0]) { reader1 ->
                            PushMessageRecordDetails.parse(reader1)
                        }!!
                    )
                }
            }
        }
    }

    data class PageInfo(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): n_2 {
            return object : n_2 {
                override fun a(writer: p_2) {
                    writer.g(fields[0], __typename)
                    fragments.marshaller().a(writer)
                }
            }
        }

        companion object {
            private val fields = arrayOf(
                q_2.g.i("__typename", "__typename", null, false, null),
                q_2.g.i("__typename", "__typename", null, false, null)
            )

            /**
             * PageInfo uses the same flat layout as Node, with the fragment read from the same
             * reader after __typename.
             */
            fun parse(reader: o_2): PageInfo {
                return PageInfo(
                    reader.f(fields[0])!!,
                    Fragments.parse(reader)
                )
            }
        }

        data class Fragments(
            val pageInfoDetails: PageInfoDetails
        ) {
            fun marshaller(): n_2 {
                return object : n_2 {
                    override fun a(writer: p_2) {
                        writer.i(pageInfoDetails.marshaller())
                    }
                }
            }

            companion object {
                private val fields = arrayOf(
                    q_2.g.e("__typename", "__typename", null)
                )

                fun parse(reader: o_2): Fragments {
                    return Fragments(
                        reader.k(fields[0]) { reader1 ->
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
