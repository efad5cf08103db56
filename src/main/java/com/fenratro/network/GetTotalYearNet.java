package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import java.util.Map;

/** The income (be_paid) of one year, e.g. "2024". */
public class GetTotalYearNet extends BaseNet {
    private final String year;
    private final String role;
    private String income;

    public GetTotalYearNet(String year, String role, InterfaceCallback callback) {
        super(16390, callback);
        this.year = year;
        this.role = role;
    }

    @Override
    protected String getPath() {
        return "/finance/total_year";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("year", year);
        params.put("my_role_type", role);
    }

    @Override
    protected void parse(JSONObject json) {
        income = json.getString("income");
    }

    public String getIncome() {
        return income;
    }
}
