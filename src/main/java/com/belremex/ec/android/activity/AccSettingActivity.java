/*
 * Settings screen with account rows (personal info, security, addresses), a web link, cache
 * clearing and logout. onStart calls checkLoginVisibility every time. A logged-out user has the
 * account rows and the logout row hidden. A logged-in user gets loadMember, which updates the
 * password badge from the "member_data_key" cache and then from the server. Clearing the cache and
 * logging out each go through a bottom PopupDialog with positive and negative buttons. Logout
 * first unregisters the push registration, and only in that callback ends the session, sets
 * RESULT_OK and closes the screen.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.cart.MemberLoader;
import com.belremex.ec.android.cart.PushRegistration;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.CacheManager;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.tablayout.utils.MsgViewUtils;
import com.belremex.ec.android.vendor.view.tablayout.widget.MsgView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.view.PopupDialog;

/*
* 设置页
* */
public class AccSettingActivity extends BaseActivity {

    // 顶部导航栏
    private TitleBar titleBar;

    /**
     * The cache is cleared first and measured after, so the label shows the size left after
     * clearing, not the size before.
     */
    private void refreshCacheSize() {

        CacheManager.getInstance().clearAllCache();
        TextView cacheSizeTv = (TextView) findViewById(R.id.cache_size_tv);
        cacheSizeTv.setText(CacheManager.getInstance().getTotalCacheSize(App.getAppContext()));
    }

    private void initListeners() {

        // 返回按钮
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                // The title bar's back image closes the screen directly with the same slide-up
                // transition as onBackPressed.
                finishWithSlideUp();
            }
        });

        /*基本信息*/
        findViewById(R.id.personal_info).setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(AccSettingActivity.this, AccPersonalActivity.class);
                // The three account rows use the same startActivityWithLogin call, with request
                // code -1. Only the target class differs.
                ActivityNavigator.startActivityWithLogin(AccSettingActivity.this, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
            }
        });
        /*账号安全*/
        findViewById(R.id.acc_safty).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(AccSettingActivity.this, AccSafetyActivity.class);
                ActivityNavigator.startActivityWithLogin(AccSettingActivity.this, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
            }
        });
        /*收货地址*/
        findViewById(R.id.address).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(AccSettingActivity.this, AccAddressManageActivity.class);
                ActivityNavigator.startActivityWithLogin(AccSettingActivity.this, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
            }
        });
        /*关于我们*/
        findViewById(R.id.about_us).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                WebViewActivity.start(AccSettingActivity.this, ApiUrls.privacyPolicyUrl, -1);
            }
        });

        // 清除缓存
        findViewById(R.id.clear_cache).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showClearCacheDialog();
            }
        });

        // 认证退出
        findViewById(R.id.login_out).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showLogoutDialog();
            }
        });

    }

    private void initView() {

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // 缓存大小
        TextView cacheSizeTv = (TextView) findViewById(R.id.cache_size_tv);
        cacheSizeTv.setText(CacheManager.getInstance().getTotalCacheSize(App.getAppContext()));
    }

    private void checkLoginVisibility() {
        // Called from onStart, so the login state is rechecked whenever the screen comes back into
        // view.
        if (!AuthSession.isLoggedIn()) {
            // 未登录时隐藏账号相关项
            findViewById(R.id.personal_info).setVisibility(View.GONE);
            findViewById(R.id.acc_safty).setVisibility(View.GONE);
            findViewById(R.id.login_out).setVisibility(View.GONE);
            findViewById(R.id.address).setVisibility(View.GONE);

        } else {
            // When logged in, only the security badge is updated from member data.
            loadMember();
        }
    }

    private void loadMember() {
        // 先取本地缓存
        Object obj = DiskCache.openDefault().getObject("member_data_key");
        // The cached object is cast to MemberModel without a type check, so only that type may be
        // stored under this key.
        if (obj != null) {
            updateSafetyMessage((MemberModel) obj);
        }
        // 然后从服务器拉数据
        MemberLoader.fetchMemberInfo(new ApiCallback<MemberModel>() {
            @Override
            public void onSuccess(MemberModel data) {
                super.onSuccess(data);
                updateSafetyMessage(data);
            }
        });
    }

    private void showClearCacheDialog() {
        try {
            // The popup is built, shown and wired inside one try block. Any exception is printed
            // and the rest of the setup is skipped.
            PopupDialog.Builder builder = new PopupDialog.Builder(this);
            builder.setLayoutRes(R.layout.cache_dialog_bottom);
            final PopupDialog popupDialog = builder.build();
            popupDialog.show(findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
            // 确定
            popupDialog.findViewById(R.id.tv_positive).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Confirming both clears the cache and refreshes the size label before the
                    // popup closes.
                    refreshCacheSize();
                    popupDialog.dismiss();
                }
            });
            // 取消
            popupDialog.findViewById(R.id.tv_negative).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    popupDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLogoutDialog() {
        try {
            PopupDialog.Builder builder = new PopupDialog.Builder(this);
            builder.setLayoutRes(R.layout.login_out_dialog_bottom);
            final PopupDialog popupDialog = builder.build();
            popupDialog.show(findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
            // 确定
            popupDialog.findViewById(R.id.tv_positive).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The popup closes before the loading dialog appears. The session stays active
                    // until unregisterPush calls onFinish.
                    popupDialog.dismiss();
                    LoadingDialog.showLoadingWithMessage(ResourceUtils.getStringRes(R.string.login_out_ing));
                    // This device's JPush registration ID is passed to the unregister call.
                    PushRegistration.unregisterPush(JPushInterface.getRegistrationID(App.getAppContext()), new PushRegistration.OnFinishCallback() {
                        @Override
                        public void onFinish() {
                            AuthSession.logout();
                            Intent intent = new Intent();
                            // RESULT_OK with an empty intent tells the caller that a logout
                            // happened. onBackPressed then closes the screen with the slide-up
                            // transition.
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                        }
                    });
                }
            });
            // 取消
            popupDialog.findViewById(R.id.tv_negative).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    popupDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_setting_activity);
        initView();
        initListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        checkLoginVisibility();
    }

    /**
     * Entry point for other screens. requestCode is passed through so the caller can receive the
     * RESULT_OK that logout sets.
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, AccSettingActivity.class);
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, requestCode, false);
    }

    /**
     * Same rule as the password row in AccSafetyActivity: the badge is set to 0 without a
     * transaction password and hidden once one exists.
     */
    private void updateSafetyMessage(MemberModel member) {
        if (!member.isHasPassword()) {
            // 现在设置
            MsgViewUtils.setMsgCount((MsgView) findViewById(R.id.safty_new_msg), 0);
        } else {
            // 已经设置呢亲
            MsgViewUtils.hideMsg((MsgView) findViewById(R.id.safty_new_msg));
        }
    }

}
