/*
 * Handles a login response for the settings screen. On success it stores the returned user,
 * refreshes the logout control and sets the activity result; otherwise it shows an error toast.
 */
package com.ixvira.js.mainpage.activity;

import com.ixvira.js.models.UserModel;
import com.ixvira.mb.commons.http.FFResponse;
import com.ixvira.mb.commons.http.HttpSubscriber;
import com.ixvira.mb.commons.widget.ToastUtils;

class LoginSubscriber extends HttpSubscriber {
    final SettingActivity activity;

    LoginSubscriber(SettingActivity activity) {
        this.activity = activity;
    }

    public void handleLogin(FFResponse<UserModel> resp) {
        // resp.status must not be null, because equals is called on it. Any status other than
        // "success" shows the server's error text.
        if ( resp.status.equals("success") ) {
            UserModel myUser = resp.data;
            if ( myUser != null ) {
                // The user is saved before updateLogoutVisibility runs, so that call can see the
                // new login state.
                activity.application.saveUser(myUser);

                activity.updateLogoutVisibility();

                activity.setResult(4097);
            } else {
                // A success status with null data is still treated as a failed login.
                ToastUtils.show(activity.application, "登录出错");
            }
        } else {
            ToastUtils.show(activity.application,"登录出错:" + resp.error);
        }
    }
    @Override
    public void onNext(Object response) {
        handleLogin((FFResponse<UserModel>) response);
    }

    @Override
    public void onCompleted() {
    }
}
