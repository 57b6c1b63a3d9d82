package badges

/** The number of unread messages shown on the side menu's and the toolbar's badge. */
data class BadgeCount(val count: Int)
