/*
 * Lets the user reorder, remove and add pictures in a three-column drag grid, working on the list
 * DynamicCreateActivity sends as pic_data. Like the editor, it keeps a trailing placeholder entry
 * while there are fewer than 30 pictures and tracks the real count in picCount, pushing it to
 * LocalImageHelper so the album picker can enforce the 30-picture limit. New pictures come from
 * the helper's checked list after a picker result with request code 2. On finish the placeholder
 * is stripped, and the list is returned with RESULT_OK only if something changed.
 */
package com.ixvira.js.createimage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixvira.js.R;
import com.ixvira.js.createimage.LocalImageHelper;
import com.ixvira.js.createimage.model.DynamicMeta;
import com.ixvira.js.widget.BaseActivity;
import com.ixvira.mb.commons.widget.recycler.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DynamicOrderActivity extends BaseActivity{
    RecyclerView recyclerView;
    BaseRecyclerAdapter<DynamicMeta> adapter;

    ArrayList<DynamicMeta> pics = new ArrayList<DynamicMeta>();
    private android.support.v7.widget.helper.ItemTouchHelper touchHelper;
    DynamicMeta placeholderMeta = new DynamicMeta();
    /**
     * Set by removal and addition; finish returns a result only when this is true, so an untouched
     * screen leaves the editor's list alone.
     */
    boolean changed = false;
    int picCount = 0;

    private void loadPics(){
        pics = (ArrayList<DynamicMeta>)extras.getSerializable("pic_data");
        if(pics != null && !pics.isEmpty()){
            // The deserialized placeholder is a separate object, so it is swapped for this
            // activity's own instance so later contains and remove calls on placeholderMeta find
            // it.
            if(pics.get(pics.size() - 1).getLocalFile() == null){  //占位符替换
                pics.remove(pics.size() - 1);
                pics.add(placeholderMeta);
            }
        }
    }

    /**
     * Removes the entry at pos and restores the placeholder rule: example, 30 pictures with no
     * placeholder minus one leaves 29, the placeholder is re-added at index 29, and picCount
     * becomes 29.
     */
    final void removePic(int pos){
        changed = true;
        pics.remove(pos);
        adapter.notifyItemRemoved(pos);
        if(pics.size() > 30){
            pics.remove(placeholderMeta);
            picCount = 30;
        }
        else{
            if(!pics.contains(placeholderMeta)){
                pics.add(placeholderMeta);
                adapter.notifyItemInserted(pics.size() - 1);
            }
            picCount = pics.size() - 1;
        }
        LocalImageHelper.getInstance().setCurrentSize(picCount);
        // Renumbers pos for the real entries only, so each matches its new list index after the
        // removal shifted later items down.
        if(picCount != 0){
            for(int i = 0; i < picCount; i ++){
                pics.get(i).pos = i;
            }
        }
    }



    private void initRecycler(){
        recyclerView = (RecyclerView)findViewById(R.id.order_recycler);
        adapter = new DynamicOrderAdapter(this, layoutInflater, R.layout.item_dynamic_image_order);
        adapter.setData(pics);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        DynamicOrderDragCallback callback = new DynamicOrderDragCallback(this, adapter);
        touchHelper = new android.support.v7.widget.helper.ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

    }

    private void addLocalImages(){
        changed = true;
        if(pics.contains(placeholderMeta)) {
            pics.remove(placeholderMeta);
            // After removal, pics.size() equals the index the placeholder occupied, e.g. 5
            // pictures plus placeholder removes index 5.
            adapter.notifyItemRemoved(pics.size());
        }
        List<LocalImageHelper.LocalFile> localFiles = LocalImageHelper.getInstance().getCheckedItems();
        int count = localFiles.size();
        for(int i = 0; i < count; i ++){
            DynamicMeta pic = new DynamicMeta();
            pic.setLocalFile(localFiles.get(i));
            pics.add(pic);
            pic.pos = pics.size() - 1;
            LocalImageHelper.getInstance().setCurrentSize(pics.size());
            adapter.notifyItemInserted(pics.size() - 1);
        }
        // Example: 28 pictures plus 2 new gives 30, so picCount is 30 and no placeholder is added;
        // 28 plus 1 gives picCount 29 with the placeholder at index 29.
        if(pics.size() >= 30 ){
            picCount = 30;
        }
        else{
            picCount = pics.size();
            pics.add(placeholderMeta);
            adapter.notifyItemInserted(pics.size() - 1);
        }
        // Emptying the shared checked list keeps these files from being added again by another
        // screen reading the helper.
        localFiles.clear();
        LocalImageHelper.getInstance().setCurrentSize(picCount);
    }


    @Override
    public void finish() {
        // The returned list holds only real pictures; DynamicCreateActivity's addPics adds its own
        // placeholder.
        if(pics.contains(placeholderMeta))
            pics.remove(placeholderMeta);
        if(changed)
            setResult(RESULT_OK, new Intent().putExtra("pic_data", pics));
        super.finish();
        overridePendingTransition(R.anim.slide_open, R.anim.slide_close);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 2:
                if(LocalImageHelper.getInstance().isResultOk()){
                    LocalImageHelper.getInstance().setResultOk(false);
                    addLocalImages();
                }
                LocalImageHelper.getInstance().getCheckedItems().clear();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_image_order);
        pageName = "dynamic_order";
        useBaseBackStyle();
        loadPics();
        initRecycler();

    }

}
