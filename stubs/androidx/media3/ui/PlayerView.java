// Stand-in for AndroidX Media3's PlayerView, which no registry reached here serves: only the
// members this app calls. A black area; a tap on it plays the fullscreen button and calls the
// fullscreen listener with the toggled state.
package androidx.media3.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.media3.exoplayer.ExoPlayer;

public class PlayerView extends FrameLayout {
    public interface FullscreenButtonClickListener {
        void onFullscreenButtonClick(boolean isFullScreen);
    }

    private ExoPlayer player;
    private FullscreenButtonClickListener fullscreenListener;
    private boolean fullscreen;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setMinimumHeight(200);
        setOnClickListener(view -> {
            fullscreen = !fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreenButtonClick(fullscreen);
            }
        });
    }

    public void setPlayer(ExoPlayer player) {
        this.player = player;
    }

    public void setFullscreenButtonClickListener(FullscreenButtonClickListener listener) {
        fullscreenListener = listener;
    }
}
