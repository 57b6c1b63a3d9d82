package models;

import java.util.ArrayList;

/**
 * The task page: pending items (single tasks and aggregated groups) and the resolved tasks below
 * them. count is the number of pending tasks on the server.
 */
public class FeedItemList {
    private int count;
    private int totalCount;
    private int pageCount;
    private ArrayList<ActivityFeedItem> items;
    private ArrayList<LoanTaskInfo> loanTasks;

    public FeedItemList(int count, int totalCount, int pageCount, ArrayList<ActivityFeedItem> items,
                        ArrayList<LoanTaskInfo> loanTasks) {
        this.count = count;
        this.totalCount = totalCount;
        this.pageCount = pageCount;
        this.items = items;
        this.loanTasks = loanTasks;
    }

    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    /** Resolved tasks on the server. */
    public int getTotalCount() { return totalCount; }
    /** Pending tasks shown in the page header. */
    public int getPageCount() { return pageCount; }
    public ArrayList<ActivityFeedItem> getItems() { return items; }
    /** Resolved tasks. */
    public ArrayList<LoanTaskInfo> getLoanTasks() { return loanTasks; }

    /** A copy with its own lists (the items themselves are shared), for undo. */
    public FeedItemList copy() {
        return new FeedItemList(count, totalCount, pageCount, new ArrayList<>(items), new ArrayList<>(loanTasks));
    }
}
