package models;

import java.util.ArrayList;
import java.util.List;

/** The home card that sums up the pending loan tasks (or says there are none). */
public class AggregatedTaskGroup extends ActivityFeedItem {
    private List<String> vendors;
    private boolean empty = true;

    public AggregatedTaskGroup(List<String> vendors) {
        this.vendors = vendors != null ? vendors : new ArrayList<>();
    }

    public List<String> getVendors() { return vendors; }
    public void setVendors(List<String> vendors) { this.vendors = vendors; }
    public boolean isEmpty() { return empty; }
    public void setEmpty(boolean empty) { this.empty = empty; }
}
