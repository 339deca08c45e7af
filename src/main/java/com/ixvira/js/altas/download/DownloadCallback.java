/*
 * Outcome of an image batch: the saved file paths, or a bare failure.
 */
package com.ixvira.js.altas.download;

import java.util.List;

public interface DownloadCallback {
    void onSuccess(List<String> paths);

    void onFailure();
}
