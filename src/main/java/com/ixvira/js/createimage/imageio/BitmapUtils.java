/*
 * Static helpers for picture files: picking a compress format from a name suffix, shrinking a
 * local image into a rotated JPEG temp file, resolving a content URI to a file path through the
 * media store, encoding a bitmap to bytes, reading the EXIF rotation, and fetching an image URL to
 * a local file. The methods do not call one another, so saveScaledImage repeats the EXIF mapping
 * of readExifRotation with its own default.
 */
package com.ixvira.js.createimage.imageio;

import android.app.Activity;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.ixvira.js.helpers.ImageLoader;
import com.ixvira.mb.commons.utils.IoUtils;
import com.ixvira.mb.commons.utils.ThrowableFormatter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 处理图片格式
 *
 */
public class BitmapUtils {
    static Bitmap lastBitmap = null;

    /**
     * The suffix match is case-sensitive: "a.webp" gives WEBP, while "a.PNG" or "a.gif" fall
     * through to JPEG; a null uri throws.
     */
    public static Bitmap.CompressFormat getCompressFormat(String uri) {
        if (uri.endsWith(".webp"))
            return Bitmap.CompressFormat.WEBP;
        else if (uri.endsWith(".png"))
            return Bitmap.CompressFormat.PNG;
        else
            return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Decodes the image scaled to fit about 720x1280, applies the EXIF rotation and writes a JPEG
     * at quality 60 to destTempFile. Any exception is printed and gives null, so the caller keeps
     * the original picture.
     */
    public static BitmapFactory.Options saveScaledImage(String uri, final String destTempFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // finalOptions is the same object as options, so on success the caller gets the sample
        // size chosen below and the out sizes written by the last decode; the catch swaps it for
        // null.
        BitmapFactory.Options finalOptions = options;
        try {
            options.inJustDecodeBounds = true;
            if (uri.contains("file:///")) {
                uri = uri.replace("file://", "");
            }
            BitmapFactory.decodeFile(uri, options);
            // Example: a 3000x4000 image gives heightRatio ceil(4000/1280)=4 and widthRatio
            // ceil(3000/720)=5, so inSampleSize becomes the larger, 5; an image within 720x1280
            // gives 1 and 1 and keeps the default sample size.
            float heightRatio = (float) Math.ceil(options.outHeight / 1280f);
            float widthRatio = (float) Math.ceil(options.outWidth / 720f);
            if (heightRatio > 1 || widthRatio > 1) {
                if (heightRatio > widthRatio) {
                    options.inSampleSize = (int) heightRatio;
                } else {
                    options.inSampleSize = (int) widthRatio;
                }
            }
            options.inJustDecodeBounds = false;
            // If this decode gives null, the bmp calls below throw and the outer catch returns
            // null.
            Bitmap bmp = BitmapFactory.decodeFile(uri, options);
            ExifInterface exifInterface = null;
            try {
                exifInterface = new ExifInterface(uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            int rotate = 0;
            if (exifInterface != null) {
                // Mirrored orientations, like a missing tag, leave rotate at 0.
                int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                switch (result) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    default:
                        rotate = 0;
                }
            }
            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                // Rotating the sampled bitmap by 90 or 270 degrees swaps its width and height
                // before it is written.
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            }
            try (FileOutputStream fos = new FileOutputStream(destTempFile)) {
                // Output is always JPEG at quality 60, whatever the source suffix;
                // getCompressFormat is not consulted.
                bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finalOptions = null;
        }

        return finalOptions;
    }

    /**
     * Returns the file path from the first row of the DATA column, or null when the query gives no
     * cursor or no row.
     */
    public static String getRealPathFromUri(Activity context, String uri) {
        String result = null;
        Uri contentUri = Uri.parse(uri);
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            CursorLoader loader = new CursorLoader(context, contentUri,
                    proj, null, null, null);
            // loadInBackground runs the query synchronously on the calling thread.
            cursor = loader.loadInBackground();
        } else {
            cursor = context.managedQuery(contentUri, proj, null, null, null);
        }
        if (cursor != null) {
            // Throws if the cursor has no DATA column instead of returning null.
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        return result;
    }

    public static byte[] bitmapToBytes(Bitmap b, int quality, Bitmap.CompressFormat compressFormat) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The PNG format is lossless and ignores quality.
        b.compress(compressFormat, quality, stream);
        byte[] bytes = stream.toByteArray();
        IoUtils.closeQuietly(stream);
        return bytes;
    }

    /**
     * Mirrored orientations and any IOException while reading give 0.
     */
    public static int readExifRotation(String filePath) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (result) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    public static boolean downloadFile (String url, String localPath) {
        // A null or empty url is the only case that returns false; every other failure throws.
        if ( TextUtils.isEmpty(url) ){
            return false;
        }

        url = ImageLoader.replaceImageHost(url);

        // A url without an http or https scheme is taken as a local path and returns true without
        // writing anything to localPath.
        if ( !url.startsWith("http://") && !url.startsWith("https://") ){
            File sourceFile = new File (url);
            File targetFile = new File (localPath);
            if ( sourceFile.compareTo(targetFile) > 0 ) {
                return true;
            }
            return true;
        }

        BufferedOutputStream bos = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            BufferedInputStream bis = new BufferedInputStream(connection.getInputStream(), 8192);
            bos = new BufferedOutputStream(new FileOutputStream(localPath), 8192);
            int b;
            // Copies one byte at a time; the 8192-byte buffers on both streams keep this from
            // reaching the file or socket per byte.
            while( (b = bis.read()) != -1 ) {
                bos.write(b);
            }

            bos.flush();
        } catch (Exception e) {
            Log.e("Download Error", ThrowableFormatter.format(e) );
            // Callers see a RuntimeException here, never a false result, so true means the
            // transfer finished.
            throw new RuntimeException("download error", e);
        } finally {
            IoUtils.closeQuietly(bos);
            if (connection != null) connection.disconnect();
        }
        return true;
    }
}
