/*
 * Defines a GraphQL query that asks for a single loan document by an optional guid and turns the
 * response into typed Kotlin objects. To build a request, OperationRequestBodyComposer takes the
 * query text from the companion, the operation name and the variables object. For a response,
 * SimpleOperationResponseParser calls responseFieldMapper, which passes the reader down through
 * Data, then Document, then Fragments, and each reads its own fields in order. Each response class
 * also has a marshaller that writes the same fields back through a ResponseWriter. equals and
 * hashCode compare by field values, and the query itself is keyed only on guid.
 */
package unnamed

import app.loan.model.FieldDataType
import app.loan2.LoanDocFragment
import okio.ByteString
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * guid defaults to Input.absent(), so LoanDocQuery() sends no guid variable at all, and the
 * document declares $guid as a nullable ID, so leaving it out is allowed. An Input that is defined
 * but holds null is still written, with a null value.
 */
class LoanDocQuery(
	val guid: Input<String> = Input.absent()
	) : Query<LoanDocQuery.Data, LoanDocQuery.Data, Operation.Variables> {
	companion object {
	      /**
	       * Minified once when the companion is initialised; the LoanDocFragment definition is in
	       * the same string, so the server receives the fragment along with the query that spreads
	       * it into document.
	       */
	      private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query loanDoc(" +
	      "\$guid: ID)" +
	      " {\n  document(guid: " +
	      "\$guid)" +
	      " {\n    __typename\n    ...LoanDocFragment\n  }\n}\nfragment LoanDocFragment on LoanDoc {\n  __typename\n  id\n  guid\n  borrower_completed_at\n  image_url\n  name\n  status\n  notes\n  can_view\n}")

	      /**
	       * Returns the same name that follows "query" in QUERY_DOCUMENT.
	       */
	      private val OPERATION_NAME: OperationName = object : OperationName {
	        override fun name(): String { 
	          return "loanDoc"
	        }
	      }
    }
	/**
	 * Marked transient so Java serialization of the query skips this anonymous object; its methods
	 * read guid from the enclosing query on each call rather than keeping their own copy.
	 */
	@Transient
	private val variables: Operation.Variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller {
            return object: InputFieldMarshaller {
                override fun marshal(writer: InputFieldWriter) {
                    // The optional guid is only sent when it was given
                    if (guid.defined) {
                        // guid is written as the custom scalar FieldDataType.ID, so the adapter
                        // for that type in the ScalarTypeAdapters given to composeRequestBody does
                        // the encoding.
                        writer.writeCustom("guid", FieldDataType.ID, guid.value)
                    }
                }
            }
        }

        // This uses the same guid.defined test as the writer above, so the map and the written variables
        // always list the same keys. When the test fails the key is absent, not mapped to null.
        override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
            if(this@LoanDocQuery.guid.defined) {
                put("guid", this@LoanDocQuery.guid.value)
            }
        }
    }
	// Persisted query hash
	override fun operationId(): String {
		return "cde63d5e7854c6e3276245b39a421d44dc3534796b41fcee5517cd41809ac7f7"
	}
	/**
	 * The query's data type and wrapped type are both Data, so there is nothing to wrap and the
	 * value passes through unchanged.
	 */
	override fun wrapData(data: Data?) : Data? {
		return data
	}
	/**
	 * This is the entry point the parser uses to turn a response into Data; each call returns a
	 * new stateless mapper.
	 */
	override fun responseFieldMapper(): ResponseFieldMapper<Data> {
		return object: ResponseFieldMapper<Data> {
	        override fun map(reader: ResponseReader): Data {
	            return Data.fromResponse(reader)
	        }
        }

	}
	override fun queryDocument(): String {
		return QUERY_DOCUMENT
	}
	/**
	 * The flags go straight to the composer: withQueryDocument decides whether QUERY_DOCUMENT is
	 * included, and autoPersist lets the body carry operationId.
	 */
	override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
		return OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)
	}
	override fun variables(): Operation.Variables {
		return this.variables
	}
	override fun name(): OperationName {
		return OPERATION_NAME
	}
	/**
	 * Only guid is compared, using Input's own equals, so two separate instances built with the
	 * same guid are equal; hashCode uses the same field, which keeps equal queries' hashes equal.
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
		) : Operation.Data {
		companion object {
			/**
			 * The arguments map says the field's guid argument is taken from the query variable
			 * named guid, so the runtime resolves it from variables() when it needs this field's
			 * arguments.
			 */
			private val RESPONSE_FIELDS: Array<out ResponseField> = arrayOf(ResponseField.forObject("document",
	            "document",
	            mapOf<String, Any>(
	              "guid" to mapOf<String, Any>(
	                "kind" to "Variable",
	                "variableName" to "guid"
	              )
	            ),
	            true,
	            null))

		    /**
		     * If the response holds null for document, the lambda is not run and Data is built
		     * with a null document.
		     */
		    fun fromResponse(reader: ResponseReader): LoanDocQuery.Data {
				val document: LoanDocQuery.Document? = reader.readObject(RESPONSE_FIELDS[0]) { reader ->
					LoanDocQuery.Document.fromResponse(reader)
				}
				return LoanDocQuery.Data(document)
			}
	    }
		override fun marshaller(): ResponseFieldMarshaller {
			return object: ResponseFieldMarshaller {
				override fun marshal(writer: ResponseWriter) {
					// A null document gives a null marshaller, so document is written as null
					// instead of being left out.
					writer.writeObject(RESPONSE_FIELDS[0], document?.marshaller())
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
			return document?.hashCode() ?: 0
		}

		override fun toString(): String {
			return "Data(document=" + this.document + ")"
		}
	}

	/**
	 * Both __typename and the fragment data come from the same JSON object under document;
	 * Fragments does not read a nested object of its own.
	 */
	class Document(
		val __typename: String,
		val fragments: Fragments
		) {
		companion object {

			private val RESPONSE_FIELDS: Array<out ResponseField> = arrayOf(ResponseField.forString("__typename",
	          "__typename",
	          null,
	          false,
	          null),
	        ResponseField.forString("__typename",
	          "__typename",
	          null,
	          false,
	          null))

			fun fromResponse(reader: ResponseReader): LoanDocQuery.Document {
				// The field is declared non-optional, so the !! throws NullPointerException if the
				// response has no __typename.
				val __typename: String = reader.readString(RESPONSE_FIELDS[0])!!
				// Reads from the same reader as __typename, so the fragment's fields are taken
				// from this document object.
				val fragments: LoanDocQuery.Document.Fragments = LoanDocQuery.Document.Fragments.fromResponse(reader)

				return LoanDocQuery.Document(__typename, fragments)
			}
	    }
	
		fun marshaller(): ResponseFieldMarshaller {
			return object: ResponseFieldMarshaller {
				override fun marshal(writer: ResponseWriter) {
					writer.writeString(RESPONSE_FIELDS[0], __typename)
					// The fragment writes into the same writer, which places its fields next to
					// __typename in one object, matching how fromResponse reads them.
					fragments.marshaller().marshal(writer)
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
			return __typename.hashCode() * 31 + fragments.hashCode()
		}

		override fun toString(): String {
			return "Document(__typename=" + this.__typename + ", fragments=" + this.fragments + ")"
		}
	
		class Fragments(
			val loanDocFragment: LoanDocFragment
			) {
			companion object {
	
				private val RESPONSE_FIELDS: Array<out ResponseField> = arrayOf(ResponseField.forFragment("__typename",
		          "__typename",
		          null))

				/**
				 * The result of readFragment is forced non-null with !!, so if it returns null a
				 * NullPointerException is thrown instead of Fragments being built.
				 */
				fun fromResponse(reader: ResponseReader): LoanDocQuery.Document.Fragments {
		            // The fragment is read from the same object as the enclosing document
		            val loanDocFragment: LoanDocFragment = reader.readFragment(RESPONSE_FIELDS[0]) { reader ->
		                LoanDocFragment(reader)
		            }!!
		            return LoanDocQuery.Document.Fragments(loanDocFragment)
		        }
				
		    }

			fun marshaller(): ResponseFieldMarshaller {
				return object: ResponseFieldMarshaller {
					override fun marshal(writer: ResponseWriter) {
						// Delegates to LoanDocFragment's own marshaller, so what gets written
						// depends on that class.
						writer.writeFragment(loanDocFragment.marshaller())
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
	

	/**
	 * The ByteString overloads copy the bytes into a Buffer, and the overloads without adapters
	 * use ScalarTypeAdapters.DEFAULT; all four end in SimpleOperationResponseParser with this
	 * query.
	 */
	@Throws(IOException::class)
	override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
			SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

	@Throws(IOException::class)
	override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
			parse(Buffer().write(byteString), scalarTypeAdapters)

	@Throws(IOException::class)
	override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

	@Throws(IOException::class)
	override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

	/**
	 * Both short forms always send the full query text and never auto-persist, so operationId is
	 * not relied on here.
	 */
	override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
			OperationRequestBodyComposer.compose(
				operation = this,
				autoPersistQueries = false,
				withQueryDocument = true,
				scalarTypeAdapters = scalarTypeAdapters
			)

	override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
		operation = this,
		autoPersistQueries = false,
		withQueryDocument = true,
		scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
	)
}
