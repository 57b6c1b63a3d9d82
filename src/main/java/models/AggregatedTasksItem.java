package models;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick actions card: share the app, pricing scenarios of the pricing vendor, and the
 * servicer's links. settings are the quick action keys the profile turns on.
 */
public class AggregatedTasksItem extends ActivityFeedItem {
    public static final String SHARE_APP = "share_app";
    public static final String PRICING = "pricing";

    private final String vendor;
    private List<String> settings = new ArrayList<>();
    private List<TaskAction> linkActions = new ArrayList<>();

    public AggregatedTasksItem(String vendor) {
        this.vendor = vendor;
    }

    public List<String> getSettings() { return settings; }
    public void setSettings(List<String> settings) { this.settings = settings != null ? settings : new ArrayList<>(); }
    public List<TaskAction> getLinkActions() { return linkActions; }
    public void setLinkActions(List<TaskAction> linkActions) { this.linkActions = linkActions; }

    public boolean getShare() { return settings.contains(SHARE_APP); }
    /** The pricing vendor's name when pricing is on and a vendor is set, else null. */
    public String getPricing() {
        return settings.contains(PRICING) && vendor != null && !vendor.isEmpty() ? vendor : null;
    }
    public List<TaskAction> getActions() { return linkActions; }
    public String getTitle() { return getEventTitle(); }
    public boolean isEnabled() { return getShare() || getPricing() != null; }
}
