/*
 * Opens the in-app customer-service chat screen of the Unicorn SDK. openConsult and
 * openConsultWithProduct first rebuild the SDK options (notification icons, power saving, bubble
 * and button colours, the user's avatar) and push them to the SDK. They then sync the cached
 * member as the SDK user, or log the SDK out when no member is cached. Finally they start
 * ServiceMessageActivity with a ConsultSource that carries the source title and an optional
 * product. syncUserInfo and buildOptions each read the member from DiskCache under
 * "member_data_key" on every call, so a login or logout since the last call is always picked up.
 */
package com.belremex.ec.android.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助类。
 */
public class ConsultHelper {
    /**
     * Opens the chat with no product card attached, by calling openConsultWithProduct with a null
     * product.
     */
    public static void openConsult(Context context, String title) {
        openConsultWithProduct(context, title, null);
    }

    /**
     * Sets the SDK user from the cached member: userId is the member's sn, and data is a JSON
     * array of key/value objects such as
     * [{"key":"real_name","value":nickName},{"key":"mobile_phone",...},...]. When nothing is
     * cached it calls Unicorn.logout() instead, so no user info is sent.
     */
    public static void syncUserInfo() {
        DiskCache diskCache = DiskCache.openDefault();
        MemberModel memberModel = (MemberModel) diskCache.getObject("member_data_key");
        if (EmptyUtils2.isNotEmpty(memberModel)) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = memberModel.getSn();
            // 用户资料
            JSONArray array = new JSONArray();
            // If a put throws, the catch only prints the stack trace. Entries added before the
            // failure stay in the array, so data can hold fewer than four items.
            try {
                JSONObject obj1 = new JSONObject();
                obj1.put("key", "real_name");
                obj1.put("value", memberModel.getNickName());
                array.put(obj1);

                JSONObject obj2 = new JSONObject();
                obj2.put("key", "mobile_phone");
                obj2.put("value", memberModel.getPhone());
                array.put(obj2);

                JSONObject obj3 = new JSONObject();
                obj3.put("key", "email");
                obj3.put("value", memberModel.getEmail());
                array.put(obj3);

                JSONObject obj4 = new JSONObject();
                obj4.put("key", "avatar");
                obj4.put("value", memberModel.getAvatar());
                array.put(obj4);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The array is serialised even when it is empty, giving "[]".
            userInfo.data = array.toString();

            Unicorn.setUserInfo(userInfo);

        } else {
            Unicorn.logout();
        }


    }

    /**
     * @param sourceTitle 咨询来源页
     * @param productDetail 商品信息
     */
    public static void openConsultWithProduct(Context context,
                                              String sourceTitle, ProductDetail productDetail) {
        // The order matters here: options are pushed first, then the user info, and only then is
        // the activity launched. The chat screen is opened after both updates have been handed to
        // the SDK.
        YSFOptions options = buildOptions();
        Unicorn.updateOptions(options);
        syncUserInfo();
        // Only the title is filled in; the other two constructor arguments are empty strings.
        ConsultSource source = new ConsultSource("", sourceTitle, "");
        source.productDetail = productDetail;
        // An empty title is passed, so the source title travels only inside the ConsultSource.
        launchServiceActivity(context, "", source);
    }

    private static YSFOptions buildOptions() {
        YSFOptions options = new YSFOptions();

        // 通知栏样式配置
        StatusBarNotificationConfig statusBarNotificationConfig = new StatusBarNotificationConfig();
        statusBarNotificationConfig.notificationSmallIconId = AppIconHelper.getAppIconRoundResId();
        // The resource id is turned into its decimal string form by concatenating it with "".
        statusBarNotificationConfig.bigIconUri = AppIconHelper.getAppIconResId() + "";
        statusBarNotificationConfig.notificationEntrance = ServiceMessageActivity.class;
        options.statusBarNotificationConfig = statusBarNotificationConfig;

        // 设置省电模式
        SavePowerConfig savePowerConfig = new SavePowerConfig();
        // A default SavePowerConfig is attached with no fields changed.
        options.savePowerConfig = savePowerConfig;
        DiskCache diskCache = DiskCache.openDefault();
        MemberModel memberModel = (MemberModel) diskCache.getObject("member_data_key");
        // 构造界面的自定义样式
        options.uiCustomization = new UICustomization();
        options.uiCustomization.msgItemBackgroundRight = R.drawable.app_green_rectangle;
        options.uiCustomization.buttonBackgroundColorList = R.color.color_text_icon_green;
        // The right-hand (user) avatar is set only when a member is cached. Otherwise it keeps the
        // UICustomization default.
        if (EmptyUtils2.isNotEmpty(memberModel)) {
            options.uiCustomization.rightAvatar = memberModel.getAvatar();
        }
        return options;
    }

    /**
     * CLEAR_TOP|SINGLE_TOP reuse an existing chat screen on the back stack instead of stacking a
     * new one. A non-Activity context has no task to start into, so NEW_TASK is added and a plain
     * startActivity is used. An Activity context uses startActivityForResult with request code
     * 1013, which the caller can match in onActivityResult.
     */
    public static void launchServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent();
        intent.putExtra("source", source);
        intent.putExtra("title", title);
        intent.setClass(context, com.qiyukf.unicorn.ui.activity.ServiceMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, 1013);
        }
    }
}
