package models;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's task summary: the pending task count, the pricing vendors of the servicer, and
 * the few tasks shown as single cards when there are less than four.
 */
public class HomeScreenLoanTasks {
    private int count;
    private final List<String> vendors;
    private final ArrayList<ActivityFeedItem> items;

    public HomeScreenLoanTasks(int count, List<String> vendors, ArrayList<ActivityFeedItem> items) {
        this.count = count;
        this.vendors = vendors;
        this.items = items;
    }

    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getTaskCount() { return count; }
    public List<String> getVendors() { return vendors; }
    public ArrayList<ActivityFeedItem> getItems() { return items; }

    public HomeScreenLoanTasks copy() {
        return new HomeScreenLoanTasks(count, vendors, new ArrayList<>(items));
    }
}
