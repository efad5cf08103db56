/*
 * Posts both users' ids context, the role, the year and the type filter. The reply's "summary"
 * becomes one SalaryBanlanceSummaryEntity, and its "list" becomes one SalaryBanlanceEntity per
 * row. Callers read both through the getters in onInterfaceActionComplete.
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.SalaryBanlanceEntity;
import com.fenratro.entity.SalaryBanlanceSummaryEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Compares my point-work wages with the linked user's (him_uid) by date from a year on; type "0" only differing dates, "1" all. */
public class GetBanlanceCompareNet extends BaseNet {
    private final String him_uid;
    private final String role;
    private final String year;
    private final String type;
    private SalaryBanlanceSummaryEntity salaryBanlanceSummaryEntity;
    /**
     * This is an empty list before a reply and stays empty when the reply has no "list" key, so
     * callers never receive null.
     */
    private List<SalaryBanlanceEntity> salaryBanlanceEntity = new ArrayList<SalaryBanlanceEntity>();

    public GetBanlanceCompareNet(String him_uid, String role, String year, String type, InterfaceCallback callback) {
        super(28673, callback);
        this.him_uid = him_uid;
        this.role = role;
        this.year = year;
        this.type = type;
    }

    @Override
    protected String getPath() {
        return "/finance/balance_compare";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("him_uid", him_uid);
        // The role goes out under the key my_role_type, as in the other friend calls.
        params.put("my_role_type", role);
        params.put("year", year);
        params.put("type", type);
    }

    @Override
    protected void parse(JSONObject json) {
        // This is null when the reply has no "summary" object.
        salaryBanlanceSummaryEntity = parseObject(json, "summary", SalaryBanlanceSummaryEntity.class);
        salaryBanlanceEntity = parseList(json, "list", SalaryBanlanceEntity.class);
    }

    public SalaryBanlanceSummaryEntity getSalaryBanlanceSummaryEntity() {
        return salaryBanlanceSummaryEntity;
    }

    public List<SalaryBanlanceEntity> getSalaryBanlanceEntity() {
        return salaryBanlanceEntity;
    }
}
