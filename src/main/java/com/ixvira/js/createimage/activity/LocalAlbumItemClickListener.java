/*
 * Opens LocalAlbumDetailActivity for the tapped folder, taking its name from folderNames at the
 * list position.
 */
package com.ixvira.js.createimage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class LocalAlbumItemClickListener implements AdapterView.OnItemClickListener {
    final LocalAlbumActivity activity;

    LocalAlbumItemClickListener(LocalAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, LocalAlbumDetailActivity.class);
        intent.putExtra("local_folder_name", activity.folderNames.get(position));
        // With this flag, the detail screen's result goes to whoever started this activity, not to
        // this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
    }
}
