/*
 * Maps custom GraphQL scalars to Kotlin classes for Apollo, pairing each schema type name with the
 * class that holds its values.
 */
package app.loan.model

import com.apollographql.apollo.api.ScalarType

enum class FieldDataType : ScalarType {
  FICOSCORE {
    // FicoScore, JSON and ZipCode values stay untyped as kotlin.Any, so callers must cast them.
    override fun className(): String = "kotlin.Any"

    override fun typeName(): String = "FicoScore"
  },
  ID {
    override fun className(): String = "kotlin.String"

    override fun typeName(): String = "ID"
  },
  ISO8601DATETIME {
    override fun className(): String = "java.util.Date"

    override fun typeName(): String = "ISO8601DateTime"
  },
  JSON {
    override fun className(): String = "kotlin.Any"

    override fun typeName(): String = "JSON"
  },
  ZIPCODE {
    override fun className(): String = "kotlin.Any"

    override fun typeName(): String = "ZipCode"
  }
}
