/*
 * Shows the device's image folders while LocalAlbumLoadTask runs on a background thread behind a
 * rotating loading image, with LocalAlbumItemClickListener handling folder taps. A camera capture
 * (request code 1) is turned into a LocalFile added to LocalImageHelper's checked list, the
 * helper's result flag is set, and the screen closes after one second so the caller reads the new
 * picture as a confirmed selection.
 */
package com.ixvira.js.createimage.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvira.js.R;
import com.ixvira.js.createimage.LocalImageHelper;
import com.ixvira.js.createimage.imageio.BitmapUtils;
import com.ixvira.js.widget.BaseActivity;

import java.io.File;
import java.util.List;

public class LocalAlbumActivity extends BaseActivity {
    ListView listView;
    View hintView;
    List<String> folderNames;
    ImageView loadingImage;
    LocalImageHelper imageHelper;

    /**
     * Folder rows come from the shared helper, so this should be called after the load task has
     * filled it.
     */
    public void showFolders(){
        listView.setAdapter(new AlbumFolderAdapter(this, this, imageHelper.getFolders()));
    }

    View.OnClickListener clickListener = new LocalAlbumCameraListener(this) ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 1:
                    // The camera output path is read from the shared helper rather than the
                    // returned Intent.
                    String localPath = LocalImageHelper.getInstance().getCameraImagePath();
                    if(TextUtils.isEmpty(localPath)){
                        Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        File file = new File(localPath);
                        if(file.exists()){
                            LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
                            Uri uri = Uri.fromFile(file);
                            // The same file URI serves as both thumbnail and original, and the
                            // EXIF rotation is stored so the image can be shown upright.
                            localFile.setThumbnailUri(uri.toString());
                            localFile.setOriginalUri(uri.toString());
                            localFile.setOrientation(BitmapUtils.readExifRotation(localPath));
                            LocalImageHelper.getInstance().getCheckedItems().add(localFile);
                            // Setting the flag is what makes the caller's request-code-2 handler
                            // load the checked items.
                            LocalImageHelper.getInstance().setResultOk(true);
                            new Thread(new EmptyRunnable(this));
                            new Handler().postDelayed(new FinishActivityRunnable(this), 1000);
                        }
                        else{
                            Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album);
        useBaseBackStyle();
        listView = (ListView)findViewById(R.id.list);
        hintView = findViewById(R.id.local_album_hint);
        // The hint starts hidden; when shown, tapping it goes to the camera listener.
        hintView.setOnClickListener(clickListener);
        hintView.setVisibility(View.GONE);
        loadingImage = (ImageView)findViewById(R.id.load_image);
        imageHelper = LocalImageHelper.getInstance();

        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        loadingImage.startAnimation(operatingAnim);
        Thread thread = new Thread(new LocalAlbumLoadTask(this));
        thread.start();

        listView.setOnItemClickListener(new LocalAlbumItemClickListener(this));
    }


}
