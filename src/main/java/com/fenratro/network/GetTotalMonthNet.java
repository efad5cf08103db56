package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import java.util.Map;

/** The income (be_paid) of one month, "yyyy-M". */
public class GetTotalMonthNet extends BaseNet {
    private final String month;
    private final String role;
    private String income;

    public GetTotalMonthNet(String month, String role, InterfaceCallback callback) {
        super(16391, callback);
        this.month = month;
        this.role = role;
    }

    @Override
    protected String getPath() {
        return "/finance/total_month";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("month", month);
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
