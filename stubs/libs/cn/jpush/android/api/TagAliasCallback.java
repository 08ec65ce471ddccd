/*
 * Stand-in for cn.jpush.android.api.TagAliasCallback of the JPush client (not served by any
 * registry here); the project passes it only as null.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Result of JPushInterface.setAliasAndTags.
 */
public interface TagAliasCallback {

    /**
     * @param responseCode 0 on success, otherwise an error code
     */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
