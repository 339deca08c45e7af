package com.ixvira.js.mainpage.activity;

import android.text.TextUtils;

import com.ixvira.js.models.UserModel;
import com.ixvira.mb.commons.http.FFResponse;
import com.ixvira.mb.commons.http.HttpSubscriber;
import com.ixvira.mb.commons.utils.CacheHelper;
import com.ixvira.mb.commons.widget.ToastUtils;

import java.util.UUID;

/**
 * On a "success" response carrying a user, copies the user into userMeta, saves it, updates the
 * logout control and sets result code 4097. Any other outcome only shows a toast.
 */
class LoginSubscriber extends HttpSubscriber {
    final SettingActivity activity;

    LoginSubscriber(SettingActivity activity) {
        this.activity = activity;
    }

    public void handleLogin(FFResponse<UserModel> resp) {
        if ( resp.status.equals("success") ) {
            UserModel myUser = resp.data;
            if ( myUser != null ) {
                activity.application.userMeta.setAvatar(myUser.avatar);
                activity.application.userMeta.setLoginTime(System.currentTimeMillis());
                activity.application.userMeta.setUserId(myUser.userId);
                activity.application.userMeta.setUserName(myUser.userName);
                activity.application.userMeta.setId(myUser.id);

                // An empty server userId is replaced with a random UUID, so the saved meta always
                // has a non-empty user id.
                if ( TextUtils.isEmpty( activity.application.userMeta.getUserId() ) ) {
                    activity.application.userMeta.setUserId(UUID.randomUUID().toString());
                }

                // Saved after the UUID fallback so the cached meta matches what is in memory.
                CacheHelper.instance.saveUserMeta(activity.application.userMeta);

                activity.updateLogoutVisibility();

                activity.setResult(4097);
            } else {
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
