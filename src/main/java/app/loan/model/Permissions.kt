/*
 * Maps the two-letter state codes exchanged with the API to enum constants. UNKNOWN__ takes any
 * code the enum does not list.
 */
package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * The property's state (two-letter code), as the pricing search's propertyState takes it.
 */
enum class Permissions(override val rawValue: String) : EnumValue {
  /**
   * Each raw value equals its constant's name. Besides states, the list holds the territory codes
   * AS, GU, PR and VI and the military codes AE, AA and AP.
   */
  AL("AL"),
  AK("AK"),
  AS("AS"),
  AZ("AZ"),
  AR("AR"),
  AE("AE"),
  AA("AA"),
  AP("AP"),
  CA("CA"),
  CO("CO"),
  CT("CT"),
  DE("DE"),
  FL("FL"),
  GA("GA"),
  GU("GU"),
  HI("HI"),
  ID("ID"),
  IL("IL"),
  IN("IN"),
  IA("IA"),
  KS("KS"),
  KY("KY"),
  LA("LA"),
  ME("ME"),
  MD("MD"),
  MA("MA"),
  MI("MI"),
  MN("MN"),
  MS("MS"),
  MO("MO"),
  MT("MT"),
  NE("NE"),
  NV("NV"),
  NH("NH"),
  NJ("NJ"),
  NM("NM"),
  NY("NY"),
  NC("NC"),
  ND("ND"),
  OH("OH"),
  OK("OK"),
  OR("OR"),
  PA("PA"),
  PR("PR"),
  RI("RI"),
  SC("SC"),
  SD("SD"),
  TN("TN"),
  TX("TX"),
  UT("UT"),
  VT("VT"),
  VI("VI"),
  WA("WA"),
  WV("WV"),
  WI("WI"),
  WY("WY"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Matching is exact and case-sensitive over all constants: "TX" gives TX, while "tx" or "ZZ"
     * gives UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): Permissions =
        Permissions.values().find { it.rawValue == rawValue } ?: Permissions.UNKNOWN__
  }
}
