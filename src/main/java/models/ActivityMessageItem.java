/*
 * A feed card holding a message's title, subtitle and body as plain fields; unlike the base
 * class's fields, which start as empty strings, these stay null until set.
 */
package models;

/** The card with the latest message for the user. */
public class ActivityMessageItem extends ActivityFeedItem {
    private String title;
    private String body;
    private String subtitle;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
}
