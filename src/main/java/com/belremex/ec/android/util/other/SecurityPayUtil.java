/*
 * Asks the user to re-enter their password in a dialog, verifies it by posting a login request,
 * and reports the outcome through SecurityAuthCallBack. The dialog's confirm button passes the
 * typed password to reqLogin, which shows a loading indicator around the request. reqPersonalData
 * separately supplies member data, preferring a copy in disk storage over a network fetch.
 */
package com.belremex.ec.android.util.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.login.LoginModel;
import com.belremex.ec.android.model.login.LoginResultModel;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;

public class SecurityPayUtil {
    
    public interface SecurityAuthCallBack{
        public void onAuthSuccess(Object result);
        public void onAuthFailure(Object result);
    }
    
    public interface PersonDataCallback{
        public void onPersonDataGot(MemberModel model);
    }
    
    @SuppressLint("InflateParams") 
    public static void showSecurityPayDialog(final Activity context,final String loginName,
            final SecurityAuthCallBack securityAuth){
        // The check fails fast because the cancel button and the login response both call into
        // securityAuth later, long after this method has returned.
        if(null == securityAuth) throw new NullPointerException("security auth callback must be not null");
        final View view = LayoutInflater.from(context).inflate(R.layout.edit_text, null);
        final EditText et = (EditText)view.findViewById(R.id.et_item);
        AppUtil.simulateClickDelayed(et, 200);
        new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT)
        .setTitle(R.string.pre_sale_safety_title)
        .setMessage(R.string.pre_sale_safety_msg)
        .setView(view)
        .setPositiveButton(R.string.ensure,new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                et.clearFocus();
                AppUtil.closeSoftInput(context,500);
                LoginModel postData = new LoginModel();
                postData.setLoginName(loginName);
                String passWord = et.getText().toString();
                // An empty password only shows a toast: no callback fires, and the standard
                // positive button still closes the dialog.
                if(TextUtils.equals(passWord, "")){
                    ViewUtil.showToast(R.string.account_verify_password_msg, R.drawable.icon_block_error);
                }else{
                    postData.setPassword(passWord);
                    reqLogin(context,postData,securityAuth);
                }
            }
            
        })
        .setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                et.clearFocus();
                // Cancel is the one place in this class that calls onAuthFailure. reqLogin
                // overrides only onSuccess and onFinish.
                securityAuth.onAuthFailure(null);
                AppUtil.closeSoftInput(context,500);
            }
            
        })
        .show();
    }
    
    private static void reqLogin(Activity context,LoginModel postData,final SecurityAuthCallBack securityAuth) {

        // The indicator is shown before posting and closed by the callback's onFinish. Any new
        // early return between the two would leave it showing.
        ActivityUtil.showActivityLoading(context,context.getResources().getText(R.string.loading_validate_text)); 
        RestHttpClient.post(true, "v0/my_account/login", postData, LoginResultModel.class, new RestCallback() {

            @Override
            public void onSuccess(Object result) {
                // The response object is forwarded as received, without a cast to
                // LoginResultModel.
                securityAuth.onAuthSuccess(result);
            }

            @Override
            public void onFinish() {
                ActivityUtil.closeActivityLoading();
            }});
    }
    
    public static void reqPersonalData(final PersonDataCallback callback){
        if(null == callback) throw new NullPointerException("call back must be not null");
        // When the disk entry exists, the network is not contacted at all, and the callback runs
        // synchronously on the caller's thread.
        Object diskData = DiskStorageUtil.get("member_data_key", MemberModel.class);
        if(null != diskData){
            MemberModel memberData = (MemberModel)diskData;
            callback.onPersonDataGot(memberData);
        }else{
            // On this path, onPersonDataGot is called only from onSuccess, and the fetched model
            // is not written to disk here.
            RestHttpClient.get(true, "v0/my_account",MemberModel.class,new RestCallback(){

                @Override
                public void onSuccess(Object result) {
                    callback.onPersonDataGot((MemberModel)result);
                }

                @Override
                public void onFinish() {}
                
            });
        }
    }
}
