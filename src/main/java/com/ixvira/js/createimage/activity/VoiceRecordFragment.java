/*
 * One page of DynamicCreateActivity for a single picture: it shows the picture's cover, edits its
 * words and records a voice note of up to MAX_RECORD_TIME seconds, played back through the
 * activity's shared audio player. RecordTouchListener calls startRecording and stopRecording.
 * startRecording posts RecordTickRunnable to the activity's handler, which calls updateVolumeIcon
 * every 100 ms and reposts itself. When the recorder completes, onRecordComplete schedules
 * RecordStartSubscriber to keep or drop the take. dynamicMeta, read from the fragment arguments,
 * holds the words and the voiceData that decide whether the record or the play control is shown.
 */
package com.ixvira.js.createimage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvira.js.R;
import com.ixvira.js.createimage.model.DynamicMeta;
import com.ixvira.js.createimage.model.VoiceData;
import com.ixvira.js.helpers.ImageLoader;
import com.ixvira.js.widget.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class VoiceRecordFragment extends BaseFragment<DynamicCreateActivity> implements View.OnClickListener {

    /**
     * In seconds. The tick stops reposting at this elapsed time, and a countdown starts five
     * seconds before it.
     */
    static final int MAX_RECORD_TIME = 60;

    View recordingView, recordHintView, cancelHintView, releaseHintView;

    View pressView, playView;

    private View timerContainer;

    private ImageView micIcon;

    ImageView playIcon;

    EditText wordsEdit;

    TextView durationText;

    private TextView timerText;

    private SimpleDraweeView coverView;

    /**
     * Replaced by startRecording on every press, so it refers to the latest take.
     */
    com.czt.mp3recorder.MP3Recorder recorder;

    /**
     * Set anew by each lazyLoad; saveVoiceToMeta copies it into voiceData.
     */
    private String audioPath;

    public DynamicMeta dynamicMeta;

    /**
     * Written by stopRecording, read by RecordStartSubscriber once the take completes, and reset
     * on each press.
     */
    boolean cancelled;

    /**
     * One shared instance, so the tick's own repost and stopRecording's handler cleanup act on the
     * same runnable.
     */
    Runnable tickRunnable = new RecordTickRunnable(this);

    /**
     * Maps recorder.volume to ten icons in bands of ten above 15. For example, 40 falls in the
     * band up to 45 and shows ic_volume4, while anything above 95 shows ic_volume0. It returns the
     * elapsed seconds so the tick can decide whether to repost.
     */
    final long updateVolumeIcon() {
        final int volume = recorder.volume;
        if (volume <= 15) {
            micIcon.setImageResource(R.drawable.ic_volume1);
        } else if (volume <= 25) {
            micIcon.setImageResource(R.drawable.ic_volume2);
        } else if (volume <= 35) {
            micIcon.setImageResource(R.drawable.ic_volume3);
        } else if (volume <= 45) {
            micIcon.setImageResource(R.drawable.ic_volume4);
        } else if (volume <= 55) {
            micIcon.setImageResource(R.drawable.ic_volume5);
        } else if (volume <= 65) {
            micIcon.setImageResource(R.drawable.ic_volume6);
        } else if (volume <= 75) {
            micIcon.setImageResource(R.drawable.ic_volume7);
        } else if (volume <= 85) {
            micIcon.setImageResource(R.drawable.ic_volume8);
        } else if (volume <= 95) {
            micIcon.setImageResource(R.drawable.ic_volume9);
        } else {
            micIcon.setImageResource(R.drawable.ic_volume0);
        }

        final long second = recorder.getElapsedSeconds();
        // From 55 s on, the timer container gives way to a countdown; for example, 57 s elapsed
        // shows "3".
        if (second >= MAX_RECORD_TIME - 5) {

            timerContainer.setVisibility(View.GONE);
            timerText.setVisibility(View.VISIBLE);
            timerText.setText(String.valueOf(MAX_RECORD_TIME - second));
        }

        return second;
    }

    private void initViews() {
        // The arguments must carry a DynamicMeta under "pic_data", since it is dereferenced
        // further down and in lazyLoad.
        dynamicMeta = (DynamicMeta) getArguments().getSerializable("pic_data");
        coverView = (SimpleDraweeView) findView(R.id.image1);
        wordsEdit = (EditText) findView(R.id.edt_words);
        durationText = (TextView) findView(R.id.tx_voice_duration);
        pressView = findView(R.id.v_audio_record);
        playView = findView(R.id.v_audio_play);
        recordingView = findView(R.id.v_voice_recoridng);
        recordHintView = findView(R.id.v_voice_hint);
        timerContainer = findView(R.id.v_voice_timer);
        micIcon = (ImageView) findView(R.id.img_voice_wave);
        cancelHintView = findView(R.id.v_record_cancel);
        releaseHintView = findView(R.id.v_record_release);

        findView(R.id.btn_delete_record).setOnClickListener(this);
        findView(R.id.btn_action_delete_record).setOnClickListener(this);
        playView.setOnClickListener(this);

        playIcon = (ImageView) findView(R.id.img_audio_play);
        playIcon.setOnClickListener(this);

        timerText = (TextView) findView(R.id.txt_timer);
        wordsEdit.addTextChangedListener(new WordsTextWatcher(this));
        pressView.setOnTouchListener(new RecordTouchListener(this));

        // A page that already has voice data opens on the play control instead of the recording
        // panel.
        if (!(dynamicMeta.voiceData == null)) {
            recordingView.setVisibility(View.GONE);
            playView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each take gets a recorder for the audioPath in force at that moment (lazyLoad picks a new one
     * whenever the page is shown again).
     */
    final void startRecording() {
        // The recorder gets this fragment so its completion comes back to onRecordComplete.
        recorder = new VoiceRecorder(this, new File(audioPath));

        try {
            recorder.start();
        } catch (IOException e) {
            // A failed start is only printed; the tick is still posted below.
            e.printStackTrace();
        }

        // The first tick comes after 100 ms, and RecordTickRunnable reposts itself from then on.
        activity.handler.postDelayed(tickRunnable, 100);
    }

    final void onRecordComplete() {
        // The result handling goes through the main-thread scheduler because RecordStartSubscriber
        // changes views and reads cancelled.
        Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new RecordStartSubscriber(this));
    }

    private void generateAudioPath() {
        // The name is a dash-free UUID of 32 hex characters plus ".mp3", placed in the cache's
        // audio subdirectory.
        audioPath = application.getCacheSubDir("audio") + "/"
                + UUID.randomUUID().toString().replaceAll("-", "") + ".mp3";
    }

    private void discardVoice() {
        stopPlayback();
        // Clearing voiceData makes refreshVoiceView show the record button again.
        dynamicMeta.voiceData = null;
        refreshVoiceView();
    }

    private void refreshVoiceView() {
        // Voice data without a local path counts as no voice.
        if (dynamicMeta.voiceData == null || dynamicMeta.voiceData.localPath == null) {
            pressView.setVisibility(View.VISIBLE);
            playView.setVisibility(View.GONE);
        } else {
            playView.setVisibility(View.VISIBLE);
            pressView.setVisibility(View.GONE);
        }
    }

    final void togglePlayback() {
        // The playing flag belongs to the activity's player, so it reflects playback started from
        // any page.
        if (activity.audioPlayer.playing) {
            activity.audioPlayer.stopPlay(playIcon);
        } else {
            // The player is marked playing before startPlay, so a second tap takes the stop
            // branch.
            activity.audioPlayer.playing = true;
            activity.audioPlayer.startPlay(playIcon, dynamicMeta.voiceData.localPath);
        }
    }

    void stopRecording(boolean cancel) {
        // Clears every pending callback and message on the activity's handler, the tick included,
        // before stopping the recorder.
        activity.handler.removeCallbacksAndMessages(null);
        recorder.stop();
        // RecordStartSubscriber reads this flag later, when the take's completion is handled on
        // the main thread.
        cancelled = cancel;
    }

    @Override
    public void lazyLoad() {
        // A fresh path on each showing means the next take writes a new file, which
        // saveVoiceToMeta then detects as changed.
        generateAudioPath();
        coverView.setOnLongClickListener(new ConsumeLongClickListener(this));
        // getLocalFile must be non-null here, since the cover uses its thumbnail path.
        ImageLoader.loadImage(coverView, dynamicMeta.getLocalFile().getLocalFilePath(activity, dynamicMeta.getLocalFile().getThumbnailUri()));

        // Null or empty words leave the field as it is.
        if (!TextUtils.isEmpty(dynamicMeta.words)) {
            wordsEdit.setText(dynamicMeta.words);
        }

        focusWords();
    }

    public String getWords() {
        return dynamicMeta != null ? dynamicMeta.words : "";
    }

    public void saveVoiceToMeta() {

        if (dynamicMeta.voiceData == null) {

            dynamicMeta.voiceData = new VoiceData();

        }

        // A new local file clears remotePath; saving the same path again keeps it.
        if (!audioPath.equals(dynamicMeta.voiceData.localPath)) {
            dynamicMeta.voiceData.localPath = audioPath;
            dynamicMeta.voiceData.remotePath = null;
        }
    }

    public void focusWords() {
        wordsEdit.requestFocus();
    }

    public void stopPlaybackIfActive() {
        // Releases the player only when something is playing.
        if (activity.audioPlayer.playing) {
            activity.audioPlayer.stopPlay(playIcon);
            activity.audioPlayer.releasePlayer();
        }
    }

    public void stopPlayback() {
        activity.audioPlayer.stopPlay(playIcon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voice_record, container,
                false);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // initViews must run first, since lazyLoad uses the views and the dynamicMeta it sets up.
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After the base onStop(), any active playback is stopped and the player released.
        stopPlaybackIfActive();
    }

    @Override
    public void onClick(View v) {
        // Both delete buttons discard the voice; the play icon toggles playback.
        switch (v.getId()) {
            case R.id.btn_delete_record:
            case R.id.btn_action_delete_record:
                discardVoice();
                break;
            case R.id.img_audio_play:
                togglePlayback();
                break;
        }
    }
}
