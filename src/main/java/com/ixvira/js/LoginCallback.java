/*
 * Handles the server's login reply for LoginActivity. It always dismisses the loading dialog
 * first. On success with data it saves the user and finishes the activity with result code 4097;
 * any other reply shows an error toast.
 */
package com.ixvira.js;

import com.ixvira.js.models.UserModel;
import com.ixvira.mb.commons.http.FFResponse;
import com.ixvira.mb.commons.http.HttpSubscriber;
import com.ixvira.mb.commons.widget.ToastUtils;

class LoginCallback extends HttpSubscriber<FFResponse<UserModel>> {
    final LoginActivity activity;
    LoginCallback(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onNext(FFResponse<UserModel> response) {
        handleResponse(response);
    }

    public void handleResponse(FFResponse<UserModel> response){
        if(activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
        // The status must equal "success". Any other status shows a toast with the server's error
        // text appended.
        if(response.status.equals("success")) {
            if(response.data != null) {
                activity.mContext.saveUser(response.data);
                activity.setResult(4097);
                activity.finish();
            }else{
                ToastUtils.show(activity.mContext, "登录出错");
            }
        } else {
            ToastUtils.show(activity.mContext, "登录出错:" + response.error);
        }
    }
}
