package models;

import java.util.LinkedHashMap;
import java.util.List;

/** Loan task settings by group title, in the order the server lists the groups. */
public class SettingsByGroup extends LinkedHashMap<String, List<SNSetting>> {
    public SettingsByGroup(LinkedHashMap<String, List<SNSetting>> groups) {
        super(groups);
    }
}
