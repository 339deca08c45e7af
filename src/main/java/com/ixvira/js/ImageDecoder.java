package com.ixvira.js;

import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.QualityInfo;

/**
 * Both overrides return constants: getQualityInfo gives null for every input and
 * getNextScanNumberToDecode gives 0.
 */
class ImageDecoder implements ProgressiveJpegConfig {

    final JoyShareApplication application;
    ImageDecoder(JoyShareApplication application) {
        this.application = application;
    }

    @Override
    public QualityInfo getQualityInfo(int i) {
        return null;
    }

    @Override
    public int getNextScanNumberToDecode(int i) {
        return 0;
    }
}
