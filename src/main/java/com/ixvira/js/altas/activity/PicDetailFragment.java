package com.ixvira.js.altas.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvira.js.R;
import com.ixvira.js.altas.models.PicData;
import com.ixvira.js.helpers.ImageLoader;
import com.ixvira.js.widget.BaseFragment;

/**
 * Shows one picture. A tap shares as the share menu does (submit only for a draft, which alone
 * has an uploader), and a long press is consumed with no action.
 */
public class PicDetailFragment extends BaseFragment<AlbumDetailActivity> implements View.OnClickListener {

    private PicData picData;
    private SimpleDraweeView imageView;

    private void initViews() {
        // The arguments must hold a PicData under "pic_data". Without it picData is null and
        // lazyLoad throws on picUrl.
        picData = (PicData) getArguments().get("pic_data");
        imageView = (SimpleDraweeView) findView(R.id.imageView);
        imageView.setOnClickListener(this);
    }

    @Override
    public void lazyLoad() {
        imageView.setOnLongClickListener(new PicLongClickListener(this));
        ImageLoader.loadImage(imageView, picData.picUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pic_detail, container, false);

        // Views are looked up only after the layout is inflated.
        initViews();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // lazyLoad reads imageView and picData, so initViews must already have run.
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                activity.onShareClick();
                break;
        }
    }
}
