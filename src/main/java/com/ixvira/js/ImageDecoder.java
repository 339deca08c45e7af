package com.ixvira.js;

import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

/**
 * getQualityInfo gives a partial scan's quality (its number, neither good enough nor full) and
 * getNextScanNumberToDecode gives 0.
 */
class ImageDecoder implements ProgressiveJpegConfig {

    final JoyShareApplication application;
    ImageDecoder(JoyShareApplication application) {
        this.application = application;
    }

    @Override
    public QualityInfo getQualityInfo(int scanNumber) {
        return ImmutableQualityInfo.of(scanNumber, false, false);
    }

    @Override
    public int getNextScanNumberToDecode(int scanNumber) {
        return 0;
    }
}
