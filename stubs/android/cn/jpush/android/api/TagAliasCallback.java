// Stand-in for the push service's alias callback (cn.jpush.android.api.TagAliasCallback), which is
// not served by any repository. Code 0 means the alias and tags were set.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
