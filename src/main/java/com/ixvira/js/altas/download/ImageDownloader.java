/*
 * Downloads a list of image URLs into a directory. On a new background thread, ImageSaver fetches
 * each URL in turn and appends the local path to savedPaths. DownloadSubscriber then reports the
 * list to the callback on the main thread.
 */
package com.ixvira.js.altas.download;

import android.util.Log;

import com.ixvira.mb.commons.utils.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageDownloader {

    private static String tag = "DownloadService";

    private static ExecutorService threadPool = null;
    private static ExecutorService singlePool = null;

    private static final ExecutorService fixedPool = null;

    private static Object lock = new Object();

    private int counter = 0;

    String dirPath;
    private List<String> urls;
    DownloadCallback listener;
    List<String> savedPaths;

    public ImageDownloader(String dirPath, DownloadCallback listener, List<String> urls) {
        this.dirPath = dirPath;
        this.urls = urls;
        this.listener = listener;
        // Sized to the URL count; paths are appended in URL order, since the stream processes one
        // URL at a time.
        this.savedPaths = new ArrayList<>(urls.size());
    }

    public ImageDownloader(String dirPath, DownloadCallback listener, String... urls) {
        this(dirPath, listener, CollectionUtils.asList(urls));
    }

    /**
     * The name depends only on the folder and the current time in milliseconds, giving
     * folder/down_<millis>.jpg. It returns null if building the path throws.
     */
    public static String createFilePath(File folder, String url) {
        String filePath = null;
        try {
            String path = folder.getAbsolutePath();
            filePath = path + File.separator + "down_" + System.currentTimeMillis() +
                    ".jpg";

        } catch (Exception e) {
            Log.e(tag, "createFilePath - " + e);
        }
        return filePath;
    }

    /**
     * Creates the directory first so every file has somewhere to go; each call starts a new stream
     * over the full URL list.
     */
    public void download() {
        File folder = new File(dirPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        Observable.from(urls)
                .subscribeOn(Schedulers.newThread())
                .doOnNext(new ImageSaver(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadSubscriber(this));
    }
}
