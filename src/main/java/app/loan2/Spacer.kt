/*
 * Models a spacer entry from a GraphQL response: a type name plus a required space amount held as
 * a Double. The companion's map reads both from a ResponseReader, and marshaller writes them back,
 * each side using the shared fields array by index. Equality and hashing cover both properties.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

class SpacerFragment(
    val __typename: kotlin.String,
    val space: kotlin.Double
) {
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer -> 
            writer.writeString(fields[0], this@SpacerFragment.__typename)
            // space is written as a Double under index 1, matching the readDouble in map.
            writer.writeDouble(fields[1], this@SpacerFragment.space)
        }
    }

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is SpacerFragment) return false
        val that = other
        if (this.__typename != that.__typename) return false
        if (this.space != that.space) return false
        return true
    }

    override fun hashCode(): kotlin.Int {
        var result: kotlin.Int = this.__typename.hashCode() * 31
        // For example, `__typename` "A" with `space` 0.0 gives 65 * 31 + 0 = 2015.
        // Adding 0.0 turns -0.0 into 0.0, so spacers that compare equal also hash alike.
        result = (result + (this.space + 0.0).hashCode())
        return result
    }

    override fun toString(): kotlin.String {
        return "SpacerFragment(__typename=${this.__typename}, space=${this.space})"
    }

    companion object Mapper {
        val fields: kotlin.Array<ResponseField> = kotlin.arrayOfNulls<ResponseField>(2).let { fieldArray ->
            var index = 0
            fieldArray[index++] = ResponseField.forString("__typename", "__typename", null, false, null)
            fieldArray[index++] = ResponseField.forDouble("space", "space", null, false, null)

            fieldArray.requireNoNulls()
        }

        /**
         * Lets callers write SpacerFragment(reader) through the companion; it only forwards to
         * map.
         */
        operator fun invoke(reader: ResponseReader): SpacerFragment = map(reader)

        fun map(reader: ResponseReader): SpacerFragment {
            val typename = reader.readString(fields[0])!!
            // Both values are forced with !!, so a missing type name or space throws
            // NullPointerException instead of defaulting to 0.0.
            val space = reader.readDouble(fields[1])!!
            return SpacerFragment(typename, space)
        }
    }
}
