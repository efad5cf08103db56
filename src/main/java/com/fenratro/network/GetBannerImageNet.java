/*
 * Posts the banner type and reads the picture link, the target link and the display time from the
 * reply. The time is turned into an int, and anything unusable becomes 0.
 */
package com.fenratro.network;

import android.text.TextUtils;
import com.alibaba.fastjson.JSONObject;
import java.util.Map;

/** The launch page's banner: picture, link and milliseconds to show it. */
public class GetBannerImageNet extends BaseNet {
    private final String type;
    private String imageurl;
    private String linkurl;
    private int showtime;

    public GetBannerImageNet(String type, InterfaceCallback callback) {
        super(4100, callback);
        this.type = type;
    }

    @Override
    protected String getPath() {
        return "/other/get_banner";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("type", type);
    }

    @Override
    protected void parse(JSONObject json) {
        imageurl = json.getString("imageurl");
        linkurl = json.getString("linkurl");
        String time = json.getString("showtime");
        try {
            // " 3000 " gives 3000, while a missing, empty or non-numeric value such as "abc" gives
            // 0.
            showtime = TextUtils.isEmpty(time) ? 0 : Integer.parseInt(time.trim());
        } catch (NumberFormatException e) {
            showtime = 0;
        }
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public int getShowTime() {
        return showtime;
    }
}
