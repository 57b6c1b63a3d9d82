/*
 * Models sync state as Apollo enum values; fromRawValue maps a server string to its constant.
 */
package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class SyncStatus(override val rawValue: String) : EnumValue {
  SYNCED("SYNCED"),
  SYNCING("SYNCING"),
  ERROR("ERROR"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromRawValue(rawValue: String): SyncStatus {
      // Unrecognized strings map to UNKNOWN__.
      return values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
  }
}
