// Stand-in for the host's media info of sound files: tells Robolectric's media player the length of each MP3 under given folders.
package com.ixvira.stub.media;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Call {@link #install} in each test (Robolectric resets the player's media info after a test). A
 * path handed to MediaPlayer.setDataSource is then known if it is an .mp3 file under one of the
 * folders at that moment; its length is read from the file (constant bit rate).
 */
public final class SoundFiles {
    /** MPEG-1 Layer III bit rates in kbit/s, by the header's index. */
    private static final int[] KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    private SoundFiles() {
    }

    public static void install(final File... folders) {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            for (File folder : folders) {
                File f = find(folder, dataSource);
                // The second argument is a preparation delay of 0, so prepare completes at once,
                // unlike a real player.
                if (f != null) return new ShadowMediaPlayer.MediaInfo(durationMs(f), 0);
            }
            return null;
        });
    }

    private static File find(File dir, DataSource dataSource) {
        File[] children = dir.listFiles();
        if (children == null) return null;
        for (File f : children) {
            File found = f.isDirectory() ? find(f, dataSource)
                    : f.getName().endsWith(".mp3") && DataSource.toDataSource(f.getPath()).equals(dataSource) ? f : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Length in ms from the first frame's bit rate; 128 kbit/s when the file starts otherwise. */
    static int durationMs(File f) {
        int kbps = 128;
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(f)) {
            if (in.read(head) == 4 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFE) == 0xFA) {
                int index = (head[2] & 0xFF) >> 4;
                if (index > 0 && index < KBPS.length) kbps = KBPS[index];
            }
        } catch (IOException e) {
            return 0;
        }
        // A real player reports the decoded length; this assumes one constant rate throughout.
        return (int) (f.length() * 8 / kbps);
    }
}
