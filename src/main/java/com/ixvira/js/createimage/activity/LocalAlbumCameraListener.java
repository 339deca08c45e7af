/*
 * Starts the system camera to take a new photo, unless the picker limit of 30 has been reached.
 */
package com.ixvira.js.createimage.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.ixvira.js.createimage.LocalImageHelper;

import java.io.File;

class LocalAlbumCameraListener implements View.OnClickListener {
    final LocalAlbumActivity activity;

    LocalAlbumCameraListener(LocalAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Adds the pictures already held to those checked now. For example, 26 + 4 = 30 shows the
        // limit toast, while 26 + 3 = 29 opens the camera.
        if (LocalImageHelper.getInstance().getCurrentSize() + LocalImageHelper.getInstance().getCheckedItems().size() >= 30) {
            Toast.makeText(activity, "最多选择30张图片", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String fileName = LocalImageHelper.getInstance().getCameraImgPath();
            // EXTRA_OUTPUT makes the camera write the full-size picture to the prepared path. The
            // result returns with request code 1.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(fileName)));
            activity.startActivityForResult(intent, 1);
        }
    }
}
