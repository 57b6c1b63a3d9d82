/*
 * Pairs a setting's fixed identity, title, group and offered options with the one chosen value,
 * which is the only field that can change after construction.
 */
package models;

import app.loan.model.VisibilitySetting;
import java.util.List;

/** One loan task setting: which tasks it governs, the chosen value and the values offered. */
public class SNSetting {
    private final VisibilitySetting settingId;
    private final String title;
    private final String group;
    private final List<String> options;
    private String value;

    public SNSetting(VisibilitySetting settingId, String title, String group, String value, List<String> options) {
        this.settingId = settingId;
        this.title = title;
        this.group = group;
        this.value = value;
        this.options = options;
    }

    public VisibilitySetting getSettingId() { return settingId; }
    public String getTitle() { return title; }
    public String getGroup() { return group; }
    public List<String> getOptions() { return options; }
    public String getValue() { return value; }
    /**
     * Any string is accepted, and nothing here ties the new value to one of the options.
     */
    public void setValue(String value) { this.value = value; }
}
