/*
 * Adapts an FFResponse<UserModel> stream item to Rx's Action1 by passing each item to
 * handleUserResponse, whose body is empty.
 */
package com.ixvira.js.mainpage.activity;

import com.ixvira.js.models.UserModel;
import com.ixvira.mb.commons.http.FFResponse;

import rx.functions.Action1;

class UserResponseAction implements Action1<FFResponse<UserModel>> {

    final SettingActivity activity;
    UserResponseAction(SettingActivity activity) {
        this.activity = activity;
    }
    public void handleUserResponse(FFResponse<UserModel> userResponse) {
    }
    @Override
    public void call(FFResponse<UserModel> userModelResponse) {
        handleUserResponse(userModelResponse);
    }
}
