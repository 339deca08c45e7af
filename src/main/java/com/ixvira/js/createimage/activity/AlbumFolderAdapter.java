/*
 * Lists the image folders of LocalAlbumActivity, one row per folder. The constructor copies the
 * folder map's keys into the activity's folderNames and sorts them through FolderCountComparator.
 * The row order therefore lives in that shared list, while the files of each row are looked up in
 * the map by name. getView binds a recycled or new row through AlbumFolderHolder, titles it with
 * the folder name and file count, and loads the first file's thumbnail as the cover.
 */
package com.ixvira.js.createimage.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvira.js.R;
import com.ixvira.js.createimage.LocalImageHelper.LocalFile;
import com.ixvira.js.helpers.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumFolderAdapter extends BaseAdapter {

    Map<String, List<LocalFile>> folders;
    Context context;

    final LocalAlbumActivity activity;

    /**
     * Each construction replaces activity.folderNames with a fresh list, so any earlier order is
     * discarded. The raw map's keys must be Strings, since each one is cast.
     */
    AlbumFolderAdapter(LocalAlbumActivity activity, Context context, Map folders) {
        this.activity = activity;
        this.folders = folders;
        this.context = context;

        activity.folderNames = new ArrayList<String>();
        Iterator it = folders.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            String key = (String) pairs.getKey();
            activity.folderNames.add(key);
        }

        // This must run after the list is filled, because getView relies on the sorted order. For
        // example, folders of 3 and 10 images give the 10-image folder position 0.
        Collections.sort(activity.folderNames, new FolderCountComparator(this,activity));
    }

    @Override
    public int getCount() {
        // The map must keep the keys it had at construction, because getView indexes folderNames,
        // which was built from those keys only once.
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumFolderHolder holder;

        // A view without a holder tag is treated like no view and inflated anew.
        if (convertView == null || convertView.getTag() == null) {
            holder = new AlbumFolderHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.album_folder_item, null);
            holder.coverView = (SimpleDraweeView) convertView.findViewById(R.id.img_album_cover);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (AlbumFolderHolder) convertView.getTag();
        }

        String folderName = activity.folderNames.get(position);
        List<LocalFile> localFiles = folders.get(folderName);
        // A folder named Camera with 12 files shows "Camera(12)".
        holder.titleView.setText(folderName + "(" + localFiles.size() + ")");

        // Only a non-empty folder loads a cover, taken from the first file's thumbnail path.
        if (localFiles.size() > 0) {
            String localFilePath = localFiles.get(0).getLocalFilePath(activity, localFiles.get(0).getThumbnailUri());
            ImageLoader.loadImage(holder.coverView, localFilePath);
        }

        return convertView;
    }
}
