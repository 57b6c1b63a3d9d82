package models;

import java.util.ArrayList;

/** One page of the tasks of an aggregated group, with the cursor of the next page. */
public class TaskPageResult {
    private final ArrayList<LoanTaskInfo> tasks;
    private String after;
    private boolean hasMore;

    public TaskPageResult(ArrayList<LoanTaskInfo> tasks, String after, boolean hasMore) {
        this.tasks = tasks;
        this.after = after;
        this.hasMore = hasMore;
    }

    public ArrayList<LoanTaskInfo> getTasks() { return tasks; }
    public String getAfter() { return after; }
    public boolean getHasMore() { return hasMore; }

    /** Drops the page so the next load starts from the first one. */
    public void release() {
        tasks.clear();
        after = "";
        hasMore = true;
    }
}
