/*
 * Subscribes to a string response from a settings request. It casts each emitted item to
 * FFResponse and passes it to a handler with an empty body.
 */
package com.ixvira.js.mainpage.activity;

import com.ixvira.mb.commons.http.FFResponse;
import com.ixvira.mb.commons.http.HttpSubscriber;

class EmptyStringSubscriber extends HttpSubscriber {

    final SettingActivity activity;

    EmptyStringSubscriber(SettingActivity activity) {
        this.activity = activity;
    }

    public void handleEmptyResponse(FFResponse<String> resp) {
    }
    @Override
    public void onNext(Object response) {
        handleEmptyResponse((FFResponse<String>) response);
    }
}
