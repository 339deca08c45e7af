/*
 * Gson type token describing FFResponse of String, so JSON can be parsed into that generic type.
 */
package com.ixvira.js.altas.activity;

import com.ixvira.mb.commons.http.FFResponse;

class FFResponseStringType extends com.google.gson.reflect.TypeToken<FFResponse<String>> {

    final PicDownloadCallback downloadCallback;

    FFResponseStringType(PicDownloadCallback callback) {
        this.downloadCallback = callback;
    }
}
