/*
 * Holds one loan task as values fixed in the constructor, with completion as the only state that
 * can change afterwards. The constructor fills the inherited event fields through their setters
 * and derives completion from the resolution time.
 */
package models;

import java.util.ArrayList;
import java.util.List;

/** One loan task: what happened on which loan, with the actions the card offers. */
public class LoanTaskInfo extends ActivityFeedItem {
    private final String guid;
    private final String loanId;
    private final String createdAt;
    private final String title;
    private final String subtitle;
    private final List<TaskAction> actions;
    private final String icon;
    private final String iconColor;
    private final String borrowerName;
    private final String loanType;
    private final String cursor;
    private final String resolvedAt;
    private boolean completed;

    public LoanTaskInfo(String guid, String type, String eventId, String eventTitle, String eventType,
                        String loanId, String createdAt, String title, String subtitle, List<TaskAction> actions,
                        String icon, String iconColor, String borrowerName, String loanType, String cursor,
                        String resolvedAt) {
        this.guid = guid;
        setType(type);
        setEventId(eventId);
        setEventTitle(eventTitle);
        setEventType(eventType);
        this.loanId = loanId;
        this.createdAt = createdAt;
        this.title = title;
        this.subtitle = subtitle;
        // Copies the given list so later changes to the caller's list do not reach this task; a
        // null list throws NullPointerException here.
        this.actions = new ArrayList<>(actions);
        this.icon = icon;
        this.iconColor = iconColor;
        this.borrowerName = borrowerName;
        this.loanType = loanType;
        this.cursor = cursor;
        this.resolvedAt = resolvedAt;
        // Completed only when resolvedAt is non-null and non-empty: null or "" gives false, and
        // any non-empty text gives true.
        this.completed = resolvedAt != null && !resolvedAt.isEmpty();
        // Each single task counts as one, whereas an aggregated card carries its server total as
        // its task count.
        setTaskCount(1);
    }

    public String getGuid() { return guid; }
    public String getLoanId() { return loanId; }
    public String getCreatedAt() { return createdAt; }
    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }
    /**
     * Returns the task's own list rather than a copy, so callers can change the actions it holds.
     */
    public List<TaskAction> getActions() { return actions; }
    public String getIcon() { return icon; }
    public String getIconColor() { return iconColor; }
    public String getBorrowerName() { return borrowerName; }
    public String getLoanType() { return loanType; }
    /** Paging cursor of this task in its list. */
    public String getCursor() { return cursor; }
    public String getResolvedAt() { return resolvedAt; }
    public boolean isCompleted() { return completed; }
    /**
     * Completion can be set later, so it may no longer match what resolvedAt says.
     */
    public void setCompleted(boolean completed) { this.completed = completed; }
}
