package com.ixvira.js.altas.activity;

import android.util.Log;

import com.ixvira.js.altas.models.PicData;
import com.ixvira.mb.commons.http.FFResponse;
import com.ixvira.mb.commons.utils.JsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An IOException, a body that is not a response or a non-success status each add one to
 * failedCount. DownloadCompletionSubscriber checks that count on completion.
 */
public class PicDownloadCallback implements Callback {

    final AlbumDetailBaseActivity activity;
    PicData picData;

    PicDownloadCallback(AlbumDetailBaseActivity activity, PicData picData) {
        this.activity = activity;
        this.picData = picData;

    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("ERROR", e.toString());
        activity.failedCount.addAndGet(1);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        FFResponse<String> ret = JsonUtils.fromJson(response.body().string(), new FFResponseStringType(this).getType());
        // A body that parses to nothing, or a null status, counts as a failure.
        if (ret != null && "success".equals(ret.status)) {
            // Each success adds one share. With 4 pictures, 4 x 20 gives 80, and the rest is set
            // on completion.
            activity.progressBar.setProgress(activity.progressBar.getProgress() + activity.progressStep);
            // The old path must be recorded before picUrl is overwritten with the returned value,
            // so these two lines cannot swap.
            activity.localPaths.add(picData.picUrl);
            picData.picUrl = ret.data;
        } else {
            activity.failedCount.addAndGet(1);
        }
    }
}
