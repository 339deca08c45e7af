/*
 * Points a Fresco SimpleDraweeView at an image source by turning the source string into a Uri and
 * building a progressive, auto-rotating request. The view's old controller is passed on so that
 * Fresco can reuse it.
 */
package com.ixvira.js.helpers;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class ImageLoader {

    /**
     * String.replace rewrites every occurrence of ifts:/, not only a leading one. For example,
     * ifts:/a/b.jpg becomes the image host followed by a/b.jpg.
     */
    public static String replaceImageHost(String dftImageUrl){
        return dftImageUrl.replace("ifts:/", "http://img.example/");
    }

    public static void loadImage(SimpleDraweeView draweeView, String sourceUrl){
        Uri imageUri;
        if(TextUtils.isEmpty(sourceUrl)){
            // A null or empty source gets an empty Uri, so the view is still given a controller
            // instead of the call throwing.
            imageUri = Uri.parse("");
        }else {
            // Checked in order: http, https and file URIs pass through, ifts:/ is rewritten, and
            // anything else is treated as a local file path.
            if(sourceUrl.startsWith("http://") || sourceUrl.startsWith("https://") || sourceUrl.startsWith("file:///")){
                imageUri = Uri.parse(sourceUrl);
            }else if(sourceUrl.startsWith("ifts:/")){
                imageUri = Uri.parse(replaceImageHost(sourceUrl));
            }else{
                File imageFile = new File(sourceUrl);
                imageUri = Uri.fromFile(imageFile);
            }
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri).setProgressiveRenderingEnabled(true).setAutoRotateEnabled(true).build();
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setImageRequest(request);
        controller = controller.setOldController(draweeView.getController());
        draweeView.setController(controller.build());
    }
}
