package unnamed

import app.loan.model.FieldDataType
import app.loan2.LoanDocFragment
import okio.i_2

class LoanDocQuery(
	val guid: f5.j_2<String> = f5.j_2.c.a()
	) : f5.o_2<LoanDocQuery.Data, LoanDocQuery.Data, f5.m_2.c_2> {
	companion object {
	      /**
	       * GraphQL requires every spread such as ...LoanDocFragment to resolve to a fragment
	       * defined in the same document, so the fragment definition travels with the query text.
	       * $guid is declared as a nullable ID, so the query stays valid when the variable is left
	       * out.
	       */
	      private val QUERY_DOCUMENT: String = h5.k_2.a("query loanDoc(" +
	      "\$guid: ID)" +
	      " {\n  document(guid: " +
	      "\$guid)" +
	      " {\n    __typename\n    ...LoanDocFragment\n  }\n}\nfragment LoanDocFragment on LoanDoc {\n  __typename\n  id\n  guid\n  borrower_completed_at\n  image_url\n  name\n  status\n  notes\n  can_view\n}")

	      private val OPERATION_NAME: f5.n_2 = object : f5.n_2 {
	        override fun name(): String { 
	          return "loanDoc"
	        }
	      }
    }
	@Transient
	private val variables: f5.m_2.c_2 = object : f5.m_2.c_2() {
        override fun b(): h5.f_2 {
            return object: h5.f_2 {
                override fun a(writer: h5.g_2) {
                    // The optional guid is only sent when it was given
                    if (guid.b) {
                        writer.f("guid", FieldDataType.ID, guid.a)
                    }
                }
            }
        }

        // This uses the same guid.b test as the writer above, so the map and the written variables
        // always list the same keys. When the test fails the key is absent, not mapped to null.
        override fun c(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
            if(this@LoanDocQuery.guid.b) {
                put("guid", this@LoanDocQuery.guid.a)
            }
        }
    }
	// Persisted query hash
	override fun a(): String {
		return "cde63d5e7854c6e3276245b39a421d44dc3534796b41fcee5517cd41809ac7f7"
	}
	override fun b(data: Data) : Data? {
		return data
	}
	override fun c(): h5.m_2<Data> {
		return object: h5.m_2<Data> {
	        override fun a(reader: h5.o_2): Data {
	            return Data.fromResponse(reader)
	        }
        }

	}
	override fun d(): String {
		return QUERY_DOCUMENT
	}
	override fun e(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: f5.s_2): i_2 {
		return h5.h_2.a(this, autoPersist, withQueryDocument, scalarTypeAdapters)
	}
	override fun f(): f5.m_2.c_2 {
		return this.variables
	}
	override fun name(): f5.n_2 {
		return OPERATION_NAME
	}
	/**
	 * Equality and hashCode depend on guid alone, so two queries built with equal guid values are
	 * interchangeable as map or cache keys.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}

		if (other !is LoanDocQuery) {
			return false
		}

		if (this.guid != other.guid) {
			return false
		}

		return true
	}

	override fun hashCode(): Int {
		return this.guid.hashCode()
	}

	override fun toString(): String {
		return "LoanDocQuery(guid=" + this.guid + ")"
	}
	
	class Data(
		val document: Document?
		) : f5.m_2.b_2 {
		companion object {
			/**
			 * The guid argument refers to the query variable of that name, not to a literal value.
			 */
			private val RESPONSE_FIELDS: Array<out f5.q_2> = arrayOf(f5.q_2.g.h("document",
	            "document",
	            mapOf<String, Any>(
	              "guid" to mapOf<String, Any>(
	                "kind" to "Variable",
	                "variableName" to "guid"
	              )
	            ),
	            true,
	            null))

		    fun fromResponse(reader: h5.o_2): LoanDocQuery.Data {
				val document: LoanDocQuery.Document? = reader.a(RESPONSE_FIELDS[0]) { reader ->
					LoanDocQuery.Document.fromResponse(reader)
				}
				return LoanDocQuery.Data(document)
			}
	    }
		override fun a(): h5.n_2 {
			return object: h5.n_2 {
				override fun a(writer: h5.p_2) {
					writer.b(RESPONSE_FIELDS[0], document?.marshaller())
				}}
		}
		override fun equals(other: Any?): Boolean {
			if (this === other) {
				return true
			}
	        if (other !is LoanDocQuery.Data) {
				return false
			}
	        if (this.document != other.document) {
				return false
			}
	        return true
	    }

		override fun hashCode(): Int {
			// A null document hashes to 0.
			return document?.hashCode() ?: 0
		}

		override fun toString(): String {
			return "Data(document=" + this.document + ")"
		}
	}

	class Document(
		val __typename: String,
		val fragments: Fragments
		) {
		companion object {

			private val RESPONSE_FIELDS: Array<out f5.q_2> = arrayOf(f5.q_2.g.i("__typename",
	          "__typename",
	          null,
	          false,
	          null),
	        f5.q_2.g.i("__typename",
	          "__typename",
	          null,
	          false,
	          null))

			fun fromResponse(reader: h5.o_2): LoanDocQuery.Document {
				// The !! throws NullPointerException when __typename comes back null, so a
				// document without a type name fails the whole parse.
				val __typename: String = reader.f(RESPONSE_FIELDS[0])!!
				val fragments: LoanDocQuery.Document.Fragments = LoanDocQuery.Document.Fragments.fromResponse(reader)

				return LoanDocQuery.Document(__typename, fragments)
			}
	    }
	
		fun marshaller(): h5.n_2 {
			return object: h5.n_2 {
				override fun a(writer: h5.p_2) {
					// Fields are written in the order they are read: the type name first, then the
					// fragment fields.
					writer.g(RESPONSE_FIELDS[0], __typename)
					fragments.marshaller().a(writer)
				}}
		}
	
		override fun equals(other: Any?): Boolean {
			if (this === other) {
				return true
			}
	        if (other !is LoanDocQuery.Document) {
				return false
			}
	        if (this.__typename != other.__typename) {
				return false
			}
	        if (this.fragments != other.fragments) {
				return false
			}
	        return true
	    }

		override fun hashCode(): Int {
			// For example, a type name hashing to 2 and fragments hashing to 5 give 2 * 31 + 5 =
			// 67.
			return __typename.hashCode() * 31 + fragments.hashCode()
		}

		override fun toString(): String {
			return "Document(__typename=" + this.__typename + ", fragments=" + this.fragments + ")"
		}
	
		class Fragments(
			val loanDocFragment: LoanDocFragment
			) {
			companion object {
	
				private val RESPONSE_FIELDS: Array<out f5.q_2> = arrayOf(f5.q_2.g.e("__typename",
		          "__typename",
		          null))

				/**
				 * The !! below turns a null fragment result into a NullPointerException, so
				 * Fragments always holds a LoanDocFragment.
				 */
				fun fromResponse(reader: h5.o_2): LoanDocQuery.Document.Fragments {
		            // The fragment is read from the same object as the enclosing document
		            val loanDocFragment: LoanDocFragment = reader.k(RESPONSE_FIELDS[0]) { reader ->
		                LoanDocFragment.fromResponse(reader)
		            }!!
		            return LoanDocQuery.Document.Fragments(loanDocFragment)
		        }
				
		    }

			fun marshaller(): h5.n_2 {
				return object: h5.n_2 {
					override fun a(writer: h5.p_2) {
						writer.i(loanDocFragment.marshaller())
					}}
			}
		
			override fun equals(other: Any?): Boolean {
				if (this === other) {
					return true
				}
		        if (other !is LoanDocQuery.Document.Fragments) {
					return false
				}
		        if (this.loanDocFragment != other.loanDocFragment) {
					return false
				}
		        return true
		    }

			override fun hashCode(): Int {
				return loanDocFragment.hashCode()
			}

			override fun toString(): String {
				return "Fragments(loanDocFragment=" + this.loanDocFragment + ")"
			}
		
		}
	}
	
}
