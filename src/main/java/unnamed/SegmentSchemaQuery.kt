package unnamed

import app.loan.model.FieldDataType
import okio.i_2
import java.util.Date

class SegmentSchemaQuery(
	val api_key: String
	) : f5.o_2<SegmentSchemaQuery.Data, SegmentSchemaQuery.Data, f5.m_2.c_2> {
	companion object {
	      /**
	       * $api_key is declared ID! (non-null), so under GraphQL rules a request without it is
	       * rejected. This matches the non-null api_key property.
	       */
	      private val QUERY_DOCUMENT: String = h5.k_2.a("query segmentSchema(" +
	      "\$api_key: ID!" +
	      ") {\n  segment_schema(api_key: " +
	      "\$api_key" +
	      ") {\n    __typename\n    json\n    retrieval_date\n    expiration_time\n    error\n  }\n}")
	      private val OPERATION_NAME: f5.n_2 = object : f5.n_2 {
	        override fun name(): String { 
	          return "segmentSchema"
	        }
	      }
    }
	@Transient
	private val variables: f5.m_2.c_2 = object : f5.m_2.c_2() {
        override fun b(): h5.f_2 {
            return object: h5.f_2 {
                override fun a(writer: h5.g_2) {
                    writer.f("api_key", FieldDataType.ID, api_key)
                }
            }
        }

        // Unlike the optional guid variable in LoanDocQuery, api_key is put into the map
        // unconditionally, because the property can never be null.
        override fun c(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
            put("api_key", this@SegmentSchemaQuery.api_key)
        }
    }
	// Persisted query hash
	override fun a(): String {
		return "0dfe247f9ee9ef8845ec7d4e5e4154622e1cdf83d931be9ed8c854899bc51a65"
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
	 * Equality and hashCode use only api_key.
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

  	class Data(val segmentSchema: Segment_schema?) : f5.m_2.b_2 {
		companion object {
			/**
			 * The api_key argument refers to the query variable of that name, not to a literal
			 * value.
			 */
			private val RESPONSE_FIELDS: Array<out f5.q_2> = arrayOf(
				f5.q_2.g.h(
					"segment_schema", "segment_schema", mapOf(
						"api_key" to mapOf(
							"kind" to "Variable",
							"variableName" to "api_key"
						)
					), true, null
				)
			)

			fun fromResponse(reader: h5.o_2): Data {
				val segmentSchema: SegmentSchemaQuery.Segment_schema? = reader.a(RESPONSE_FIELDS[0]) { reader ->
					SegmentSchemaQuery.Segment_schema.fromResponse(reader)
				}
				return SegmentSchemaQuery.Data(segmentSchema)
			}
		}
	  
		override fun a(): h5.n_2 {
			return object: h5.n_2 {
				override fun a(writer: h5.p_2) {
					writer.b(RESPONSE_FIELDS[0], segmentSchema?.marshaller())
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

	class Segment_schema(
		val __typename: String,
		val json: String?,
		val retrievalDate: Date?,
		val expirationTime: Int?,
		val error: String?
	) {
		companion object {
			/**
			 * fromResponse and the marshaller address these entries by index, so inserting or
			 * reordering entries shifts which field each index reads and writes. Only __typename
			 * is built with false, and it is the only non-null property.
			 */
			private val RESPONSE_FIELDS: Array<out f5.q_2> = arrayOf(
				f5.q_2.g.i("__typename", "__typename", null, false, null),
				f5.q_2.g.i("json", "json", null, true, null),
				f5.q_2.g.b(
					"retrieval_date", "retrieval_date", null, true, FieldDataType.ISO8601DATETIME, null
				),
				f5.q_2.g.f("expiration_time", "expiration_time", null, true, null),
				f5.q_2.g.i("error", "error", null, true, null)
			)
			
			fun fromResponse(reader: h5.o_2): SegmentSchemaQuery.Segment_schema {
				// The !! makes a null __typename throw NullPointerException. The other four fields
				// may come back null.
				val __typename = reader.f(RESPONSE_FIELDS[0])!!
				val json = reader.f(RESPONSE_FIELDS[1])

				// RESPONSE_FIELDS[2] is built with g.b and FieldDataType.ISO8601DATETIME, and the
				// cast to f5.q_2.d_2 relies on that. The as Date? cast throws ClassCastException
				// if a non-null value of another type comes back.
				val retrievalDate = reader.e(RESPONSE_FIELDS[2] as f5.q_2.d_2) as Date?

				val expirationTime = reader.b(RESPONSE_FIELDS[3])
				val error = reader.f(RESPONSE_FIELDS[4])
				return SegmentSchemaQuery.Segment_schema(
					__typename, json, retrievalDate, expirationTime, error
				)
			}
		}

		fun marshaller(): h5.n_2 {
			return object: h5.n_2 {
				override fun a(writer: h5.p_2) {
					// The write order follows the RESPONSE_FIELDS indices 0 to 4, the same order
					// fromResponse reads them.
					writer.g(RESPONSE_FIELDS[0], __typename)
					writer.g(RESPONSE_FIELDS[1], json)
					writer.d(RESPONSE_FIELDS[2] as f5.q_2.d_2, retrievalDate)
					writer.e(RESPONSE_FIELDS[3], expirationTime)
					writer.g(RESPONSE_FIELDS[4], error)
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

		override fun hashCode(): Int {
			// Null optional fields add 0. For example, with json, retrievalDate, expirationTime
			// and error all null, the result is __typename.hashCode() * 31^4 =
			// __typename.hashCode() * 923521. Int overflow wraps silently.
			var result = __typename.hashCode()
			result = result * 31 + (json?.hashCode() ?: 0)
			result = result * 31 + (retrievalDate?.hashCode() ?: 0)
			result = result * 31 + (expirationTime?.hashCode() ?: 0)
			result = result * 31 + (error?.hashCode() ?: 0)
			return result
		}

		override fun toString(): String {
			return (("Segment_schema(__typename=" + this.__typename) + ", json=" + this.json) + ", retrieval_date=" + this.retrievalDate + ", expiration_time=" + this.expirationTime + ", error=" + this.error + ")"
		}

	}
}
