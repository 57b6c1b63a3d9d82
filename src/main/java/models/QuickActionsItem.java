package models;

/** The onboarding card shown to new users until it is dismissed. */
public class QuickActionsItem extends ActivityFeedItem {
    private boolean onboarding = true;

    public boolean getOnboarding() { return onboarding; }
    public void setOnboarding(boolean onboarding) { this.onboarding = onboarding; }
}
