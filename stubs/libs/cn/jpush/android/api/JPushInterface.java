/*
 * Stand-in for cn.jpush.android.api.JPushInterface, the JPush push-notification client (not
 * served by any registry here). Written from the project's call sites. There is no push service
 * behind it: the device never gets a registration id and alias/tags are not sent anywhere.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    /** Result code passed to a TagAliasCallback: alias and tags could not be set. */
    private static final int RESULT_NOT_SET = -1;

    private JPushInterface() {
    }

    /**
     * @return the push registration id; always "" since the device is never registered
     */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /**
     * Sets the push alias and/or tags (null leaves that one unchanged). Nothing can be set without
     * a push service, so a given callback gets a failure code.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
                                       TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(RESULT_NOT_SET, alias, tags);
        }
    }
}
