/*
 * Loads the member profile from the default API service, caches it on disk under the member key
 * and forwards each callback event to the caller. Before caching, it compares the push alias and
 * tags with the cached member. When there is no cached member or either value changed, it posts
 * messages to a main-looper Handler, which passes the alias and tags to JPush. They go out in two
 * separate setAliasAndTags calls, each passing null for the value it doesn't set.
 */
package com.belremex.ec.android.cart;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.belremex.ec.android.App;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class MemberLoader {
    /* Handler message codes. */
    private static final int TAGS_CHANGE = 1002;
    /**
     * These message codes are read back in handleMessage; obtainMessage carries the alias string
     * or the tag set in msg.obj.
     */
    private static final int ALIAS_CHANGE = 1001;

    /**
     * push alias and tags handler, runs on the main thread
     */
    private static final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ALIAS_CHANGE:
                    JPushInterface.setAliasAndTags(
                            App.getInstance().getApplicationContext(),
                            (String) msg.obj, null, null);
                    break;
                case TAGS_CHANGE:
                    JPushInterface.setAliasAndTags(
                            App.getInstance().getApplicationContext(),
                            null, (Set<String>) msg.obj, null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetch member info
     */
    public static void fetchMemberInfo(final ApiCallback<MemberModel> callback) {
        ApiUrls.createDefaultApiService().getMemberInfo().enqueue(new ApiCallback<MemberModel>() {
            @Override
            public void showToast(String reason) {
                super.showToast(reason);
                if (callback != null) {
                    callback.showToast(reason);
                }
            }

            @Override
            public void onSuccess(MemberModel result) {
                super.onSuccess(result);
                // A null result skips the push update and caching but is still passed on to the
                // caller below.
                if (result != null) {
                    MemberModel localMember = (MemberModel) DiskCache.openDefault()
                            .getObject("member_data_key");
                    // refresh push tag and alias if changed
                    if (localMember == null
                            || (result.getPushAlias() != null
                            && !result.getPushAlias().equals(localMember.getPushAlias()))
                            || (result.getPushTags() != null
                            && !result.getPushTags().equals(localMember.getPushTags()))) {
                        // This runs when no member is cached, or when a non-null alias or tag
                        // string differs from the cached one; a new value of null alone counts as
                        // no change. The alias message is sent even if only the tags changed.
                        messageHandler.sendMessage(messageHandler.obtainMessage(ALIAS_CHANGE, result.getPushAlias()));
                        if (EmptyUtils2.isNotEmpty(result.getPushTags())) {
                            Set<String> tagSet = new HashSet<>();
                            // Tags arrive as one comma-separated string, so "a,b,a" becomes the
                            // set {a, b}; an empty tag string sends a null set instead.
                            String[] tags = result.getPushTags().split(",");
                            tagSet.addAll(Arrays.asList(tags));
                            messageHandler.sendMessage(messageHandler.obtainMessage(TAGS_CHANGE, tagSet));
                        } else {
                            messageHandler.sendMessage(messageHandler.obtainMessage(TAGS_CHANGE, null));
                        }
                    }

                    // save member info
                    DiskCache.openDefault().putObject("member_data_key", result);

                }
                if (callback != null) {
                    callback.onSuccess(result);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null) {
                    callback.onFinish();
                }

            }
        });
    }
}
