/*
 * Requests an income total for one period and role and keeps the reply's "income" string. The
 * public constructor fixes the year path and key; the protected one lets a subclass such as
 * GetTotalMonthNet supply its own command number, path and parameter key.
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import java.util.Map;

/** The income (be_paid) of one year, e.g. "2024"; GetTotalMonthNet asks the same of one month. */
public class GetTotalYearNet extends BaseNet {
    private final String path;
    private final String key;
    private final String period;
    private final String role;
    private String income;

    public GetTotalYearNet(String year, String role, InterfaceCallback callback) {
        this(16390, "/finance/total_year", "year", year, role, callback);
    }

    protected GetTotalYearNet(int cmdType, String path, String key, String period, String role, InterfaceCallback callback) {
        super(cmdType, callback);
        this.path = path;
        this.key = key;
        this.period = period;
        this.role = role;
    }

    @Override
    protected String getPath() {
        return path;
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // key names the period parameter, so a year request sends year=2024 and a month request
        // month=2024-3.
        params.put(key, period);
        params.put("my_role_type", role);
    }

    @Override
    protected void parse(JSONObject json) {
        // Null when the reply has no "income" field.
        income = json.getString("income");
    }

    public String getIncome() {
        return income;
    }
}
