package share

/** Whom a share goes to: a borrower or a partner. */
enum class ShareType { BORROWER, PARTNER }
