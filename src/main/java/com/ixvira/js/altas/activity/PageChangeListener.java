/*
 * Keeps the paged album screen in step with the selected page: the counter, the words, the sound
 * and the auto-advance timer.
 */
package com.ixvira.js.altas.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.ixvira.js.altas.models.PicData;

class PageChangeListener implements ViewPager.OnPageChangeListener {
   final AlbumDetailActivity activity;

   PageChangeListener(AlbumDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

   }

   /**
    * The counter is 1-based, so position 2 of 5 shows 3/5. Any playing sound is stopped before the
    * new page's clip starts, and all pending messages are replaced by a single advance 3 s later.
    * Swiping by hand therefore restarts the timer.
    */
   @Override public void onPageSelected(int position) {
      activity.indexView.setText(String.format("%s/%s", position + 1, activity.album.elements.size()));
      final PicData picData = activity.album.elements.get(position);
      if (!activity.wordsHidden) {
         String words = picData.words;
         activity.wordsView.setText(words);
      }
      if (TextUtils.isEmpty(picData.soundUrl)) {
         activity.soundLayout.setVisibility(View.GONE);
         activity.soundPlayer.stopPlay(activity.soundButton);
      } else {
         activity.soundLayout.setVisibility(View.VISIBLE);
         activity.soundPlayer.stopPlay(activity.soundButton);
         activity.soundPlayer.startPlay(activity.soundButton, activity.album.elements.get(position).soundUrl);
      }

      activity.handler.removeCallbacksAndMessages(null);
      activity.handler.sendEmptyMessageDelayed(0, 3000);
   }

   @Override public void onPageScrollStateChanged(int state) {

   }
}
