/*
 * Compares albums by createTime with larger times first; used to re-sort the own-album list when
 * it mixes local and server albums.
 */
package com.ixvira.js.mainpage.activity;

import com.ixvira.js.altas.models.AlbumModel;

import java.util.Comparator;

// orders albums newest first
class CreateTimeComparator implements Comparator {

	final OwnAlbumsSubscriber subscriber;

	CreateTimeComparator(OwnAlbumsSubscriber ownAlbumsSubscriber) {
		this.subscriber = ownAlbumsSubscriber;
	}

	/**
	 * Example: times 5 and 3 give -1, 3 and 5 give 1, and equal times give 0.
	 */
	public int compareByCreateTime(final AlbumModel albumModel, final AlbumModel albumObject) {
		int result = -1;
		if (albumModel.createTime <= albumObject.createTime) {
			result = 1;
			if(albumModel.createTime >= albumObject.createTime) {
				result = 0;
			}
		}
		return result;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByCreateTime((AlbumModel)o1, (AlbumModel)o2);
	}


}
