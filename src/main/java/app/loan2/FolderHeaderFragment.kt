/*
 * Holds the header data of a document-upload folder read from a GraphQL response and converts it
 * both ways. The companion's map builds an instance from a ResponseReader, and marshaller writes
 * the same five values back through a writer. Both sides reach each value through the shared
 * fields array by index, so indices 0 to 4 must stay in step with the constructor order. Equality
 * and hashing cover all five properties, and a null description counts as 0 in the hash.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

class FolderHeaderFragment(
    val __typename: kotlin.String,
    val docUploadHeaderTitle: kotlin.String,
    val subtitle: kotlin.String,
    val subtitleColor: kotlin.String,
    val description: kotlin.String?
) {
    /**
     * Writes each property under the descriptor at the matching index. Reordering fields without
     * changing these lines would write values under the wrong keys.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer -> 
            writer.writeString(fields[0], this@FolderHeaderFragment.__typename)
            writer.writeString(fields[1], this@FolderHeaderFragment.docUploadHeaderTitle)
            writer.writeString(fields[2], this@FolderHeaderFragment.subtitle)
            writer.writeString(fields[3], this@FolderHeaderFragment.subtitleColor)
            writer.writeString(fields[4], this@FolderHeaderFragment.description)
        }
    }

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is FolderHeaderFragment) return false
        val that = other
        if (this.__typename != that.__typename) return false
        if (this.docUploadHeaderTitle != that.docUploadHeaderTitle) return false
        if (this.subtitle != that.subtitle) return false
        if (this.subtitleColor != that.subtitleColor) return false
        if (this.description != that.description) return false
        return true
    }

    /**
     * Folds the properties in order: it adds each hash and multiplies by 31, except after the last
     * one. Int overflow wraps silently.
     */
    override fun hashCode(): kotlin.Int {
        var result: kotlin.Int = this.__typename.hashCode() * 31
        result = (result + this.docUploadHeaderTitle.hashCode()) * 31
        result = (result + this.subtitle.hashCode()) * 31
        result = (result + this.subtitleColor.hashCode()) * 31
        result = (result + (this.description?.hashCode() ?: 0))
        return result
    }

    override fun toString(): kotlin.String {
        return "FolderHeaderFragment(__typename=${this.__typename}, docUploadHeaderTitle=${this.docUploadHeaderTitle}, subtitle=${this.subtitle}, subtitleColor=${this.subtitleColor}, description=${this.description})"
    }

    companion object Mapper {
        /**
         * Each descriptor pairs a response key with a schema field name, so the schema field title
         * arrives under the key docUploadHeaderTitle. Only description is marked optional.
         */
        val fields: kotlin.Array<ResponseField> = kotlin.arrayOfNulls<ResponseField>(5).let { fieldArray ->
            var index = 0
            fieldArray[index++] = ResponseField.forString("__typename", "__typename", null, false, null)
            fieldArray[index++] = ResponseField.forString("docUploadHeaderTitle", "title", null, false, null)
            fieldArray[index++] = ResponseField.forString("subtitle", "subtitle", null, false, null)
            fieldArray[index++] = ResponseField.forString("subtitleColor", "subtitleColor", null, false, null)
            fieldArray[index++] = ResponseField.forString("description", "description", null, true, null)

            fieldArray.requireNoNulls()
        }

        /**
         * The first four values are forced with !!, so a response missing any of them throws
         * NullPointerException. A missing description stays null.
         */
        fun map(reader: ResponseReader): FolderHeaderFragment {
            val typename = reader.readString(fields[0])!!
            val docUploadHeaderTitle = reader.readString(fields[1])!!
            val subtitle = reader.readString(fields[2])!!
            val subtitleColor = reader.readString(fields[3])!!
            val description = reader.readString(fields[4])
            return FolderHeaderFragment(typename, docUploadHeaderTitle, subtitle, subtitleColor, description)
        }
    }
}
