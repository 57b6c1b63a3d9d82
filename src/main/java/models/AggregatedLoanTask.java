package models;

import java.util.ArrayList;

/** Tasks of one event kind shown as one card; count is how many the server holds in all. */
public class AggregatedLoanTask extends ActivityFeedItem {
    private ArrayList<LoanTaskInfo> loanTasks = new ArrayList<>();
    private int count;

    public AggregatedLoanTask(String eventId, String eventTitle, String eventType, int count) {
        setEventId(eventId);
        setEventTitle(eventTitle);
        setEventType(eventType);
        setType(eventType);
        setTaskCount(count);
        this.count = count;
    }

    public ArrayList<LoanTaskInfo> getLoanTasks() { return loanTasks; }
    public void setLoanTasks(ArrayList<LoanTaskInfo> loanTasks) { this.loanTasks = loanTasks; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
