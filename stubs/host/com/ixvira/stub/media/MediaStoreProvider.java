// Stand-in for the host's media store (absent under Robolectric): indexes the .jpg/.png files under external storage, for authority "media".
package com.ixvira.stub.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Register it with {@code Robolectric.setupContentProvider(MediaStoreProvider.class, "media")}.
 * Each query of content://media/external/images/media scans anew, as after a media scan; an image
 * keeps its id while the provider lives. Folders with a .nomedia file and Android/ are left out.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION};
    private static final String IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath();

    private final Map<String, Long> ids = new HashMap<>();
    private final Map<Long, File> files = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized List<Long> scan() {
        List<Long> found = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        scan(root, new File(root, "Android"), found);
        return found;
    }

    private void scan(File dir, File skipped, List<Long> found) {
        File[] children = dir.listFiles();
        if (children == null || dir.equals(skipped) || new File(dir, ".nomedia").exists()) return;
        Arrays.sort(children);
        for (File f : children) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                scan(f, skipped, found);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                Long id = ids.get(f.getAbsolutePath());
                if (id == null) {
                    id = (long) ids.size() + 1;
                    ids.put(f.getAbsolutePath(), id);
                    files.put(id, f);
                }
                found.add(id);
            }
        }
    }

    /** The image of content://media/external/images/media/{id}, or null. */
    private synchronized File file(Uri uri) {
        if (!IMAGES.equals(parentPath(uri))) return null;
        scan();
        File f = files.get(ContentUris.parseId(uri));
        return f != null && f.exists() ? f : null;
    }

    private static String parentPath(Uri uri) {
        String path = uri.getPath();
        return path == null ? null : path.substring(0, Math.max(0, path.lastIndexOf('/')));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, its arguments and the sort order are ignored: all rows come back in scan
        // order, where the real provider filters and sorts.
        List<Long> rows;
        if (IMAGES.equals(uri.getPath())) {
            rows = scan();
        } else if (IMAGES.equals(parentPath(uri))) { // an image gone from the phone has no row
            rows = file(uri) != null ? Arrays.asList(ContentUris.parseId(uri)) : new ArrayList<>();
        } else {
            return null;
        }
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Long id : rows) {
            File f = files.get(id);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // An unknown projected column stays null, where the real provider rejects the
                // query.
                switch (columns[i]) {
                    case MediaStore.Images.Media._ID:
                        row[i] = id;
                        break;
                    case MediaStore.Images.Media.DATA:
                        row[i] = f.getAbsolutePath();
                        break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                        row[i] = f.getParentFile().getName();
                        break;
                    case MediaStore.Images.Media.ORIENTATION:
                        row[i] = orientation(f);
                        break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** Degrees from the picture's EXIF orientation, as the media scanner records it. */
    private static int orientation(File f) {
        try {
            switch (new ExifInterface(f.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f = file(uri);
        if (f == null) throw new FileNotFoundException(uri.toString());
        // The mode is ignored and the file always opens read-only; the real provider also opens
        // images for writing.
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        File f = file(uri);
        return f == null ? null : f.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes change nothing here, unlike the real media store, which inserts, deletes and
        // updates rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
