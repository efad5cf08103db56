/*
 * Asks the backup endpoint for its last time and keeps the reply's "time" string for getTime.
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;

/** The time of the last backup, "yyyy-MM-dd HH:mm:ss", or "-1" when none. */
public class AutoBackUpGetTimeNet extends BaseNet {
    private String time;

    public AutoBackUpGetTimeNet(InterfaceCallback callback) {
        super(24579, callback);
    }

    @Override
    protected String getPath() {
        return "/backup/get_time";
    }

    @Override
    protected void parse(JSONObject json) {
        // This is null when the reply has no "time" key.
        time = json.getString("time");
    }

    public String getTime() {
        return time;
    }
}
