package models;

/**
 * One card of the activity feed. Every card names the event it came from; the subclasses add what
 * their card shows.
 */
public abstract class ActivityFeedItem {
    private String eventId = "";
    private String eventTitle = "";
    private String eventType = "";
    private String type = "";
    private int taskCount;

    public String getEventId() { return eventId; }
    public void setEventId(String eventId) { this.eventId = eventId; }
    public String getEventTitle() { return eventTitle; }
    public void setEventTitle(String eventTitle) { this.eventTitle = eventTitle; }
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    /** The server's task kind ("credit_report_ready", "doc_uploaded", ...). */
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getTaskCount() { return taskCount; }
    public void setTaskCount(int taskCount) { this.taskCount = taskCount; }
}
