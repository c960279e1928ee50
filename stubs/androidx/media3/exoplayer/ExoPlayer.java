// Stand-in for AndroidX Media3's ExoPlayer, which no registry reached here serves: only the
// members this app calls. It keeps the player's state and decodes nothing, so the duration
// stays unknown (TIME_UNSET) and the position at 0.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.common.MediaItem;

public class ExoPlayer {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private MediaItem mediaItem;
    private boolean prepared;
    private boolean playWhenReady;
    private boolean released;

    public static final class Builder {
        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public void prepare() {
        prepared = mediaItem != null && !released;
    }

    public void play() {
        playWhenReady = true;
    }

    public void pause() {
        playWhenReady = false;
    }

    public void stop() {
        playWhenReady = false;
        prepared = false;
    }

    public void release() {
        stop();
        released = true;
    }

    public boolean isPlaying() {
        return prepared && playWhenReady;
    }

    public long getDuration() {
        return TIME_UNSET;
    }

    public long getContentDuration() {
        return TIME_UNSET;
    }

    public long getCurrentPosition() {
        return 0;
    }
}
