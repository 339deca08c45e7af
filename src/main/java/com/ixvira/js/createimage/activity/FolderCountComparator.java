/*
 * Orders folder names by how many images imageHelper.getFolderImages returns for each, most first.
 * The counts are looked up again on every comparison.
 */
package com.ixvira.js.createimage.activity;

import java.util.Comparator;

class FolderCountComparator implements Comparator {

    final AlbumFolderAdapter adapter;
    final LocalAlbumActivity activity;

    FolderCountComparator(AlbumFolderAdapter adapter, LocalAlbumActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    public int compareByCount(String lhs, String rhs) {
        Integer lCount = this.adapter.activity.imageHelper.getFolderImages(lhs).size();
        Integer rCount = this.adapter.activity.imageHelper.getFolderImages(rhs).size();
        // Comparing right with left reverses the order. For example, lhs with 3 images and rhs
        // with 10 gives 10.compareTo(3) > 0, so lhs sorts after rhs.
        return rCount.compareTo(lCount);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByCount((String) lhs, (String) rhs);
    }

}
