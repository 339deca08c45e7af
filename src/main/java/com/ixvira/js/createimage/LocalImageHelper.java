/*
 * Holds one shared index of the device's images, grouped by media-store folder name, beside the
 * picker's selection state. init stores the Application and starts a background thread running
 * LocalImageScanTask. scanImages builds a whole new map from the cursor and swaps it in only at
 * the end, so readers of getFolders see either the old map or the complete new one. scanImages and
 * loadImages both lock the instance. Selection state (checked items, size, result flag, camera
 * path) is reset by clear without touching the index.
 */
package com.ixvira.js.createimage;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixvira.js.JoyShareApplication;
import com.ixvira.js.createimage.imageio.BitmapUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地图片索引（按相册文件夹分组）与选图状态
 */
public class LocalImageHelper {
    static final LocalImageHelper instance = new LocalImageHelper();

    private Application context;
    /**
     * Replaced as a whole by each scan, never edited in place; volatile so a reader on another
     * thread sees the new map.
     */
    private volatile Map<String, List<LocalFile>> folders = new HashMap<String, List<LocalFile>>();
    /**
     * Returned itself, not a copy, by getCheckedItems, so changes made through that list are seen
     * here.
     */
    private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();
    /**
     * Set only at the end of scanImages; volatile so isInitialized on another thread sees it.
     */
    private volatile boolean initialized;
    private int currentSize;
    private boolean resultOk;
    /**
     * Last path made by getCameraImgPath; null before that and after clear.
     */
    private String cameraImgPath;

    /**
     * Starts the scan of the media store on its own thread.
     */
    public static void init(Application application) {
        // The context must be set before the thread starts, since scanImages returns at once while
        // it is null.
        instance.context = application;
        new Thread(new LocalImageScanTask()).start();
    }

    public static LocalImageHelper getInstance() {
        return instance;
    }

    /**
     * True once a scan has finished.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Reads every image of the media store and groups it by its folder (bucket) name.
     */
    public synchronized void scanImages() {
        // Before init there is nothing to query, and initialized stays false.
        if (context == null) return;
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The cursor is read by index in this order: 0 is the id, 2 the folder name, 3 the
        // orientation.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION};
        Map<String, List<LocalFile>> map = new HashMap<String, List<LocalFile>>();
        // A null cursor leaves an empty map, which still marks the helper initialized.
        Cursor cursor = context.getContentResolver().query(contentUri, columns, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The collection uri with the row id appended, e.g. id 42 adds "/42".
                String uri = ContentUris.withAppendedId(contentUri, cursor.getLong(0)).toString();
                LocalFile localFile = new LocalFile();
                localFile.setOriginalUri(uri);
                // The same content uri also serves as thumbnail; no separate thumbnail is looked
                // up.
                localFile.setThumbnailUri(uri);
                localFile.setOrientation(cursor.getInt(3));
                // Images with a null folder name are grouped under the null key, which HashMap
                // allows.
                String folder = cursor.getString(2);
                List<LocalFile> files = map.get(folder);
                if (files == null) {
                    files = new ArrayList<LocalFile>();
                    map.put(folder, files);
                }
                files.add(localFile);
            }
            cursor.close();
        }
        folders = map;
        initialized = true;
    }

    /**
     * Scans only when no scan has finished yet; waits for a scan already running.
     */
    public synchronized void loadImages() {
        if (!initialized) scanImages();
    }

    public void refresh() {
        scanImages();
    }

    public Map<String, List<LocalFile>> getFolders() {
        return folders;
    }

    /**
     * Returns null for a folder name not found by the last scan.
     */
    public List<LocalFile> getFolderImages(String folderName) {
        return folders.get(folderName);
    }

    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    /**
     * A new file path for the camera to write to; it is kept for getCameraImagePath.
     */
    public String getCameraImgPath() {
        // Each call makes a new name from the current time in milliseconds and overwrites the kept
        // path, so read it back later with getCameraImagePath rather than calling this again.
        cameraImgPath = JoyShareApplication.instance.getDataDirPath() + File.separator
                + "IMG_" + System.currentTimeMillis() + ".jpg";
        return cameraImgPath;
    }

    public String getCameraImagePath() {
        return cameraImgPath;
    }

    /**
     * Forgets the picker's state; the index of images stays.
     */
    public void clear() {
        checkedItems.clear();
        currentSize = 0;
        resultOk = false;
        cameraImgPath = null;
    }

    /**
     * One local image. Two entries with the same original uri are the same image, so a selection
     * survives a new scan.
     */
    public static class LocalFile implements Serializable {
        private String thumbnailUri;
        private String originalUri;
        private int orientation;

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }

        public void setOriginalUri(String originalUri) {
            this.originalUri = originalUri;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public String getLocalFilePath(Activity activity) {
            return getLocalFilePath(activity, originalUri);
        }

        /**
         * A content uri is looked up in the media store, any other uri gives its own path.
         */
        public String getLocalFilePath(Activity activity, String uri) {
            // Uris made by scanImages take this branch; a file uri gives its path part.
            if (uri.startsWith("content:")) {
                return BitmapUtils.getRealPathFromUri(activity, uri);
            }
            return Uri.parse(uri).getPath();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof LocalFile && originalUri != null && originalUri.equals(((LocalFile) o).originalUri);
        }

        @Override
        public int hashCode() {
            // Consistent with equals: the same original uri gives the same hash; a null uri hashes
            // to 0.
            return originalUri != null ? originalUri.hashCode() : 0;
        }
    }
}
