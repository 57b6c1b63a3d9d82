package models;

import app.mapper.LoanTaskMapper;
import com.apollographql.apollo.api.Response;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.jvm.functions.Function1;
import unnamed.LoanTaskSettingsQuery;

/** Loan task settings by group title, in the order the server lists the groups. */
public class SettingsByGroup extends LinkedHashMap<String, List<SNSetting>> {
    public SettingsByGroup(LinkedHashMap<String, List<SNSetting>> groups) {
        super(groups);
    }

    /** Reads the settings answer into groups (see LoanTaskMapper.toSettingsByGroup). */
    public static Function1<Response<LoanTaskSettingsQuery.Data>, SettingsByGroup> responseMapper() {
        return LoanTaskMapper.INSTANCE::toSettingsByGroup;
    }
}
