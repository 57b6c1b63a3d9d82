package com.ralmetia.core.data

/*
 * Keys of the app's local preferences (prefs.Preferences). A key is stored under its enum name, so
 * the same logical key in two of these enums (PrefKey.LAST_PROFILE_UPDATE and
 * LongPrefKey.LAST_PROFILE_UPDATE, PrefKey.ACTIVATION_CODE and StringKey.ACTIVATION_CODE) reads and
 * writes the same stored value.
 */

/** String, long and flag values kept across launches. */
enum class PrefKey {
    ACTIVATION_CODE, CONTACTS_CACHE, COUNTY, CURRENT_DOC_UPLOAD_EVENT, DEFAULT_LO_STATE, ENV,
    LAST_LOANS_UPDATE, LAST_LOAN_APPS_UPDATE, LAST_LOAN_GUID, LAST_PROFILE_UPDATE,
    MY_LOAN_SCREEN_TITLE, PRICING_VENDOR, REGISTRATION_ACTIVATION_CODE, SEEN_IN_APP_FEEDBACK_LINK,
    STATE, TWO_FACTOR_AUTH_TOKEN
}

/** String values of the sign-in flow. */
enum class StringKey {
    ACTIVATION_CODE, AUTH_GUID, REGISTRATION_ACTIVATION_CODE, TWO_FACTOR_AUTH_TOKEN,
    WOOTRICS_CLIENT_ID, WOOTRICS_MESSAGE, WOOTTRICS_ACCOUNT_TOKEN
}

/** Boolean flags. */
enum class DocRefreshFlag {
    CALLER_ID_ENABLED, DEV_TOOLS_ENABLED, DISMISSED_ONBOARDING_CARD, FORCE_DOCUMENT_REFRESH,
    HAS_SEEN_AF_PRO_TIP, HAS_SEEN_LOAN_CONTEXT_TIP, HAS_SEEN_SCANNER_TIPS, SCANNER_FLASH_ON
}

enum class BooleanPref { DISMISSED_ONBOARDING_CARD, HAS_SEEN_AF_PRO_TIP }

enum class PrefFlag { HAS_SEEN_SCANNER_TIPS }

/** Counters. */
enum class CounterKey { HOME_SCREEN_VIEW_COUNT }

enum class IntPref { HOME_SCREEN_VIEW_COUNT }

/** Time stamps (milliseconds). */
enum class LongPrefKey { LAST_PROFILE_UPDATE }

enum class JsonKeys { LAST_LOANS_UPDATE, LAST_LOAN_APPS_UPDATE }

enum class PreferenceKey { UNSEEN_MESSAGES_TIME }

/** Families of values kept per sub-key ("<key>:<sub-key>"). */
enum class CacheKey { CONTACTS_META, LAST_LINKS_UPDATE, LOANS_META }

/** String sets. */
enum class ListItem { SCREENSHOT_LIST }
