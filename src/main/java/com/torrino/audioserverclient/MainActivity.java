/*
 * Runs a start screen that plays a bundled clip in a VideoView, offers two buttons that open other
 * activities, and lets the user pick an audio or video file that an ExoPlayer plays in a
 * PlayerView. onCreate wires views and the player, then checks permissions, and goStartScreen runs
 * only once all are granted; it sets the button listeners, starts the polling thread and loads the
 * bundled clip. UI callbacks only set volatile flags, and MainActivityRealTimeThread polls them
 * every 100 ms and posts picker launches or the exit dialog back to the main looper. A second
 * instance made in onCreate gets copies of the same references, and the view, controller and
 * player fields are static, so both instances share them. After a file starts playing, a
 * keep-screen-on check repeats every 30 s until stoppingActivitySTART is set.
 */
package com.torrino.audioserverclient;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

public class MainActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult against the request made from onCreate, so results for
     * other request codes are ignored there.
     */
    protected static int REQUEST_CODE_PERMISSIONS = 101;
    /**
     * Every entry must be granted before goStartScreen runs; if any one is denied after the
     * request, the activity shows a toast and finishes.
     */
    protected static final String[] REQUIRED_PERMISSIONS = new String[]{
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WAKE_LOCK,
        Manifest.permission.MODIFY_AUDIO_SETTINGS
    };

    /**
     * Set in onCreate to a second instance that points at itself; many helpers dereference it, so
     * they must not run before that assignment.
     */
    private MainActivity mainActObjSTART;

    private Button buttonClassicColorSTART;
    private Button buttonAutoColorSTART;

    private Context myBaseContextSTART;

    protected static boolean preventAnotherButtonSTART;
    /**
     * Shared message slot read by toastMakeTextHandlerSTART when its posted runnable runs, not
     * when it is posted, so a later write before that moment replaces the text.
     */
    protected static String toastMessageSTART;

    /**
     * classicOn and autoOn pick the text colour in buttonColorHandlerSTART codes 3 and 1; each is
     * set by its own button tap.
     */
    private boolean classicOn = false;
    private boolean autoOn = false;
    /**
     * Guards the Exit button so a second confirmation does not schedule another quit.
     */
    private boolean onBackPressedSTARTOn = false;
    private boolean onStartAlertDialogDone = false;
    /**
     * Written on the main thread by the back callback and read and cleared on the worker thread;
     * volatile makes the write visible to the polling loop.
     */
    private volatile boolean onBackPressedCallbackOn = false;
    /**
     * When false, the worker loop only sleeps for 1000 ms per pass and does no work.
     */
    private volatile boolean buttonMainActivityRealTimeThreadOn = false;
    /**
     * Loop condition of the worker thread and guard against starting a second one; onDestroy
     * clears it.
     */
    private volatile boolean mainActivityRTTStarted = false;
    private boolean doBrowseAFile = false;
    /**
     * doBrowseAudFile and doBrowseVidFile are set by the search button handlers and consumed by
     * doIt, which opens the matching picker.
     */
    private volatile boolean doBrowseAudFile = false;
    private volatile boolean doBrowseVidFile = false;

    private String filePathForVideoView = null;
    private Uri fileUriForVideoView = null;
    private String fileUtilsPathForVideoView = null;
    private String fileUriPathForVideoView = null;
    private boolean vidViewMetricsSizeChanging = false;
    /**
     * Position in the three-height cycle of videoViewMetricsSizeChanging; the starting value 0
     * falls into that method's reset branch, so the first call uses the bigger screen side.
     */
    private int vidViewSizeStep = 0;

    /**
     * Set when leaving for another activity, quitting or being destroyed, which stops
     * doItForKeepScreenOnOff from scheduling itself again; onCreate clears it.
     */
    protected static boolean stoppingActivitySTART;

    private OnBackPressedCallback onBackPressedCallback = null;

    /**
     * Chooses both the flash colour and the restore delay in code 9 of buttonColorHandlerSTART.
     */
    protected static boolean searchingVideoOn = false;

    /**
     * Obj0 schedules the first keep-screen check 10 s after a file starts; Obj1 schedules each
     * later check 30 s apart.
     */
    Handler KeepScreenOnOffHandlerObj1 = new Handler(Looper.getMainLooper());
    Handler KeepScreenOnOffHandlerObj0 = new Handler(Looper.getMainLooper());
    /**
     * False while a keep-screen check is pending, so an extra call made during that time, such as
     * one from a second file choice, returns without doing anything.
     */
    boolean KeepScreenOnOffDone = true;
    private Button buttonSearchFindVideoColor;
    /**
     * These four fields are static, so the setter call on this instance and the one on
     * mainActObjSTART write the same field.
     */
    static VideoView buttonSearchVideoView;
    static MediaController medContrllrForVidView;
    static PlayerView buttonSearchPlayerView;
    static ExoPlayer ePlayerForPlayerView;

    public static final String EXTRA_MESSAGE = "com.torrino.audioserverclient.MESSAGE";

    /**
     * Inner class, so it reads the outer activity's flags and calls its methods; it runs on a
     * background thread and touches views only through runnables posted to the main looper.
     */
    public class MainActivityRealTimeThread implements Runnable {
        Handler buttonAnimationHandlerObj1 = new Handler(Looper.getMainLooper());
        Handler buttonAnimationHandlerObj2 = new Handler(Looper.getMainLooper());
        Handler buttonAnimationHandlerObj3 = new Handler(Looper.getMainLooper());
        Handler buttonAnimationHandlerObj4 = new Handler(Looper.getMainLooper());
        Handler buttonAnimationHandlerObj5 = new Handler(Looper.getMainLooper());
        /**
         * False while a colour sequence is queued; since doIt runs every 100 ms, this keeps the
         * sequences from overlapping.
         */
        volatile boolean buttonAnimationDone = true;

        @Override
        public void run() {
            // Polls the request flags set from the UI thread
            while (true == mainActivityRTTStarted) {
                if (true == buttonMainActivityRealTimeThreadOn) {
                    doIt();
                } else {
                    // Idle sleep keeps the loop from spinning while the work flag is off; it can
                    // also delay the thread's exit by up to a second after the loop flag is
                    // cleared.
                    pauseInMilliSecond(1000);
                }
            }
        }

        /**
         * Each request flag is cleared before its work is posted to the main looper, so one button
         * press opens one picker. showExitDialog posts its own dialog to the main looper,
         * so it can be called from this thread.
         */
        private void doIt() {
            if (true == doBrowseAudFile) {
                doBrowseAudFile = false;
                new Handler(Looper.getMainLooper()).post(() -> {
                    doBrowseFileAud();
                });
            }
            if (true == doBrowseVidFile) {
                doBrowseVidFile = false;
                new Handler(Looper.getMainLooper()).post(() -> {
                    doBrowseFileVid();
                });
            }
            if (true == onBackPressedCallbackOn) {
                onBackPressedCallbackOn = false;
                showExitDialog();
            }
            // Runs on each pass, but starts a new colour sequence only once the previous one has
            // finished.
            doItForAnimation();
            // This sleep sets the polling period, so a tap on a search button can wait up to about
            // 100 ms before its picker opens.
            pauseInMilliSecond(100);
        }

        /**
         * Each step is posted from inside the previous runnable, so the delays add up: steps 1 to
         * 5 run at 250, 500, 750, 1000 and 1250 ms, and the flag returns true at 3750 ms. The next
         * poll then starts a new cycle, about every 3.85 to 3.95 s.
         */
        private void doItForAnimation() {
            if (true == buttonAnimationDone) {
                buttonAnimationDone = false;
                buttonAnimationHandlerObj1.postDelayed(() -> {
                    doButtonAnimation1();
                    buttonAnimationHandlerObj2.postDelayed(() -> {
                        doButtonAnimation2();
                        buttonAnimationHandlerObj3.postDelayed(() -> {
                            doButtonAnimation3();
                            buttonAnimationHandlerObj4.postDelayed(() -> {
                                doButtonAnimation4();
                                buttonAnimationHandlerObj5.postDelayed(() -> {
                                    doButtonAnimation5();
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        buttonAnimationDone = true;
                                    }, 2500);
                                }, 250);
                            }, 250);
                        }, 250);
                    }, 250);
                }, 250);
            }
        }

        /**
         * Steps 1 and 4 give both buttons the same colour, steps 2 and 3 swap two colours between
         * the buttons, and step 5 sets a final colour that stays until the next cycle.
         */
        private void doButtonAnimation1() {
            getMainActivityButtonAutoColorSTART().setTextColor(Color.parseColor("#008577"));
            getMainActivityButtonClassicColorSTART().setTextColor(Color.parseColor("#008577"));
        }

        private void doButtonAnimation2() {
            getMainActivityButtonAutoColorSTART().setTextColor(Color.parseColor("teal"));
            getMainActivityButtonClassicColorSTART().setTextColor(Color.parseColor("#69B7AF"));
        }

        private void doButtonAnimation3() {
            getMainActivityButtonAutoColorSTART().setTextColor(Color.parseColor("#69B7AF"));
            getMainActivityButtonClassicColorSTART().setTextColor(Color.parseColor("teal"));
        }

        private void doButtonAnimation4() {
            getMainActivityButtonAutoColorSTART().setTextColor(Color.parseColor("#008577"));
            getMainActivityButtonClassicColorSTART().setTextColor(Color.parseColor("#008577"));
        }

        private void doButtonAnimation5() {
            getMainActivityButtonAutoColorSTART().setTextColor(Color.parseColor("#AAAAAA"));
            getMainActivityButtonClassicColorSTART().setTextColor(Color.parseColor("#AAAAAA"));
        }

        private void doButtonAnimation() {
        }
    }

    /**
     * Code 1 turns the AUTO button text red while autoOn is set, else black. Code 3 does the
     * same for the CLASSIC button with classicOn. Code 9 flashes the search button background. Any
     * other value does nothing.
     */
    protected void buttonColorHandlerSTART(int buttonColor) {
        // Every branch posts to the main looper, so callers on any thread can use this method.
        Handler buttonColorHandlerObj = new Handler(Looper.getMainLooper());
        if (1 == buttonColor) {
            buttonColorHandlerObj.post(() -> {
                if (true == autoOn) {
                    getMainActivityButtonAutoColorSTART().setTextColor(Color.rgb(216,0,0));
                } else {
                    getMainActivityButtonAutoColorSTART().setTextColor(Color.rgb(0,0,0));
                }
            });
        } else if (3 == buttonColor) {
            buttonColorHandlerObj.post(() -> {
                if (true == classicOn) {
                    getMainActivityButtonClassicColorSTART().setTextColor(Color.rgb(216,0,0));
                } else {
                    getMainActivityButtonClassicColorSTART().setTextColor(Color.rgb(0,0,0));
                }
            });
        } else if (9 == buttonColor) {
            buttonColorHandlerObj.post(() -> {
                if (true == searchingVideoOn) {
                    getMainActivityButtonSearchFindVideoColor().setBackgroundColor(Color.rgb(0,216,0));
                } else {
                    getMainActivityButtonSearchFindVideoColor().setBackgroundColor(Color.rgb(0,87,75));
                }
            });
            // Posted with a delay after the flash, so it always runs after the flash runnable: 50
            // ms later while searching, 500 ms otherwise.
            buttonColorHandlerObj.postDelayed(() -> {
                getMainActivityButtonSearchFindVideoColor().setBackgroundColor(Color.rgb(0,133,119));
            }, (true == searchingVideoOn) ? 50 : 500);
        }
    }

    protected void toastMakeTextHandlerSTART() {
        // Posting lets the worker thread or other callers show a toast; it uses the base context
        // stored in onCreate.
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast.makeText(getMainActivityMyBaseContextSTART(), toastMessageSTART,Toast.LENGTH_LONG).show();
        });
    }

    /** sets object
     * @param mainActObjSTART MainActivity
     */
    void setMainActivityObjectSTART(MainActivity mainActObjSTART) {
        this.mainActObjSTART = mainActObjSTART;
    }

    /** gets object
     * @return MainActivity
     */
    MainActivity getMainActivityObjectSTART() {
        return this.mainActObjSTART;
    }

    /** sets object
     * @param buttonClassicColorSTART Button
     */
    void setMainActivityButtonClassicColorSTART(Button buttonClassicColorSTART) {
        this.buttonClassicColorSTART = buttonClassicColorSTART;
    }

    /** gets object
     * @return Button
     */
    Button getMainActivityButtonClassicColorSTART() {
        return this.buttonClassicColorSTART;
    }

    /** sets object
     * @param myBaseContextSTART Context
     */
    void setMainActivityMyBaseContextSTART(Context myBaseContextSTART) {
        this.myBaseContextSTART = myBaseContextSTART;
    }

    /** gets object
     * @return Context
     */
    private Context getMainActivityMyBaseContextSTART() {
        return this.myBaseContextSTART;
    }

    /** sets object
     * @param buttonAutoColorSTART Button
     */
    void setMainActivityButtonAutoColorSTART(Button buttonAutoColorSTART) {
        this.buttonAutoColorSTART = buttonAutoColorSTART;
    }

    /** gets object
     * @return Button
     */
    Button getMainActivityButtonAutoColorSTART() {
        return this.buttonAutoColorSTART;
    }

    /** sets object
     * @param btn Button
     */
    void setMainActivityButtonSearchFindVideoColor(Button btn) {
        buttonSearchFindVideoColor = btn;
    }

    /** gets object
     * @return Button
     */
    Button getMainActivityButtonSearchFindVideoColor() {
        return this.buttonSearchFindVideoColor;
    }

    /** sets object
     * @param videView VideoView
     */
    void setMainActivityVideoView(VideoView videView) {
        buttonSearchVideoView = videView;
    }

    /** gets object
     * @return VideoView
     */
    VideoView getMainActivityVideoView() {
        return buttonSearchVideoView;
    }

    /** sets object
     * @param videView MediaController
     */
    void setMainActivityMedContrllrForVidView(MediaController videView) {
        medContrllrForVidView = videView;
    }

    /** gets object
     * @return MediaController
     */
    MediaController getMainActivityMedContrllrForVidView() {
        return medContrllrForVidView;
    }

    /** sets object
     * @param pVideView PlayerView
     */
    void setMainActivityPlayerView(PlayerView pVideView) {
        buttonSearchPlayerView = pVideView;
    }

    /** gets object
     * @return PlayerView
     */
    PlayerView getMainActivityPlayerView() {
        return buttonSearchPlayerView;
    }

    /** sets object
     * @param ePlayer ExoPlayer
     */
    void setMainActivityExoPlayerForPlayerView(ExoPlayer ePlayer) {
        ePlayerForPlayerView = ePlayer;
    }

    /** gets object
     * @return ExoPlayer
     */
    ExoPlayer getMainActivityExoPlayerForPlayerView() {
        return ePlayerForPlayerView;
    }

    private void releasePlayer() {
        if (null != getMainActivityExoPlayerForPlayerView()) {
            getMainActivityExoPlayerForPlayerView().release();
            // Nulling the shared reference is how the other player helpers and the fullscreen
            // handler detect that no player exists; the call on the second instance writes the
            // same static field.
            setMainActivityExoPlayerForPlayerView(null);
            getMainActivityObjectSTART().setMainActivityExoPlayerForPlayerView(null);
        }
    }

    private void pausePlayer() {
        if (null != getMainActivityExoPlayerForPlayerView()) {
            getMainActivityExoPlayerForPlayerView().pause();
        }
    }

    /**
     * Calls play and then pause in the same step, which leaves the player paused; the fullscreen
     * handler calls it only when playback is stopped at or past the end.
     */
    private void playPausePlayer() {
        if (null != getMainActivityExoPlayerForPlayerView()) {
            getMainActivityExoPlayerForPlayerView().play();
            pausePlayer();
        }
    }

    /**
     * stop keeps the player instance, so releasePlayer is still needed to free it, as goAuto and
     * goClassic do.
     */
    private void stopPlayer() {
        if (null != getMainActivityExoPlayerForPlayerView()) {
            getMainActivityExoPlayerForPlayerView().stop();
        }
    }

    /**
     * Builds a new player without releasing the current one, so callers release first, as
     * playChosenFile does.
     */
    private void initializePlayer() {
        ExoPlayer exoPlayerForPlayerView = new ExoPlayer.Builder(this).build();
        setMainActivityExoPlayerForPlayerView(exoPlayerForPlayerView);
        getMainActivityObjectSTART().setMainActivityExoPlayerForPlayerView(exoPlayerForPlayerView);
    }

    private void hidePlayerView() {
        // INVISIBLE keeps the view's layout space; both calls reach the same static view.
        getMainActivityPlayerView().setVisibility(View.INVISIBLE);
        getMainActivityObjectSTART().getMainActivityPlayerView().setVisibility(View.INVISIBLE);
    }

    private void showPlayerView() {
        getMainActivityPlayerView().setVisibility(View.VISIBLE);
        getMainActivityObjectSTART().getMainActivityPlayerView().setVisibility(View.VISIBLE);
    }

    private void hideVideoViewAndPlusMinusButton() {
        getMainActivityVideoView().setVisibility(View.INVISIBLE);
        getMainActivityObjectSTART().getMainActivityVideoView().setVisibility(View.INVISIBLE);
        // INVISIBLE alone would keep the space, so the button width and linearLayout2 height are
        // also cut to 1 px. A missing view or a failure here only shows a toast, and
        // playChosenFile goes on.
        try {
            Button buttonForVidViewFram = findViewById(R.id.buttonFram);
            ViewGroup.LayoutParams layoutParams = buttonForVidViewFram.getLayoutParams();

            buttonForVidViewFram.setVisibility(View.INVISIBLE);
            layoutParams.width = 1;
            buttonForVidViewFram.setLayoutParams(layoutParams);
            LinearLayout linearLayout2 = findViewById(R.id.linearLayout2);
            ViewGroup.LayoutParams layoutParams1 = linearLayout2.getLayoutParams();

            linearLayout2.setVisibility(View.INVISIBLE);
            layoutParams1.height = 1;
            linearLayout2.setLayoutParams(layoutParams1);
        } catch (Exception e) {
            Toast.makeText(getBaseContext(),"Error hide: "+ e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Blocks the calling thread; in this class only the worker loop calls it. An interrupt is
     * printed and ignored, so the loop keeps running.
     */
    private void pauseInMilliSecond(int milliSec) {
        try {
            Thread.sleep(milliSec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceStateObj) {
        super.onCreate(savedInstanceStateObj);
        setContentView(R.layout.activity_main);

        // Static fields outlive an activity instance in the same process, so both flags are reset
        // each time the activity is created.
        stoppingActivitySTART = false;
        preventAnotherButtonSTART = false;

        // The assignment inside the argument stores the new instance in the field before the
        // setter writes it again, and the new instance is then pointed at itself.
        setMainActivityObjectSTART(mainActObjSTART = new MainActivity());
        mainActObjSTART.setMainActivityObjectSTART(mainActObjSTART);
        setMainActivityButtonClassicColorSTART(findViewById(R.id.button3));
        getMainActivityObjectSTART().setMainActivityButtonClassicColorSTART(findViewById(R.id.button3));
        setMainActivityButtonAutoColorSTART(findViewById(R.id.button));
        getMainActivityObjectSTART().setMainActivityButtonAutoColorSTART(findViewById(R.id.button));
        setMainActivityButtonSearchFindVideoColor(findViewById(R.id.imageButtonF));
        getMainActivityObjectSTART().setMainActivityButtonSearchFindVideoColor(findViewById(R.id.imageButtonF));
        setMainActivityVideoView(findViewById(R.id.vidView));
        getMainActivityObjectSTART().setMainActivityVideoView(findViewById(R.id.vidView));
        // Stored for toasts that are posted from other methods and threads.
        setMainActivityMyBaseContextSTART(getBaseContext());
        getMainActivityObjectSTART().setMainActivityMyBaseContextSTART(getBaseContext());
        MediaController mediaController = new MediaController(this);
        setMainActivityMedContrllrForVidView(mediaController);
        getMainActivityObjectSTART().setMainActivityMedContrllrForVidView(mediaController);
        setMainActivityPlayerView(findViewById(R.id.player_view));
        getMainActivityObjectSTART().setMainActivityPlayerView(findViewById(R.id.player_view));

        // Builds a player at once so the fullscreen handler and releasePlayer have one to work on;
        // the view stays hidden until a file is chosen.
        initializePlayer();
        hidePlayerView();
        getMainActivityPlayerView().setFullscreenButtonClickListener(isFullScreen -> {
            Handler handler = new Handler(Looper.getMainLooper());
            // Entering full screen stretches the player and, on a later pass of the main loop,
            // makes the vidViewFram frame fill its parent on black; leaving wraps the player
            // height and shrinks the frame to 0 dp on a clear background.
            if (isFullScreen) {
                getWindow().getDecorView().setVisibility(View.VISIBLE);
                getMainActivityPlayerView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                handler.post(() -> {
                    FrameLayout vidViewLayout = findViewById(R.id.vidViewFram);
                    vidViewLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    vidViewLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    vidViewLayout.setBackgroundColor(Color.BLACK);
                    // If the duration is not yet known, ExoPlayer reports C.TIME_UNSET, which is
                    // negative, so this comparison passes.
                    // The player is null after a switch to another screen released it.
                    if ((null != getMainActivityExoPlayerForPlayerView()) && (false == getMainActivityExoPlayerForPlayerView().isPlaying()) && (getMainActivityExoPlayerForPlayerView().getDuration() <= getMainActivityExoPlayerForPlayerView().getCurrentPosition())) {
                        playPausePlayer();
                    }
                });
            } else {
                getWindow().getDecorView().setVisibility(View.VISIBLE);
                getMainActivityPlayerView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                handler.post(() -> {
                    FrameLayout vidViewLayout = findViewById(R.id.vidViewFram);
                    vidViewLayout.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                    vidViewLayout.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                    vidViewLayout.setBackgroundColor(Color.TRANSPARENT);
                    // Same ended check as the full-screen branch, but it uses the content
                    // duration.
                    if ((null != getMainActivityExoPlayerForPlayerView()) && (false == getMainActivityExoPlayerForPlayerView().isPlaying()) && (getMainActivityExoPlayerForPlayerView().getContentDuration() <= getMainActivityExoPlayerForPlayerView().getCurrentPosition())) {
                        playPausePlayer();
                    }
                });
            }
        });

        // Enabled from the start, so system back no longer closes the activity. It only sets a
        // flag, and the worker turns that into the exit dialog once goStartScreen has started it.
        onBackPressedCallback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedCallbackOn = true;
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // Registered in onCreate because AndroidX requires result launchers to be registered
        // before the activity is started. GetContent gives null when the user cancels, which
        // becomes a false first argument.
        chooseFileIntent = registerForActivityResult(new ActivityResultContracts.GetContent(), new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri resultUri) {
                        playChosenFile(null != resultUri, resultUri);
                    }
                }
        );

        // Posted so the check runs after onCreate returns; a permission request finishes in
        // onRequestPermissionsResult.
        new Handler(Looper.getMainLooper()).post(()-> {
            if (allPermissionsGranted()) {
                goStartScreen();
            } else {
                ActivityCompat.requestPermissions(
                        this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS
                );
            }
        } );
    }

    void goAuto() {
        // Stops and releases the player before leaving and sets stoppingActivitySTART so the
        // keep-screen check stops scheduling itself; this activity is not finished here.
        stopPlayer();
        releasePlayer();
        stoppingActivitySTART = true;
        Intent goMainAutoActivity = new Intent(this, MainAutoActivity.class);
        startActivity(goMainAutoActivity);
    }

    void goClassic() {
        stopPlayer();
        releasePlayer();
        stoppingActivitySTART = true;
        Intent goMain2ndActivity = new Intent(this, Main2ndActivity.class);
        startActivity(goMain2ndActivity);
    }

    /**
     * Code 2 opens the classic screen and any other value the auto screen. The 200 ms delay lets
     * the colour change posted just before show before the next activity starts.
     */
    private void goAuto1goClassic2(int goAuto1or2) {
        if (2 == goAuto1or2) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> goClassic(), 200);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> goAuto(), 200);
        }
    }

    private void doBrowseFile() {
        chooseFileIntent.launch("*/*");
    }

    /**
     * The MIME filter passed to GetContent limits the picker to audio, and doBrowseFileVid limits
     * it to video; both run on the main looper when doIt posts them.
     */
    private void doBrowseFileAud() {
        chooseFileIntent.launch("audio/*");
    }

    private void doBrowseFileVid() {
        chooseFileIntent.launch("video/*");
    }

    private ActivityResultLauncher<String> chooseFileIntent;
   /**
    * Only acts for a non-null pick. It hides the bundled VideoView, shows the PlayerView, releases
    * the old player, shows the file path, then builds, binds, prepares and starts a new player.
    * The path display and the player setup are in separate try blocks, so a path failure does not
    * stop playback.
    */
   public void playChosenFile(boolean returnIntent, Uri returnIntentUri) {
        if (true == returnIntent) {
            try {
                hideVideoViewAndPlusMinusButton();
                showPlayerView();
                releasePlayer();
                try {
                    TextView textViewForVidView = findViewById(R.id.textViewForVidView);
                    textViewForVidView.setText(FileUtils.getPath(getBaseContext(), returnIntentUri));
                    textViewForVidView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(),"File: "+ e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                try {
                    initializePlayer();
                    getMainActivityPlayerView().setPlayer(getMainActivityExoPlayerForPlayerView());
                    getMainActivityExoPlayerForPlayerView().setMediaItem(MediaItem.fromUri(returnIntentUri));
                    getMainActivityExoPlayerForPlayerView().prepare();
                    getMainActivityExoPlayerForPlayerView().play();
                    getMainActivityPlayerView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // The screen is kept on at once; 10 s later the periodic check takes over and
                    // matches it to the playing state.
                    if (false == getMainActivityPlayerView().getKeepScreenOn() ) {
                        getMainActivityPlayerView().setKeepScreenOn(true);
                    }
                    // Each pick schedules another check, but KeepScreenOnOffDone makes it return
                    // at once while a cycle is still pending.
                    KeepScreenOnOffHandlerObj0.postDelayed(() -> {
                        doItForKeepScreenOnOff();
                    }, 10000);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(),"Sorry. ExoPlayer: "+ e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception error) {
                Toast.makeText(getBaseContext(),"Error: "+ error,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * preventAnotherButtonSTART is static and is cleared only in onCreate, so after either button
     * is tapped, both ignore further taps until the activity is created again.
     */
    void goStartScreen() {
        getMainActivityButtonClassicColorSTART().setOnClickListener(v -> {
            if (!preventAnotherButtonSTART) {
                preventAnotherButtonSTART = true;
                classicOn = true;
                buttonColorHandlerSTART(3);
                goAuto1goClassic2(2);
            }
        });
        getMainActivityButtonAutoColorSTART().setOnClickListener(v -> {
            if (!preventAnotherButtonSTART) {
                preventAnotherButtonSTART = true;
                autoOn = true;
                buttonColorHandlerSTART(1);
                goAuto1goClassic2(1);
            }
        });
        // The polling thread and the bundled clip both start 100 ms after the listeners are set.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startMainActivityRealTimeThread();
        }, 100);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Plays a raw resource of the app through an android.resource URI built from the
            // package name and resource id.
            getMainActivityVideoView().setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.audsrvrclnt20250221st1by1cutfasterff));
            getMainActivityVideoView().setMediaController(getMainActivityMedContrllrForVidView());
            // Anchoring places the controller bar over the VideoView.
            getMainActivityMedContrllrForVidView().setAnchorView(getMainActivityVideoView());
            getMainActivityVideoView().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback starts only once the clip is prepared. In the runnable below,
                    // layout params of a type other than FrameLayout's would throw, and that is
                    // caught and shown as a toast.
                    getMainActivityVideoView().start();
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        try {
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            FrameLayout.LayoutParams paramsVV = (FrameLayout.LayoutParams) getMainActivityVideoView().getLayoutParams();
                        } catch (Exception e) {
                            Toast.makeText(getMainActivityMyBaseContextSTART(),"Sorry, "+ e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }, 10);
                }
            });
        }, 100);
    }

    /**
     * The run flag is set on every call, but a thread is created only while
     * mainActivityRTTStarted is false, so repeated calls do not start a second polling thread.
     */
    void startMainActivityRealTimeThread() {
        buttonMainActivityRealTimeThreadOn = true;
        if (false == mainActivityRTTStarted) {
            mainActivityRTTStarted = true;
            new Thread(new MainActivityRealTimeThread()).start();
        }
    }

    /**
     * Keeps the screen on while the player is playing and lets it sleep otherwise. Example: a file
     * starts at 0 s, checks run at 10, 40 and 70 s, and a pause at 50 s clears the flag at 70 s.
     * With no player, the failure goes to a toast and the cycle continues.
     */
    private void doItForKeepScreenOnOff() {
        if (true == KeepScreenOnOffDone) {
            KeepScreenOnOffDone = false;
            try {
                if (getMainActivityExoPlayerForPlayerView().isPlaying()) {
                    if (false == getMainActivityPlayerView().getKeepScreenOn() ) {
                        getMainActivityPlayerView().setKeepScreenOn(true);
                    }
                } else {
                    if (getMainActivityPlayerView().getKeepScreenOn()) {
                        getMainActivityPlayerView().setKeepScreenOn(false);
                    }
                }
            }
            catch (Exception e) {
                toastMessageSTART = " KeepScreenOnOff : "+ e.getMessage();
                toastMakeTextHandlerSTART();
            }
            // Schedules the next check in 30 s, which stops scheduling once stoppingActivitySTART
            // is true.
            KeepScreenOnOffHandlerObj1.postDelayed(()-> {
                KeepScreenOnOffDone = true;
                if (false == stoppingActivitySTART) doItForKeepScreenOnOff();
            }, 30000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes reach only the superclass.
        if (MainActivity.REQUEST_CODE_PERMISSIONS == requestCode) {
            if (allPermissionsGranted()) {
                goStartScreen();
            } else {
                toastMessageSTART = "Permissions not granted by the user.";
                // The toast is posted before finish, so it still shows after the activity closes.
                toastMakeTextHandlerSTART();
                finish();
            }
        }
    }

    private boolean allPermissionsGranted() {
        // Returns false at the first permission that is not granted.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void searchFindVideoButton(View buttonMainView) {
        // Only sets a flag; the picker opens when the worker next polls, which happens only after
        // goStartScreen has started the worker. searchFindAudioButton works the same way for
        // audio.
        doBrowseVidFile = true;
    }

    public void searchFindAudioButton(View buttonMainAudioView) {
        doBrowseAudFile = true;
    }

    public void torrinoPrivacyPolicyLink(View torrinoPrivacyPolicyLinkLinkView) {
        // If no app can handle the view intent, the exception is printed and nothing is shown.
        new Handler(Looper.getMainLooper()).post(() -> {
            String url = "https://audioclient.example/mysite/android";
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Each call moves the VideoView height through a cycle, with 250 px taken off every value. On
     * a 1080x2400 screen the smaller side is 1080, the bigger side is 2400, and oneAndHalf is 1080
     * + 540 = 1620. Successive heights are 2150, 830, 1370, then 2150 again. Step 2 is skipped
     * when oneAndHalf exceeds the bigger side. For example, on 1080x1440 the height after 830 is
     * 1190.
     */
    public void videoViewMetricsSizeChanging(View view) {
        // A 10 ms post runs the resize on the main looper; layout params of a type other than
        // FrameLayout's throw, and that is caught and shown as a toast.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                FrameLayout.LayoutParams paramsVideoView = (FrameLayout.LayoutParams) getMainActivityVideoView().getLayoutParams();
                int smallerSize = Math.min(metrics.heightPixels, metrics.widthPixels);
                int half = smallerSize / 2;
                int oneAndHalf = smallerSize + half;
                int biggerSize = Math.max(metrics.heightPixels, metrics.widthPixels);
                if (1 == vidViewSizeStep) {
                    paramsVideoView.height = smallerSize - 250;
                } else if ((2 == vidViewSizeStep) && ((oneAndHalf) <= biggerSize)) {
                    paramsVideoView.height = oneAndHalf - 250;
                } else {
                    vidViewSizeStep = 0;
                    paramsVideoView.height = (biggerSize)-250;
                }
                getMainActivityVideoView().setLayoutParams(paramsVideoView);
                // Incremented after every resize, so the reset branch's 0 becomes 1 and the next
                // call uses the smaller side.
                vidViewSizeStep++;
            } catch (Exception e) {
                Toast.makeText(getMainActivityMyBaseContextSTART(),"Sorry, "+ e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }, 10);
    }

    void goQuitAudioServerClient() {
        // The flag is set first so the keep-screen check stops scheduling itself; finishAffinity
        // then closes this task's activities after 1 s.
        stoppingActivitySTART = true;
        new Handler(Looper.getMainLooper()).postDelayed(() ->  {
            finishAffinity();
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void showExitDialog(){
        new Handler(Looper.getMainLooper()).post(() -> {
            // Built with the activity as context so the dialog attaches to its window.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(" EXIT ")
                    .setMessage(" Exit this App? ")
                    .setPositiveButton("Exit", (dialog, whichNotifButton) -> {
                        if (false == onBackPressedSTARTOn) {
                            // Stops the player now, so sound ends right away rather than during
                            // the 1 s wait before finishAffinity.
                            stopPlayer();
                            onBackPressedSTARTOn = true;
                            goQuitAudioServerClient();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!onStartAlertDialogDone) {
            onStartAlertDialogDone = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, stops the keep-screen cycle and ends the worker thread when the
        // activity is destroyed.
        releasePlayer();
        stoppingActivitySTART = true;
        // The worker loop ends at its next condition check, after any current sleep of up to 1000
        // ms.
        mainActivityRTTStarted = false;
    }
}
