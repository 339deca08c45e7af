/*
 * Plays a sound from a URL or file path with a single reused MediaPlayer while looping the frame
 * animation set as the play view's background. startPlay notifies the subclass, starts the
 * animation through AnimationStarter and calls playUrl, which prepares the player.
 * PreparedListener then starts playback and calls onBeforePlay. stopPlay halts playback and puts
 * back defaultIcon; the playing flag is set only by startPlay and stopPlay.
 */
package com.ixvira.js.helpers;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixvira.js.JoyShareApplication;
import com.ixvira.js.R;
import com.ixvira.mb.commons.utils.ThrowableFormatter;

public abstract class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
    JoyShareApplication application;
    MediaPlayer mediaPlayer;
    AnimationDrawable animation;
    /**
     * Bound to the looper of the thread that constructs the player, so that thread must have a
     * looper.
     */
    Handler handler = new Handler();
    private int defaultIcon = R.mipmap.home_bofang_03;
    public boolean playing;

    public AudioPlayer(JoyShareApplication application) {
        super();
        this.application = application;
    }

    public AudioPlayer(JoyShareApplication application, int defaultIcon) {
       this(application);
        this.defaultIcon = defaultIcon;
    }

    private void initPlayer(){
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(new PreparedListener(this));
    }

    protected void onBeforePlay(){
        Log.d("ON PRE", "onPre");
    }

    /** url is sound url */
    public void startPlay(View playView, String url){
        onSourceChanged(url);
        // The view's background must be an AnimationDrawable, or the cast throws.
        // setOneShot(false) makes the animation loop until stopPlay.
        animation = (AnimationDrawable) playView.getBackground();
        animation.setOneShot(false);
        handler.post(new AnimationStarter(this));
        playing = true;
        playUrl(url);
    }

    /**
     * The background is reset to defaultIcon only when startPlay took an animation earlier;
     * setting it to null first drops the animation drawable.
     */
    public void stopPlay(ImageView playView){
        stopMediaPlayer();
        playing = false;
        /** stop the animation and replace background by default res */
        if(animation != null){
            animation.stop();
            playView.setBackgroundDrawable(null);
            playView.setBackgroundResource(defaultIcon);
        }
        playView.clearAnimation();
    }

    protected abstract void onSourceChanged(String soundUrl);

    /**
     * isPlaying throws IllegalStateException in some player states, such as after release. The
     * player is then released and replaced with a new one, set up as initPlayer does.
     */
    public void stopMediaPlayer(){
        if(mediaPlayer != null){
            // This local variable shadows the playing field, which stopMediaPlayer leaves
            // unchanged. A player replaced after the exception reports not playing, so the stop
            // call is skipped.
            boolean playing = false;
            try{
                playing = mediaPlayer.isPlaying();
            }catch (IllegalStateException e){
                mediaPlayer.release();
                initPlayer();
            }
            if(playing){
                mediaPlayer.stop();
            }
        }
    }

    public void playUrl(String playUrl) {
        if(mediaPlayer == null){
            initPlayer();
        }
        if(playUrl != null){
            // reset returns the player to its idle state, so setDataSource is accepted even after
            // an earlier source. Only sources starting with http get the music stream type.
            stopMediaPlayer();
            try{
                mediaPlayer.reset();
                if(playUrl.startsWith("http")){
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                mediaPlayer.setDataSource(playUrl);
                // prepare blocks the calling thread. Any exception in this block, a bad path
                // included, is routed to onError with what and extra both 0.
                mediaPlayer.prepare();
            }catch(Exception e){
                onError(mediaPlayer, 0, 0);
            }
        }
    }

    /**
     * mediaPlayer keeps its reference after release; the next play replaces it.
     */
    public void releasePlayer(){
        if(mediaPlayer != null){
            stopMediaPlayer();
            try{
                mediaPlayer.release();
            }catch (Exception e){
                Log.e("MEDIA RELEASE", ThrowableFormatter.format(e));
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d("ON com", "com");
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("Play error", what + ",,, " + extra);
        return false;
    }
}
