/*
 * Hands out silent players whose state rules follow JSR-135, with each player acting as its own
 * volume control.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in for the handset's media players (a device), ahead of MicroEmulator's Manager on the
 * classpath. A player keeps its state, loop count and volume level as JSR-135 moves them, and
 * makes no sound.
 */
public final class Manager {

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        // The stream is never read and the type is never checked, so unplayable data gives no
        // MediaException here, unlike a real device.
        return new SilentPlayer(type);
    }

    /** A player and its own VolumeControl. */
    public static final class SilentPlayer implements Player, VolumeControl {

        private final String type;
        private int state = UNREALIZED;
        private int loopCount = 1;
        private int level = 100;
        private boolean muted;

        SilentPlayer(String type) {
            this.type = type;
        }

        private void checkOpen() {
            if (state == CLOSED) {
                throw new IllegalStateException("closed");
            }
        }

        public void realize() throws MediaException {
            checkOpen();
            if (state == UNREALIZED) {
                state = REALIZED;
            }
        }

        public void prefetch() throws MediaException {
            realize();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        public void start() throws MediaException {
            prefetch();
            state = STARTED;
            System.out.println("play " + type + ", loop count " + loopCount + ", level " + level);
        }

        public void stop() throws MediaException {
            checkOpen();
            if (state == STARTED) {
                state = PREFETCHED;
            }
        }

        public void deallocate() {
            checkOpen();
            if (state >= PREFETCHED) {
                state = REALIZED;
            }
        }

        public void close() {
            state = CLOSED;
        }

        public long setMediaTime(long now) throws MediaException {
            checkOpen();
            return 0;
        }

        public long getMediaTime() {
            return 0;
        }

        public int getState() {
            return state;
        }

        public long getDuration() {
            return TIME_UNKNOWN;
        }

        public String getContentType() {
            return type;
        }

        public void setLoopCount(int count) {
            checkOpen();
            if (state == STARTED) {
                throw new IllegalStateException("started");
            }
            if (count == 0) {
                throw new IllegalArgumentException("count is 0");
            }
            loopCount = count;
        }

        public int getLoopCount() {
            return loopCount;
        }

        /**
         * Listeners are dropped, so no end-of-media or other events are ever sent, unlike JSR-135
         * players.
         */
        public void addPlayerListener(PlayerListener listener) {
        }

        public void removePlayerListener(PlayerListener listener) {
        }

        public Control[] getControls() {
            return new Control[] {getControl("VolumeControl")};
        }

        public Control getControl(String name) {
            checkOpen();
            if (state == UNREALIZED) {
                throw new IllegalStateException("unrealized");
            }
            return name.endsWith("VolumeControl") ? this : null;
        }

        public void setMute(boolean mute) {
            muted = mute;
        }

        public boolean isMuted() {
            return muted;
        }

        public int setLevel(int newLevel) {
            level = Math.max(0, Math.min(100, newLevel));
            return level;
        }

        public int getLevel() {
            return level;
        }
    }
}
