package com.ixvira.js;

import com.facebook.imagepipeline.d.h;
import com.facebook.imagepipeline.decoder.c;

/**
 * Both overrides return constants: b gives null for every input and a gives 0.
 */
class ImageDecoder implements c {

    final JoyShareApplication application;
    ImageDecoder(JoyShareApplication application) {
        this.application = application;
    }

    @Override
    public h b(int i) {
        return null;
    }

    @Override
    public int a(int i) {
        return 0;
    }
}
