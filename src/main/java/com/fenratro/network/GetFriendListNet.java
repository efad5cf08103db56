/*
 * Posts the role and turns the reply's "list" into FriendInfoTemp objects for getFriendList.
 */
package com.fenratro.network;

import com.alibaba.fastjson.JSONObject;
import com.fenratro.entity.FriendInfoTemp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The user's friends in the given role. */
public class GetFriendListNet extends BaseNet {
    private final String role;
    /**
     * This is empty before a reply and when the key is missing, and it is never null.
     */
    private List<FriendInfoTemp> friendList = new ArrayList<FriendInfoTemp>();

    public GetFriendListNet(String role, InterfaceCallback callback) {
        super(16386, callback);
        this.role = role;
    }

    @Override
    protected String getPath() {
        return "/friend/list";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // The role goes out under the key my_role_type.
        params.put("my_role_type", role);
    }

    @Override
    protected void parse(JSONObject json) {
        friendList = parseList(json, "list", FriendInfoTemp.class);
    }

    public List<FriendInfoTemp> getFriendList() {
        return friendList;
    }
}
