package models;

import java.util.ArrayList;

/** One page of resolved tasks, the cursor of the next page and how many there are in all. */
public class PagedResolvedTasks {
    private final ArrayList<LoanTaskInfo> tasks;
    private String resolvedAfter;
    private boolean hasMore;
    private final int totalCount;

    public PagedResolvedTasks(ArrayList<LoanTaskInfo> tasks, String resolvedAfter, boolean hasMore, int totalCount) {
        this.tasks = tasks;
        this.resolvedAfter = resolvedAfter;
        this.hasMore = hasMore;
        this.totalCount = totalCount;
    }

    public ArrayList<LoanTaskInfo> getTasks() { return tasks; }
    public String getResolvedAfter() { return resolvedAfter; }
    public boolean getHasMore() { return hasMore; }
    public int getTotalCount() { return totalCount; }

    /** Drops the page so paging starts again from the newest resolved task. */
    public void reset() {
        tasks.clear();
        resolvedAfter = "";
        hasMore = true;
    }
}
