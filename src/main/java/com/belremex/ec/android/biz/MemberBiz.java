/*
 * Fetches the member account, passes the result to the caller's callback, and keeps the push alias
 * and tags in step with the cached member. When the fetched alias or tags differ from the cached
 * copy, updates are posted as messages to a static Handler. Its handleMessage sends each one to
 * JPushInterface.setAliasAndTags with the other argument left null. A non-null fetched model then
 * replaces the cached one.
 */
package com.belremex.ec.android.biz;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.belremex.ec.android.App;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;

import java.util.HashSet;
import java.util.Set;

public final class MemberBiz {
    // 进行推送别名设置
    private static final int MSG_SET_ALIAS = 1001;
    // 进行推送Tags设置
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Handles both message kinds; for MSG_SET_TAGS the obj is null when the member has no tags.
     */
    private static final Handler asyncJPushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(App.getInstance().getApplicationContext(),
                            (String) msg.obj, null, null);
                    break;
                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(App.getInstance().getApplicationContext(),
                            null, (Set<String>) msg.obj, null);
                    break;
                default:
                    break;
            }
        }
    };

    private MemberBiz() {
    }

    /**
     * 获取客户的基本信息
     *
     * @param callBack RestCallback
     */
    @SuppressWarnings("WeakerAccess")
    public static void getMemberData(final RestCallback callBack) {
        RestHttpClient.get(true, "v0/my_account", MemberModel.class, new RestCallback() {
            @Override
            public void onSuccess(Object data) {
                MemberModel newMemberData = (MemberModel) data;
                if (newMemberData != null) {
                    MemberModel oldMemberData = (MemberModel)
                            DiskStorageUtil.get("member_data_key", MemberModel.class);
                    // Updates are posted when nothing is cached, or when a non-null new alias or
                    // tag string differs from the cached one; a null new value counts as
                    // unchanged. Both the alias message and the tags message go out together, even
                    // if only one of them changed.
                    if (oldMemberData == null
                            || (newMemberData.getPushAlias() != null &&
                            !newMemberData.getPushAlias().equals(oldMemberData.getPushAlias()))
                            || (newMemberData.getPushTags() != null &&
                            !newMemberData.getPushTags().equals(oldMemberData.getPushTags()))) {
                        // 设置推送的别名
                        asyncJPushHandler.sendMessage(asyncJPushHandler.obtainMessage(
                                MSG_SET_ALIAS, newMemberData.getPushAlias()));

                        // 设置推送的标签
                        if (!NullUtil.isEmpty(newMemberData.getPushTags())) {
                            // Tags come from splitting on commas into a set, so duplicates
                            // collapse: "vip,new,vip" becomes {vip, new}.
                            Set<String> tags = new HashSet<>();
                            String[] tagArr = newMemberData.getPushTags().split(",");
                            for (String tag : tagArr) {
                                tags.add(tag);
                            }
                            asyncJPushHandler.sendMessage(asyncJPushHandler.obtainMessage(
                                    MSG_SET_TAGS, tags));
                        } else {
                            // An empty or null tag string posts a tags message with a null set.
                            asyncJPushHandler.sendMessage(asyncJPushHandler.obtainMessage(
                                    MSG_SET_TAGS, null));
                        }
                    }
                    DiskStorageUtil.set("member_data_key", newMemberData);
                }
                // The caller is told of success even when the parsed data is null; onFinish and
                // onError are passed through as they are.
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFinish() {
                if (callBack != null) {
                    callBack.onFinish();
                }
            }

            @Override
            public void onError(boolean bizError, String errorMsg) {
                if (callBack != null) {
                    callBack.onError(bizError, errorMsg);
                }
            }
        }, true);
    }
}
