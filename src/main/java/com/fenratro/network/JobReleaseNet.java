/*
 * Posts a title and text to "/release/add" and keeps the "id" the reply returns for getId(). The
 * id is null until a reply has been parsed, and also when the reply has no "id".
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import java.util.Map;

/** Posts a job release (title and text). */
public class JobReleaseNet extends BaseNet {
    private final String title;
    private final String content;
    private String id;

    public JobReleaseNet(String title, String content, InterfaceCallback callback) {
        super(32769, callback);
        this.title = title;
        this.content = content;
    }

    @Override
    protected String getPath() {
        return "/release/add";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("title", title);
        params.put("content", content);
    }

    @Override
    protected void parse(JSONObject json) {
        id = json.getString("id");
    }

    public String getId() {
        return id;
    }
}
