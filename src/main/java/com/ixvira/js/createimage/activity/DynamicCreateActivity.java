/*
 * Runs the picture-story editor: pictures picked through LocalAlbumActivity (request code 2)
 * arrive through LocalImageHelper's checked list and are appended to pics, and each gets a
 * VoiceRecordFragment in a vertical pager beside a recycler list of thumbnails. While there are
 * fewer than maxPics pictures, pics also ends with one shared placeholder entry, so its size is
 * one more than the real picture count held in pageCount. DynamicOrderActivity (request code 3)
 * returns a reordered list that replaces pics and fragments wholesale. Submitting copies each
 * fragment's words into its picture, inserts an AlbumModel row, then runs each picture through an
 * Rx chain whose results reach SaveResultObserver.
 */
package com.ixvira.js.createimage.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvira.js.R;
import com.ixvira.js.altas.activity.AlbumDetailActivity;
import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.js.createimage.LocalImageHelper;
import com.ixvira.js.createimage.model.DynamicMeta;
import com.ixvira.js.createimage.service.ImageService;
import com.ixvira.js.db.DaoMaster;
import com.ixvira.js.db.DaoSession;
import com.ixvira.js.helpers.AudioPlayer;
import com.ixvira.js.widget.BaseActivity;
import com.ixvira.mb.commons.http.ApiClient;
import com.ixvira.mb.commons.widget.PreloadDialog;
import com.ixvira.mb.commons.widget.VerticalViewPager;
import com.ixvira.mb.commons.widget.recycler.BaseRecyclerAdapter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DynamicCreateActivity extends BaseActivity implements View.OnClickListener {

    ImageService imageService;
    private DaoMaster daoMaster;
    DaoSession daoSession;
    RecyclerView recyclerView;
    BaseRecyclerAdapter<DynamicMeta> adapter;
    private InputMethodManager inputMethodManager;
    VerticalViewPager viewPager;

    private List<DynamicMeta> pics = new ArrayList<DynamicMeta>();
    private View submitButton;
    private EditText titleEdit;
    private TextView indexText;
    private TextView countText;
    /**
     * Upper bound on real pictures; at this count no placeholder entry is appended, and pageCount
     * is held at this value.
     */
    final int maxPics = 30;
    View hintView;
    AudioPlayer audioPlayer;

    /**
     * Single shared instance used as the trailing placeholder; addPics removes it before appending
     * and re-adds it afterwards, so it stays last in pics.
     */
    DynamicMeta placeholderMeta = new DynamicMeta();
    private FragmentStatePagerAdapter pagerAdapter;
    String date;

    public Handler handler = new Handler();
    AlbumModel albumModel = new AlbumModel();

    AtomicInteger counter = new AtomicInteger(0);
    private AtomicInteger pendingCounter = new AtomicInteger(0);
    List<VoiceRecordFragment> fragments = new ArrayList<VoiceRecordFragment>();

    /**
     * -1 means nothing is selected; addPics marks the first picture it adds as chosen only while
     * this is still -1.
     */
    int currentIndex = -1;
    /**
     * Number of real pictures, excluding the placeholder; submit uses it to choose the cover
     * template, and it is pushed to LocalImageHelper as the current size.
     */
    int pageCount = 0;
    PreloadDialog progressDialog;


    /**
     * Moves the highlight from currentIndex to index, refreshing both rows so each redraws its
     * chosen state; it does nothing until addPics has made a first selection.
     */
    void selectPic(int index){
        if(currentIndex == -1) return;
        pics.get(index).setIsChoose(true);
        pics.get(currentIndex).setIsChoose(false);
        adapter.notifyItemChanged(index);
        adapter.notifyItemChanged(currentIndex);
        recyclerView.scrollToPosition(index);
        indexText.setText((index + 1) + "");
        currentIndex = index;
    }

    private void addFragment(DynamicMeta pic){
        VoiceRecordFragment fragment = new VoiceRecordFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("pic_data", pic);
        fragment.setArguments(arguments);
        fragments.add(fragment);
    }

    private void addPics(List<DynamicMeta> picList){
        // The placeholder must come off first so new pictures land before it and their pos values
        // match their list index.
        if(pics.contains(placeholderMeta))
            pics.remove(placeholderMeta);
        int count = picList.size();
        // With nothing to add, the counter shows 0 over the existing size, and the placeholder is
        // appended again without checking maxPics.
        if(count == 0){
            pageCount = pics.size();
            indexText.setText("0");
            countText.setText("/"+pics.size());
            pics.add(placeholderMeta);

        }
        else{
            for(int i = 0; i < count; i ++){
                DynamicMeta pic = picList.get(i);
                pic.setIsChoose(false);
                // Only the first picture of the first non-empty batch becomes chosen; later
                // batches leave the current selection alone.
                if(i == 0 && currentIndex < 0){
                    pic.setIsChoose(true);
                    currentIndex = 0;
                }
                pics.add(pic);
                // pos records the picture's list index at the moment it is added, e.g. the third
                // picture added to an empty list gets pos 2.
                pic.pos = pics.size() - 1;
                indexText.setText(currentIndex > -1 ? (currentIndex + 1) + "" : "0");
                countText.setText("/"+pics.size());
                LocalImageHelper.getInstance().setCurrentSize(pics.size());

                // Every added picture gets one fragment, so fragments stays index-aligned with the
                // real entries of pics, which submit relies on.
                adapter.notifyItemChanged(pics.size() - 1);
                addFragment(pic);
                pagerAdapter.notifyDataSetChanged();

            }
            // Example: adding 3 pictures to an empty list gives pageCount 3 and pics size 4 with
            // the placeholder; reaching 30 gives pageCount 30 and no placeholder.
            if(pics.size() >= maxPics){
                pageCount = maxPics;
            }
            else{
                pageCount = pics.size();
                pics.add(placeholderMeta);
            }
            // Overrides the running per-picture sizes set in the loop with the final real count,
            // which the album screens add to their own selection when enforcing the 30-picture
            // limit.
            LocalImageHelper.getInstance().setCurrentSize(pageCount);
        }
    }

    private void initViews(){
        submitButton = findViewById(R.id.submit);
        titleEdit = (EditText)findViewById(R.id.title);
        indexText = (TextView)findViewById(R.id.index);
        countText = (TextView)findViewById(R.id.count);
        hintView = findViewById(R.id.hint);


        submitButton.setOnClickListener(this);
        findViewById(R.id.pic_order_btn).setOnClickListener(this);

        titleEdit.addTextChangedListener(new TitleTextWatcher(this));

        // The date only feeds the title hint; submit stores an empty title when the field is left
        // blank.
        date = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        titleEdit.setHint("我的图话："+date + "(编辑标题)");

        imageService = ApiClient.getInstance().create(ImageService.class);

        viewPager = (VerticalViewPager)findViewById(R.id.pager);

        initRecycler();
        initPager();
    }

    private void initPager(){
        for(DynamicMeta p : pics){
            addFragment(p);
        }
        initPagerAdapter();
        viewPager.setOnPageChangeListener(new CreatePageListener(this));
    }

    private void initRecycler(){
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        adapter = new DynamicMetaAdapter(this, layoutInflater, R.layout.item_dynamic_create_image);
        adapter.setData(pics);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void submit(){
        // Stops any playback in the fragment on screen before saving.
        fragments.get(viewPager.getCurrentItem()).stopPlaybackIfActive();

        showProgress();
        String title = titleEdit.getText().toString();
        if(TextUtils.isEmpty(title)) title = "";

        albumModel.title = title;

        // Math.random()*3 lies in [0,3), and %2 maps that to 0 or 1, so with three or more
        // pictures template 0 is picked about two thirds of the time and template 1 about one
        // third; with fewer than three, template 2 is used.
        albumModel.listTemplate = pageCount < 3 ? 2 : (int)(Math.random() * 3 % 2);
        if(albumModel.listTemplate == 2){
            // Template 2 takes a single cover path from the first picture.
            albumModel.coverImg = pics.get(0).getLocalFile().getLocalFilePath(this);
        }
        else{
            // Templates 0 and 1 join the first three picture paths with "###", which is why they
            // are only chosen when pageCount is at least 3.
            albumModel.coverImg = String.format("%s###%s###%s", pics.get(0).getLocalFile().getLocalFilePath(this),
                    pics.get(1).getLocalFile().getLocalFilePath(this),
                    pics.get(2).getLocalFile().getLocalFilePath(this)
                    );
        }
        albumModel.createTime = System.currentTimeMillis();
        // The generated row id is stored back on albumModel so openAlbumDetail can pass it on.
        albumModel.id = daoSession.albumDao.insert(albumModel);

        // Relies on fragments and the real entries of pics sharing indices; the placeholder has no
        // fragment and is not reached by this loop.
        for (int i =0; i < fragments.size(); i ++){
            pics.get(i).setWords(fragments.get(i).getWords());
        }

        // Entries passing LocalFileCheckFunc are handed to PicSaveFunc on an IO thread, and its
        // results are delivered to SaveResultObserver back on the main thread.
        Observable.from(pics)
                .filter(new LocalFileCheckFunc(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(new PicSaveFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveResultObserver(this));
    }

    /**
     * Opens the stored album by its row id with FLAG_ACTIVITY_FORWARD_RESULT, so any result this
     * activity was asked for goes to the new screen, then closes this editor.
     */
    final void openAlbumDetail(){
        Intent intent = new Intent(this, AlbumDetailActivity.class);
        intent.putExtra("album_id", albumModel.id);
        intent.putExtra("is_from_db", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }


    private void initPagerAdapter(){
        pagerAdapter = new DynamicPagerAdapter(this, getSupportFragmentManager());
        // Child views are cleared before a new adapter is set, as onActivityResult rebuilds the
        // pager from scratch after a reorder.
        viewPager.removeAllViews();
        viewPager.setAdapter(pagerAdapter);
    }


    /**
     * Wraps every checked local file in a new DynamicMeta and appends them through addPics; the
     * local list shadows the field.
     */
    private void loadLocalImages(){
        List<DynamicMeta> pics = new ArrayList<DynamicMeta>();
        List<LocalImageHelper.LocalFile> localFiles = LocalImageHelper.getInstance().getCheckedItems();
        int count = localFiles.size();
        for(int i = 0; i < count; i ++){
            DynamicMeta pic = new DynamicMeta();
            pic.setLocalFile(localFiles.get(i));
            pics.add(pic);
        }
        // The checked list is emptied once copied so the same files are not added again on the
        // next return from the album.
        localFiles.clear();
        addPics(pics);
    }


    @Override
    public void finish() {
        super.finish();
        // The shared helper is cleared after closing so the next editor starts with no checked
        // files or size.
        LocalImageHelper.getInstance().clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 2:
                // The album screens set this flag only on confirmation; it is reset here so a
                // later return without confirmation adds nothing.
                if(LocalImageHelper.getInstance().isResultOk()){
                    LocalImageHelper.getInstance().setResultOk(false);
                    loadLocalImages();
                }
                // Cleared whether or not the result was confirmed, discarding any selection
                // abandoned in the album.
                LocalImageHelper.getInstance().getCheckedItems().clear();
                break;
            case 3:
                if(resultCode == RESULT_OK){
                    // A reorder replaces everything: pics, fragments and the pager adapter are
                    // rebuilt, and currentIndex returns to -1 so addPics selects the first picture
                    // again.
                    pics.clear();
                    fragments.clear();
                    initPagerAdapter();
                    pagerAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    currentIndex = -1;
                    addPics((List<DynamicMeta>)data.getSerializableExtra("pic_data"));

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // pics always holds either the placeholder or maxPics real pictures, so a size
                // above 1 means at least one picture exists.
                if (pics.size() > 1) {
                    submit();
                } else {
                    Toast.makeText(this, "请至少添加一张图片", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.pic_order_btn:
                Intent intent = new Intent(this, DynamicOrderActivity.class);
                Bundle bundle = new Bundle();
                // The field is an ArrayList, so the cast holds; DynamicOrderActivity treats a
                // trailing entry without a local file as the placeholder.
                bundle.putSerializable("pic_data", (Serializable) pics);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
                return;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_create_image);
        pageName = "dynamic_post";
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        useBaseBackStyle();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        audioPlayer = new AudioPlaybackListener(this, application);
        initViews();


        // The session must exist before submit inserts the album row.
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
        // Opens the local album picker immediately with request code 2, whose result
        // onActivityResult turns into pictures.
        startActivity(LocalAlbumActivity.class, 2);

        // When started with isAdd, pictures already checked in the helper are loaded straight
        // away.
        if(extras.getBoolean("isAdd", false)){
            loadLocalImages();
            LocalImageHelper.getInstance().getCheckedItems().clear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void showProgress() {
        showProgress(null);
    }

    public void showProgress(String text){
        if(progressDialog == null){
            progressDialog = new PreloadDialog(this);
        }
        if(text != null) progressDialog.setTips(text);
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }


    public void hideProgress() {
        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
