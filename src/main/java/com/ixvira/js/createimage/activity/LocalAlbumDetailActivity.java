/*
 * Shows one folder's images in a grid and a full-screen pager, with a checkbox that adds or
 * removes the current image from LocalImageHelper's checked list. The limit counts pictures
 * already in the editor (the helper's current size) plus this selection, capped at 30. Confirming
 * closes the folder list as well, sets the helper's result flag and closes this screen; Back while
 * the pager is open returns to the grid instead.
 */
package com.ixvira.js.createimage.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvira.js.ActivityStack;
import com.ixvira.js.R;
import com.ixvira.js.createimage.LocalImageHelper;
import com.ixvira.js.views.AlbumPagerAdapter;
import com.ixvira.js.views.AlbumViewPager;
import com.ixvira.js.views.OnSingleTapListener;
import com.ixvira.js.widget.BaseActivity;
import com.ixvira.mb.commons.widget.ToastUtils;

import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocalAlbumDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnSingleTapListener {
    GridView gridView;
    View pagerContainer;
    AlbumViewPager pager;
    View toolbar2;
    TextView selectedCountText;
    TextView confirmText;
    TextView pageIndexText;
    String folderName;
    CheckBox checkBox;
    List<LocalImageHelper.LocalFile> selected;

    /**
     * Shared cap with the editor; counted together with the helper's current size, not against
     * this selection alone.
     */
    final int maxSelect = 30;

   List<LocalImageHelper.LocalFile> images = null;
    LocalImageHelper imageHelper = LocalImageHelper.getInstance();

    private void bindViews(){
        selectedCountText = (TextView)findViewById(R.id.selected_count);
        confirmText = (TextView)findViewById(R.id.confirm);
        gridView = (GridView)findViewById(R.id.gridview);
        pager = (AlbumViewPager)findViewById(R.id.album_pager);
        pagerContainer = findViewById(R.id.pager_layout);
        pageIndexText = (TextView)findViewById(R.id.page_index);
        pager.setOnPageChangeListener(pageListener);
        pager.setOnSingleTapListener(this);
        checkBox = (CheckBox)findViewById(R.id.checkbox);
        toolbar2 = findViewById(R.id.toolbar2);
        checkBox.setOnCheckedChangeListener(this);
        findViewById(R.id.completed).setOnClickListener(this);
        folderName = getIntent().getExtras().getString("local_folder_name");
    }

    /**
     * The count passed in includes pictures already in the editor, so the confirm text is enabled
     * whenever any exist.
     */
    final void updateSelectedCount(int count){
        if(count > 0){
            selectedCountText.setVisibility(View.VISIBLE);
            selectedCountText.setText(String.valueOf(count));
            confirmText.setTextColor(application.getResources().getColor(R.color.white_text));
        }
        else{
            selectedCountText.setVisibility(View.GONE);
            confirmText.setTextColor(application.getResources().getColor(R.color.white_text_disable));
        }
    }

    final void showPager(int pos){
        pagerContainer.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        // A fresh adapter is set each time the pager opens, so it always reflects the current
        // images list.
        pager.setAdapter(new AlbumPagerAdapter(Objects.requireNonNull(pager), images, false));
        pager.setCurrentItem(pos);
        pageIndexText.setText((pos + 1) + "/" + images.size());
        // The pager starts on item 0, so moving there reports no page change; the checkbox is
        // bound here directly in that case.
        if(pos == 0){
            checkBox.setTag(images.get(pos));
            checkBox.setChecked(selected.contains(images.get(pos)));
        }
        AnimationSet set = new AnimationSet(true);
        // Grows from 90% to full size around the container's centre while fading in.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9F, 1.0F, 0.9F, 1.0F, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(300);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1F, 1.0F);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(set);
    }

    private void loadImages(){
        Observable.just(imageHelper)
                .subscribeOn(Schedulers.newThread())
                .doOnNext(new AlbumRefreshAction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AlbumLoadSubscriber(this));

        // the selection list is the one held by the helper
        selected = imageHelper.getCheckedItems();
        // Cleared so leaving without confirming is not read as a selection by the calling screen.
        imageHelper.setResultOk(false);
    }

    private ViewPager.OnPageChangeListener pageListener = new AlbumPageListener(this);


    private void showGrid(){
        pagerContainer.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar1).setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.9F, 1.0F, 0.9F, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(set);
        ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
    }


    /**
     * Cleared on confirmation so finish closes the screen even if the pager is visible.
     */
    boolean backToGrid = true;

    @Override
    public void onSingleTap() {
        if(toolbar2.getVisibility() == View.VISIBLE){
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(300);
            toolbar2.startAnimation(alphaAnimation);
            toolbar2.setVisibility(View.GONE);
        }
        else{
            toolbar2.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            alphaAnimation.setDuration(300);
            toolbar2.startAnimation(alphaAnimation);
        }
    }

    @Override
    public void finish() {
        // Back while the pager is shown returns to the grid instead of closing. Views are unbound
        // when onCreate closes the screen at once.
        if(pagerContainer != null && pagerContainer.getVisibility() == View.VISIBLE && backToGrid){
            showGrid();
        }
        else{
            super.finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!isChecked){
            // The checkbox's tag holds the LocalFile it currently stands for.
            if(selected.contains(buttonView.getTag())){
                selected.remove(buttonView.getTag());
            }
        }
        else{
            if(!selected.contains(buttonView.getTag())){
                // Example: with 28 pictures in the editor and 2 selected here, 30 >= 30 rejects a
                // third, so the total never passes 30.
                if(selected.size() + imageHelper.getCurrentSize() >= maxSelect){
                    Toast.makeText(this, "最多选择" + maxSelect + "张图片", Toast.LENGTH_SHORT).show();
                    // Unchecking here re-enters this listener with isChecked false, which finds
                    // nothing to remove and only refreshes the count.
                    buttonView.setChecked(false);
                    return;
                }
                else{
                    selected.add((LocalImageHelper.LocalFile)buttonView.getTag());
                }
            }
        }
        updateSelectedCount(selected.size() + imageHelper.getCurrentSize());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.completed:
                // Confirmation needs at least one picture, counting both this selection and those
                // already in the editor.
                if(selected.size() <= 0 && imageHelper.getCurrentSize() <= 0){
                    ToastUtils.show(application, "至少要选一张图片");
                }
                else{
                    // Closes the folder list too so control returns straight to the screen that
                    // opened the picker.
                    ActivityStack.getInstance().finishActivity(LocalAlbumActivity.class);
                    imageHelper.setResultOk(true);
                    backToGrid = false;
                    finish();
                }
                return;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_detail);
        useBaseBackStyle();
        // Without loaded helper data nothing is bound, and the screen closes at once.
        if(!imageHelper.isInitialized()){
            finish();
        }
        else{
            bindViews();
            loadImages();
        }

    }



}
