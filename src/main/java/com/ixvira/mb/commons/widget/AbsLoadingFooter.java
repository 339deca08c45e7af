/*
 * Base for a loading footer whose show and hide run their hooks only on a real change of state.
 */
package com.ixvira.mb.commons.widget;

import android.view.View;

public abstract class AbsLoadingFooter {

    private boolean showing;

    private View view;

    public View getView() {
        return view;
    }

    public void show() {
        if (!showing) {
            // The flag is set before onShow and cleared after onHide, so repeated show or hide
            // calls do nothing.
            showing = true;
            onShow();
        }
    }

    protected abstract void onShow();

    public void hide(){
        if(showing){
            onHide();
            showing = false;
        }
    }

    protected abstract void onHide();
}
