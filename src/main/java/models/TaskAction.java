/*
 * Holds one card action in final fields set once in the constructor: the type decides how a tap is
 * handled, target is the item it acts on, and url and taskGuid travel with it.
 */
package models;

/** One action of a card: its kind, its label and what it acts on. */
public class TaskAction {
    private final ActionType type;
    private final String title;
    private final LoanItem target;
    private final String icon;
    private final String taskGuid;
    private final String url;

    public TaskAction(ActionType type, String title, LoanItem target, String icon, String taskGuid, String url) {
        this.type = type;
        this.title = title;
        this.target = target;
        this.icon = icon;
        this.taskGuid = taskGuid;
        this.url = url;
    }

    public ActionType getType() { return type; }
    public String getTitle() { return title; }
    public LoanItem getTarget() { return target; }
    public String getIcon() { return icon; }
    public String getTaskGuid() { return taskGuid; }
    public String getUrl() { return url; }
}
