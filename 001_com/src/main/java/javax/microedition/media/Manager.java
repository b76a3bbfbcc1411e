package javax.microedition.media;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.media.control.VolumeControl;

/**
 * Makes players. A player plays through Android's MediaPlayer, from a copy of its stream in the
 * temporary folder (the app's cache folder on Android). Under Robolectric, javax classes stay outside
 * its sandbox, so MediaPlayer cannot load there and players fail with MediaException.
 */
public final class Manager {

    private Manager() {
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("No stream");
        }
        File file = File.createTempFile("player", null);
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[4096];
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return new SoundPlayer(file);
    }

    private static final class SoundPlayer implements Player, VolumeControl {

        private final File file;
        private MediaPlayer media;
        private int state = UNREALIZED;
        private boolean looping;
        private int level = 100;
        private boolean muted;

        SoundPlayer(File file) {
            this.file = file;
        }

        public synchronized void realize() throws MediaException {
            if (state == CLOSED) {
                throw new IllegalStateException("Player is closed");
            }
            if (state == UNREALIZED) {
                try {
                    media = new MediaPlayer();
                    media.setDataSource(file.getPath());
                } catch (IOException | RuntimeException | LinkageError e) {
                    throw new MediaException(e.toString());
                }
                state = REALIZED;
            }
        }

        public synchronized void prefetch() throws MediaException {
            realize();
            if (state == REALIZED) {
                try {
                    media.prepare();
                } catch (IOException | RuntimeException e) {
                    throw new MediaException(e.toString());
                }
                media.setLooping(looping);
                applyVolume();
                state = PREFETCHED;
            }
        }

        public synchronized void start() throws MediaException {
            prefetch();
            if (state == PREFETCHED) {
                media.start();
                state = STARTED;
            }
        }

        public synchronized void stop() throws MediaException {
            if (state == STARTED) {
                media.pause();
                state = PREFETCHED;
            }
        }

        public synchronized void close() {
            if (media != null) {
                media.release();
                media = null;
            }
            file.delete();
            state = CLOSED;
        }

        public synchronized int getState() {
            return state;
        }

        public synchronized void setLoopCount(int count) {
            looping = count == -1;
            if (state == PREFETCHED || state == STARTED) {
                media.setLooping(looping);
            }
        }

        public Control getControl(String controlType) {
            return "VolumeControl".equals(controlType) ? this : null;
        }

        public synchronized int setLevel(int l) {
            level = Math.max(0, Math.min(100, l));
            applyVolume();
            return level;
        }

        public synchronized int getLevel() {
            return level;
        }

        public synchronized void setMute(boolean mute) {
            muted = mute;
            applyVolume();
        }

        private void applyVolume() {
            if (state == PREFETCHED || state == STARTED || media != null && state == REALIZED) {
                float v = muted ? 0f : level / 100f;
                media.setVolume(v, v);
            }
        }
    }
}
