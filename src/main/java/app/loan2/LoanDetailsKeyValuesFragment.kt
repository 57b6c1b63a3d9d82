/*
 * Maps one LoanDetailsUnion object into a row holding a list of key/value entries and writes it
 * back. The outer class reads the required `__typename` and the fragment guarded by the
 * LoanDetailsKeyValues type condition. The inner class reads a list of nested objects, each turned
 * into a KeyValue by its own reader. Every class reads and writes its private FIELDS slots by
 * index, so the array and both methods must stay in step.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment LoanDetailsKeyValuesFragment on LoanDetailsUnion: a row of key/value pairs; read only for __typename
 * LoanDetailsKeyValues.
 */
data class LoanDetailsKeyValuesFragment(
  val __typename: String,
  val asLoanDetailsKeyValues: AsLoanDetailsKeyValues?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@LoanDetailsKeyValuesFragment.__typename)
    writer.writeFragment(this@LoanDetailsKeyValuesFragment.asLoanDetailsKeyValues?.marshaller())
  }

  companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsKeyValues"))))
    )

    /**
     * A missing `__typename` throws; for a type name other than LoanDetailsKeyValues,
     * `asLoanDetailsKeyValues` is null.
     */
    operator fun invoke(reader: ResponseReader): LoanDetailsKeyValuesFragment = LoanDetailsKeyValuesFragment(
      __typename = reader.readString(FIELDS[0])!!,
      asLoanDetailsKeyValues = reader.readFragment<AsLoanDetailsKeyValues>(FIELDS[1]) { AsLoanDetailsKeyValues(it) }
    )

    fun read(reader: ResponseReader): LoanDetailsKeyValuesFragment = invoke(reader)
  }

  /**
   * `keyValues` is null when the response holds no list; an empty list stays empty.
   */
  data class AsLoanDetailsKeyValues(
    val __typename: String,
    val keyValues: List<KeyValue>?
  ) {
    /**
     * Each entry is written as a nested object in list order; `value?.` covers a null list.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@AsLoanDetailsKeyValues.__typename)
      writer.writeList(FIELDS[1], this@AsLoanDetailsKeyValues.keyValues) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("keyValues", "keyValues", null, true, null)
      )

      /**
       * Each list item is read as a nested object. `map { it!! }` throws if a present list holds a
       * null item, so a list of three objects gives three KeyValue values in response order or
       * fails as a whole.
       */
      operator fun invoke(reader: ResponseReader): AsLoanDetailsKeyValues = AsLoanDetailsKeyValues(
        __typename = reader.readString(FIELDS[0])!!,
        keyValues = reader.readList<KeyValue>(FIELDS[1]) { it.readObject<KeyValue> { KeyValue(it) } }?.map { it!! }
      )
    }

    /**
     * One entry of the list: `key`, `value` and `type` are all optional strings and may each be
     * null on their own.
     */
    data class KeyValue(
      val __typename: String,
      val key: String?,
      val value: String?,
      val type: String?
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(FIELDS[0], this@KeyValue.__typename)
        writer.writeString(FIELDS[1], this@KeyValue.key)
        writer.writeString(FIELDS[2], this@KeyValue.value)
        writer.writeString(FIELDS[3], this@KeyValue.type)
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("key", "key", null, true, null),
          ResponseField.forString("value", "value", null, true, null),
          ResponseField.forString("type", "type", null, true, null)
        )

        /**
         * Only a missing `__typename` fails the entry; the other strings are null when absent.
         */
        operator fun invoke(reader: ResponseReader): KeyValue = KeyValue(
          __typename = reader.readString(FIELDS[0])!!,
          key = reader.readString(FIELDS[1]),
          value = reader.readString(FIELDS[2]),
          type = reader.readString(FIELDS[3])
        )
      }
    }
  }
}
