/*
 * Callback fired by GestureListener when a single tap on a MatrixImageView is confirmed.
 */
package com.ixvira.js.views;

public interface OnSingleTapListener {
    void onSingleTap();
}
