/*
 * Defines a GraphQL query that fetches segment_schema for a required api_key and maps the result
 * into typed Kotlin objects. api_key is always sent as an ID variable, which fits the document's
 * ID! declaration and the non-null String property. On the way in, SimpleOperationResponseParser
 * calls responseFieldMapper, which leads to Data.fromResponse and then
 * Segment_schema.fromResponse; that reads five fields by fixed positions in its RESPONSE_FIELDS
 * array. The marshallers write the same positions back in the same order. Equality and hashing are
 * by value throughout, and the query is keyed on api_key.
 */
package unnamed

import app.loan.model.FieldDataType
import okio.ByteString
import java.util.Date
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

class SegmentSchemaQuery(
	val api_key: String
	) : Query<SegmentSchemaQuery.Data, SegmentSchemaQuery.Data, Operation.Variables> {
	companion object {
	      private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query segmentSchema(" +
	      "\$api_key: ID!" +
	      ") {\n  segment_schema(api_key: " +
	      "\$api_key" +
	      ") {\n    __typename\n    json\n    retrieval_date\n    expiration_time\n    error\n  }\n}")
	      private val OPERATION_NAME: OperationName = object : OperationName {
	        override fun name(): String { 
	          return "segmentSchema"
	        }
	      }
    }
	@Transient
	private val variables: Operation.Variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller {
            return object: InputFieldMarshaller {
                override fun marshal(writer: InputFieldWriter) {
                    // Unlike an optional Input, api_key is written on every call, encoded by the
                    // adapter for FieldDataType.ID.
                    writer.writeCustom("api_key", FieldDataType.ID, api_key)
                }
            }
        }

        // Always holds exactly one entry, api_key, in line with the unconditional write in the
        // marshaller above.
        override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
            put("api_key", this@SegmentSchemaQuery.api_key)
        }
    }
	// Persisted query hash
	override fun operationId(): String {
		return "0dfe247f9ee9ef8845ec7d4e5e4154622e1cdf83d931be9ed8c854899bc51a65"
	}

	/**
	 * Data is both the data and the wrapped type, so it is returned as given.
	 */
	override fun wrapData(data: Data?) : Data? {
		return data
	}

	/**
	 * Each call returns a new mapper that defers to Data.fromResponse.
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
	 * Passes the caller's flags through unchanged; withQueryDocument decides whether
	 * QUERY_DOCUMENT goes into the body.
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
	 * Queries with equal api_key strings are equal whether or not they are the same instance, and
	 * hashCode uses only api_key to stay consistent with this.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}

		if (other !is SegmentSchemaQuery) {
			return false
		}
		if (this.api_key != other.api_key) {
			return false
		}
		return true
	}

	override fun hashCode(): Int {
		return this.api_key.hashCode()
	}

	override fun toString(): String {
		return "SegmentSchemaQuery(api_key=" + this.api_key + ")"
	}

  	class Data(val segmentSchema: Segment_schema?) : Operation.Data {
		companion object {
			/**
			 * The segment_schema field takes its api_key argument from the variable of the same
			 * name; the true marks the object as optional, which lets segmentSchema be null.
			 */
			private val RESPONSE_FIELDS: Array<out ResponseField> = arrayOf(
				ResponseField.forObject(
					"segment_schema", "segment_schema", mapOf(
						"api_key" to mapOf(
							"kind" to "Variable",
							"variableName" to "api_key"
						)
					), true, null
				)
			)

			/**
			 * A null segment_schema in the response skips the lambda and gives Data with a null
			 * segmentSchema.
			 */
			fun fromResponse(reader: ResponseReader): Data {
				val segmentSchema: SegmentSchemaQuery.Segment_schema? = reader.readObject(RESPONSE_FIELDS[0]) { reader ->
					SegmentSchemaQuery.Segment_schema.fromResponse(reader)
				}
				return SegmentSchemaQuery.Data(segmentSchema)
			}
		}
	  
		override fun marshaller(): ResponseFieldMarshaller {
			return object: ResponseFieldMarshaller {
				override fun marshal(writer: ResponseWriter) {
					// When segmentSchema is null, the marshaller is null and the field is written
					// as null.
					writer.writeObject(RESPONSE_FIELDS[0], segmentSchema?.marshaller())
				}
			}
		}
	  
		override fun equals(other: Any?): Boolean {
			if (this === other) {
				return true
			}
			if (other !is SegmentSchemaQuery.Data) {
				return false
			}
			if (this.segmentSchema != other.segmentSchema) {
				return false
			}
			return true
		}

		override fun hashCode(): Int {
			return segmentSchema?.hashCode() ?: 0
		}
	  
		override fun toString(): String {
			return "Data(segment_schema=" + this.segmentSchema + ")"
		}
	}

	/**
	 * Only __typename is required; each other property is null when the response has null for it.
	 * retrievalDate is a java.util.Date produced by the adapter for FieldDataType.ISO8601DATETIME.
	 */
	class Segment_schema(
		val __typename: String,
		val json: String?,
		val retrievalDate: Date?,
		val expirationTime: Int?,
		val error: String?
	) {
		companion object {
			/**
			 * fromResponse and marshaller both address these entries by index 0 to 4, so
			 * reordering or inserting entries means changing both methods to match.
			 */
			private val RESPONSE_FIELDS: Array<out ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forString("json", "json", null, true, null),
				ResponseField.forCustomType(
					"retrieval_date", "retrieval_date", null, true, FieldDataType.ISO8601DATETIME, null
				),
				ResponseField.forInt("expiration_time", "expiration_time", null, true, null),
				ResponseField.forString("error", "error", null, true, null)
			)
			
			fun fromResponse(reader: ResponseReader): SegmentSchemaQuery.Segment_schema {
				// __typename is declared non-optional, so a missing value makes !! throw
				// NullPointerException before any other field is read.
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				val json = reader.readString(RESPONSE_FIELDS[1])

				// RESPONSE_FIELDS[2] is built with ResponseField.forCustomType and FieldDataType.ISO8601DATETIME, and the
				// cast to ResponseField.CustomTypeField relies on that. The as Date? cast throws ClassCastException
				// if a non-null value of another type comes back.
				val retrievalDate = reader.readCustomType(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField) as Date?

				val expirationTime = reader.readInt(RESPONSE_FIELDS[3])
				// Each read uses its own entry from RESPONSE_FIELDS, so the reader's position in
				// the response does not depend on the order of these calls.
				val error = reader.readString(RESPONSE_FIELDS[4])
				return SegmentSchemaQuery.Segment_schema(
					__typename, json, retrievalDate, expirationTime, error
				)
			}
		}

		fun marshaller(): ResponseFieldMarshaller {
			return object: ResponseFieldMarshaller {
				override fun marshal(writer: ResponseWriter) {
					writer.writeString(RESPONSE_FIELDS[0], __typename)
					writer.writeString(RESPONSE_FIELDS[1], json)
					// The same CustomTypeField cast as in fromResponse, so the Date is written
					// through the ISO8601DATETIME adapter.
					writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, retrievalDate)
					writer.writeInt(RESPONSE_FIELDS[3], expirationTime)
					writer.writeString(RESPONSE_FIELDS[4], error)
				}
			}
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) {
				return true
			}
			if (other !is SegmentSchemaQuery.Segment_schema) {
				return false
			}
			if (this.__typename != other.__typename) {
				return false
			}
			if (this.json != other.json) {
				return false
			}
			if (this.retrievalDate != other.retrievalDate) {
				return false
			}
			if (this.expirationTime != other.expirationTime) {
				return false
			}
			if (this.error != other.error) {
				return false
			}
			return true
		}

		/**
		 * Fields are folded in with a multiplier of 31, and null fields add 0; if every nullable
		 * field is null, the result is __typename.hashCode() multiplied by 31 four times, which is
		 * 923521, with Int overflow wrapping.
		 */
		override fun hashCode(): Int {
			var result = __typename.hashCode()
			result = result * 31 + (json?.hashCode() ?: 0)
			result = result * 31 + (retrievalDate?.hashCode() ?: 0)
			result = result * 31 + (expirationTime?.hashCode() ?: 0)
			result = result * 31 + (error?.hashCode() ?: 0)
			return result
		}

		override fun toString(): String {
			// The labels use the snake_case response names such as retrieval_date, not the
			// camelCase property names.
			return (("Segment_schema(__typename=" + this.__typename) + ", json=" + this.json) + ", retrieval_date=" + this.retrievalDate + ", expiration_time=" + this.expirationTime + ", error=" + this.error + ")"
		}

	}

	/**
	 * The ByteString overloads wrap the bytes in a Buffer, and the overloads without adapters fall
	 * back to ScalarTypeAdapters.DEFAULT; every path ends in SimpleOperationResponseParser.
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
	 * These overloads always include the full query text and turn off auto-persisting; only the
	 * adapters differ between the two.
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
