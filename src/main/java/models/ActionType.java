package models;

/** What a card action does when tapped. */
public enum ActionType {
    SHARE_APP,
    PRICING,
    LINK_CLICK,
    VIEW_DOCUMENT,
    HANDLE_DISCLOSURE_ASSIGNMENT,
    ORDER_CREDIT,
    REVIEW_USER_LOAN_APP,
    VIEW_LOAN_OPTIONS,
    VIEW_APP_USER,
    VIEW_APPRAISAL,
    VIEW_VOA_REPORT,
    SHOW_MESSAGE,
    UNKNOWN;

    /** Maps a server action name ("view_document", ...) to its type; unknown names give UNKNOWN. */
    public static ActionType fromName(String name) {
        if (name != null) {
            for (ActionType type : values()) {
                if (type.name().equalsIgnoreCase(name)) return type;
            }
        }
        return UNKNOWN;
    }
}
