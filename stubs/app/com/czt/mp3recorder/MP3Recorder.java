// Stand-in for the MP3 recorder library (microphone + native encoder, not to be had here): records silence, as a real MP3 file, on the host's clock.
package com.czt.mp3recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {
    /** One silent MPEG-1 Layer III frame: 32 kbit/s, 48 kHz, mono, 96 bytes, 24 ms. */
    private static final byte[] FRAME = new byte[96];
    private static final int FRAME_MS = 24;

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x14;
        FRAME[3] = (byte) 0xC4;
    }

    /** Input level 0-100 while recording. */
    public int volume;

    private final File file;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OutputStream out;
    private long startTime, stopTime;
    private long frames;

    /** Every 100 ms: the frames due so far go to the file and the level moves. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            try {
                writeUntil(now);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Unlike the real library, whose level comes from the microphone, this level is a sine
            // wave over time ranging from about 5 to 95.
            volume = (int) (50 + 45 * Math.sin((now - startTime) / 400.0));
            handler.postDelayed(this, 100);
        }
    };

    public MP3Recorder(File file) {
        this.file = file;
    }

    private void writeUntil(long time) throws IOException {
        // Writes silent frames to keep pace with the clock instead of encoding captured sound:
        // 1000 ms gives 41 frames of 24 ms.
        for (long due = (time - startTime) / FRAME_MS; frames < due; frames++) {
            out.write(FRAME);
        }
    }

    /**
     * Starts a take into the file, replacing what it held. Does nothing while recording.
     */
    public void start() throws IOException {
        if (out != null) return;
        out = new FileOutputStream(file);
        frames = 0;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, 100);
    }

    /**
     * Stops the take, completes the file and calls onComplete(). Does nothing when not recording.
     */
    public void stop() {
        if (out == null) return;
        handler.removeCallbacks(tick);
        stopTime = SystemClock.elapsedRealtime();
        try {
            writeUntil(stopTime);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        out = null;
        volume = 0;
        onComplete();
    }

    /** Called when a take is complete. */
    protected void onComplete() {
    }

    /** Seconds recorded so far (the whole take once stopped). */
    public int getElapsedSeconds() {
        return (int) (((out != null ? SystemClock.elapsedRealtime() : stopTime) - startTime) / 1000);
    }

    /** Seconds of the finished take. */
    public int getDurationSeconds() {
        return (int) ((stopTime - startTime) / 1000);
    }
}
