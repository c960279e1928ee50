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

    protected static int REQUEST_CODE_PERMISSIONS = 101;
    protected static final String[] REQUIRED_PERMISSIONS = new String[]{
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WAKE_LOCK,
        Manifest.permission.MODIFY_AUDIO_SETTINGS
    };

    private MainActivity mainActObjSTART;

    private Button buttonRecPlayColorSTART;
    private Button buttonServerColorSTART;

    private Context myBaseContextSTART;

    protected static boolean preventBnotherButtonSTART;
    protected static String toastMessageSTART;

    private boolean startOn = false;
    private boolean autoOn = false;
    private boolean onBackPressedSTARTOn = false;
    private boolean onStartAlertDialogDone = false;
    private volatile boolean onBackPressedCallbackOn = false;
    private volatile boolean buttonMainClassicActivityRealTimeThreadOn = false;
    private volatile boolean mainCActivityRTTStarted = false;
    private boolean doBrowseAFile = false;
    private volatile boolean doBrowseAudFile = false;
    private volatile boolean doBrowseVidFile = false;

    private String filePathForVideoView = null;
    private Uri fileUriForVideoView = null;
    private String fileUtilsPathForVideoView = null;
    private String fileUriPathForVideoView = null;
    private boolean vidViewMetricsSizeChanging = false;
    /**
     * Runs through 0 to 3. The else branch resets it to 0 before it is incremented, so the next
     * call uses step 1.
     */
    private int vidViewMetricsSizeChang123 = 0;

    protected static boolean stoppingActivitySTART;

    private OnBackPressedCallback onBackPressedCallback = null;

    protected static boolean searchingVideoOn = false;

    Handler KeepScreenOnOffHandlerObj1 = new Handler(Looper.getMainLooper());
    Handler KeepScreenOnOffHandlerObj0 = new Handler(Looper.getMainLooper());
    boolean KeepScreenOnOffDone = true;
    private Button buttonSearchFindVideoColor;
    static VideoView buttonSearchVideoView;
    static MediaController medContrllrForVidView;
    static PlayerView buttonSearchPlayerView;
    static ExoPlayer ePlayerForPlayerView;

    public static final String EXTRA_MESSAGE = "com.torrino.audioserverclient.MESSAGE";

    public class MainClassicActivityRealTimeThread implements Runnable {
        Handler findFileButtonAnimationHandlerObj1 = new Handler(Looper.getMainLooper());
        Handler findFileButtonAnimationHandlerObj2 = new Handler(Looper.getMainLooper());
        Handler findFileButtonAnimationHandlerObj3 = new Handler(Looper.getMainLooper());
        Handler findFileButtonAnimationHandlerObj4 = new Handler(Looper.getMainLooper());
        Handler findFileButtonAnimationHandlerObj5 = new Handler(Looper.getMainLooper());
        volatile boolean findButtonAnimationDone = true;

        /**
         * Runs on a background thread. While the thread flag is on, each doIt pass ends with a 100
         * ms sleep; while it is off, the loop sleeps 1000 ms per pass. No view is touched here
         * directly.
         */
        @Override
        public void run() {
            // Polls the request flags set from the UI thread
            while (true == mainCActivityRTTStarted) {
                if (true == buttonMainClassicActivityRealTimeThreadOn) {
                    doIt();
                } else {
                    pauseInMilliSecond(1000);
                }
            }
        }

        /**
         * Each request flag is cleared before its work is posted to the main looper, so one button
         * press opens one picker. handleOnBackPressed2024 posts its own dialog to the main looper,
         * so it can be called from this thread.
         */
        private void doIt() {
            if (true == doBrowseAudFile) {
                doBrowseAudFile = false;
                Handler findFileBuActHandler = new Handler(Looper.getMainLooper());
                findFileBuActHandler.post(() -> {
                    doBrowseFileAud();
                });
            }
            if (true == doBrowseVidFile) {
                doBrowseVidFile = false;
                Handler findFileBuActHandler = new Handler(Looper.getMainLooper());
                findFileBuActHandler.post(() -> {
                    doBrowseFileVid();
                });
            }
            if (true == onBackPressedCallbackOn) {
                onBackPressedCallbackOn = false;
                handleOnBackPressed2024();
            }
            doItForAnimation();
            pauseInMilliSecond(100);
        }

        /**
         * The flag keeps one animation cycle in flight at a time. Steps run 250 ms apart, at 250,
         * 500, 750, 1000 and 1250 ms. The flag is set back 2500 ms after the last step, at about
         * 3750 ms, and the next cycle starts on a following poll.
         */
        private void doItForAnimation() {
            if (true == findButtonAnimationDone) {
                findButtonAnimationDone = false;
                findFileButtonAnimationHandlerObj1.postDelayed(() -> {
                    doButtonAnimation1();
                    findFileButtonAnimationHandlerObj2.postDelayed(() -> {
                        doButtonAnimation2();
                        findFileButtonAnimationHandlerObj3.postDelayed(() -> {
                            doButtonAnimation3();
                            findFileButtonAnimationHandlerObj4.postDelayed(() -> {
                                doButtonAnimation4();
                                findFileButtonAnimationHandlerObj5.postDelayed(() -> {
                                    doButtonAnimation5();
                                    Handler findFileActHandler = new Handler(Looper.getMainLooper());
                                    findFileActHandler.postDelayed(() -> {
                                        findButtonAnimationDone = true;
                                    }, 2500);
                                }, 250);
                            }, 250);
                        }, 250);
                    }, 250);
                }, 250);
            }
        }

        private void doButtonAnimation1() {
            getMainActivityButtonServerColorSTART().setTextColor(Color.parseColor("#008577"));
            getMainActivityButtonRecPlayColorSTART().setTextColor(Color.parseColor("#008577"));
        }

        private void doButtonAnimation2() {
            getMainActivityButtonServerColorSTART().setTextColor(Color.parseColor("teal"));
            getMainActivityButtonRecPlayColorSTART().setTextColor(Color.parseColor("#69B7AF"));
        }

        private void doButtonAnimation3() {
            getMainActivityButtonServerColorSTART().setTextColor(Color.parseColor("#69B7AF"));
            getMainActivityButtonRecPlayColorSTART().setTextColor(Color.parseColor("teal"));
        }

        private void doButtonAnimation4() {
            getMainActivityButtonServerColorSTART().setTextColor(Color.parseColor("#008577"));
            getMainActivityButtonRecPlayColorSTART().setTextColor(Color.parseColor("#008577"));
        }

        private void doButtonAnimation5() {
            getMainActivityButtonServerColorSTART().setTextColor(Color.parseColor("#AAAAAA"));
            getMainActivityButtonRecPlayColorSTART().setTextColor(Color.parseColor("#AAAAAA"));
        }

        private void doButtonAnimation() {
        }
    }

    /**
     * Code 1 turns the server button text red while autoOn is set, else black. Code 3 does the
     * same for the rec/play button with startOn. Code 9 flashes the search button background. Any
     * other value does nothing.
     */
    protected void buttonColorHandlerSTART(int buttonColor) {
        Handler buttonColorHandlerObj2 = new Handler(Looper.getMainLooper());
        if (1 == buttonColor) {
            buttonColorHandlerObj2.post(() -> {
                if (true == autoOn) {
                    getMainActivityButtonServerColorSTART().setTextColor(Color.rgb(216,0,0));
                } else {
                    getMainActivityButtonServerColorSTART().setTextColor(Color.rgb(0,0,0));
                }
            });
        } else if (3 == buttonColor) {
            buttonColorHandlerObj2.post(() -> {
                if (true == startOn) {
                    getMainActivityButtonRecPlayColorSTART().setTextColor(Color.rgb(216,0,0));
                } else {
                    getMainActivityButtonRecPlayColorSTART().setTextColor(Color.rgb(0,0,0));
                }
            });
        } else if (9 == buttonColor) {
            buttonColorHandlerObj2.post(() -> {
                if (true == searchingVideoOn) {
                    getMainActivityButtonSearchFindVideoColor().setBackgroundColor(Color.rgb(0,216,0));
                } else {
                    getMainActivityButtonSearchFindVideoColor().setBackgroundColor(Color.rgb(0,87,75));
                }
            });
            // Both posts use the same handler, so the flash colour is always shown before the
            // restore. The restore comes 50 ms later while searching, else 500 ms later.
            buttonColorHandlerObj2.postDelayed(() -> {
                getMainActivityButtonSearchFindVideoColor().setBackgroundColor(Color.rgb(0,133,119));
            }, (true == searchingVideoOn) ? 50 : 500);
        }
    }

    /**
     * The lambda reads toastMessageSTART when it runs, not when it is posted, so a write made
     * before the post runs changes the text shown. Callers can be on any thread.
     */
    protected void toastMakeTextHandlerSTART() {
        Handler toastMakeTextHandlerObj4 = new Handler(Looper.getMainLooper());
        toastMakeTextHandlerObj4.post(() -> {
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
     * @param buttonRecPlayColorSTART Button
     */
    void setMainActivityButtonRecPlayColorSTART(Button buttonRecPlayColorSTART) {
        this.buttonRecPlayColorSTART = buttonRecPlayColorSTART;
    }

    /** gets object
     * @return Button
     */
    Button getMainActivityButtonRecPlayColorSTART() {
        return this.buttonRecPlayColorSTART;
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
     * @param buttonServerColorSTART Button
     */
    void setMainActivityButtonServerColorSTART(Button buttonServerColorSTART) {
        this.buttonServerColorSTART = buttonServerColorSTART;
    }

    /** gets object
     * @return Button
     */
    Button getMainActivityButtonServerColorSTART() {
        return this.buttonServerColorSTART;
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

    /**
     * Clears the reference through both objects after release, so no getter hands out a player
     * that has been released.
     */
    private void releasePlayer() {
        if (null != getMainActivityExoPlayerForPlayerView()) {
            getMainActivityExoPlayerForPlayerView().release();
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
     * play() followed at once by pause() leaves the player paused. The fullscreen toggle uses this
     * when playback has stopped at or past the end.
     */
    private void playPausePlayer() {
        if (null != getMainActivityExoPlayerForPlayerView()) {
            getMainActivityExoPlayerForPlayerView().play();
            pausePlayer();
        }
    }

    private void stopPlayer() {
        if (null != getMainActivityExoPlayerForPlayerView()) {
            getMainActivityExoPlayerForPlayerView().stop();
        }
    }

    /**
     * Builds a new player without releasing the current one, so callers release first, as
     * handleOnActivityResult2024 does.
     */
    private void initializePlayer() {
        ExoPlayer exoPlayerForPlayerView = (new ExoPlayer.Builder(this)).build();
        setMainActivityExoPlayerForPlayerView(exoPlayerForPlayerView);
        getMainActivityObjectSTART().setMainActivityExoPlayerForPlayerView(exoPlayerForPlayerView);
    }

    private void hidePlayerView() {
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
        // The button is narrowed to 1 px and the layout flattened to 1 px rather than just hidden,
        // so they stop taking up space. A lookup or cast failure becomes a short toast.
        try {
            Button buttonForVidViewFram = (Button)findViewById(R.id.buttonFram);
            ViewGroup.LayoutParams layoutParams = buttonForVidViewFram.getLayoutParams();

            buttonForVidViewFram.setVisibility(View.INVISIBLE);
            layoutParams.width = 1;
            buttonForVidViewFram.setLayoutParams(layoutParams);
            LinearLayout txtVwColrchngLinearLyt2 = (LinearLayout)findViewById(R.id.linearLayout2);
            ViewGroup.LayoutParams layoutParams1 = txtVwColrchngLinearLyt2.getLayoutParams();

            txtVwColrchngLinearLyt2.setVisibility(View.INVISIBLE);
            layoutParams1.height = 1;
            txtVwColrchngLinearLyt2.setLayoutParams(layoutParams1);
        } catch (Exception e) {
            Toast.makeText(getBaseContext(),"Error hide: "+ e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An interrupt is printed and swallowed, so the polling loop keeps running.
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

        // These static flags outlive the activity while the process lives, so each creation clears
        // them.
        stoppingActivitySTART = false;
        preventBnotherButtonSTART = false;

        // The activity builds a second MainActivity object, and each setter below is called on
        // both this and that object, so getters on either side see the same buttons, views,
        // context and player. The video view, media controller, player view and ExoPlayer fields
        // are static, so for those both calls write the same field.
        setMainActivityObjectSTART(mainActObjSTART = new MainActivity());
        mainActObjSTART.setMainActivityObjectSTART(mainActObjSTART);
        setMainActivityButtonRecPlayColorSTART((Button) findViewById(R.id.button3));
        getMainActivityObjectSTART().setMainActivityButtonRecPlayColorSTART((Button) findViewById(R.id.button3));
        setMainActivityButtonServerColorSTART((Button) findViewById(R.id.button));
        getMainActivityObjectSTART().setMainActivityButtonServerColorSTART((Button) findViewById(R.id.button));
        setMainActivityButtonSearchFindVideoColor((Button) findViewById(R.id.imageButtonF));
        getMainActivityObjectSTART().setMainActivityButtonSearchFindVideoColor((Button) findViewById(R.id.imageButtonF));
        setMainActivityVideoView((VideoView) findViewById(R.id.vidView));
        getMainActivityObjectSTART().setMainActivityVideoView((VideoView) findViewById(R.id.vidView));
        setMainActivityMyBaseContextSTART(getBaseContext());
        getMainActivityObjectSTART().setMainActivityMyBaseContextSTART(getBaseContext());
        Context medContexta = this;
        MediaController mediaControllerVar = new MediaController(medContexta);
        setMainActivityMedContrllrForVidView(mediaControllerVar);
        getMainActivityObjectSTART().setMainActivityMedContrllrForVidView(mediaControllerVar);
        setMainActivityPlayerView((PlayerView) findViewById(R.id.player_view));
        getMainActivityObjectSTART().setMainActivityPlayerView((PlayerView) findViewById(R.id.player_view));

        initializePlayer();
        hidePlayerView();
        getMainActivityPlayerView().setFullscreenButtonClickListener(isFullScreen -> {
            Handler handlerHandlerObj01 = new Handler(Looper.getMainLooper());
            if (isFullScreen) {
                getWindow().getDecorView().setVisibility(View.VISIBLE);
                getMainActivityPlayerView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                handlerHandlerObj01.post(() -> {
                    FrameLayout VidViewLayout1 = (FrameLayout)findViewById(R.id.vidViewFram);
                    VidViewLayout1.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    VidViewLayout1.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    VidViewLayout1.setBackgroundColor(Color.BLACK);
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
                handlerHandlerObj01.post(() -> {
                    FrameLayout VidViewLayout1 = (FrameLayout)findViewById(R.id.vidViewFram);
                    // 0 dip converts to 0 px at any density, so the frame collapses when
                    // fullscreen is left.
                    VidViewLayout1.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                    VidViewLayout1.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                    VidViewLayout1.setBackgroundColor(Color.TRANSPARENT);
                    if ((null != getMainActivityExoPlayerForPlayerView()) && (false == getMainActivityExoPlayerForPlayerView().isPlaying()) && (getMainActivityExoPlayerForPlayerView().getContentDuration() <= getMainActivityExoPlayerForPlayerView().getCurrentPosition())) {
                        playPausePlayer();
                    }
                });
            }
        });

        // Enabled from the start, so system back no longer finishes the activity. It only raises a
        // flag, and the worker thread shows the exit dialog on its next poll.
        onBackPressedCallback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedCallbackOn = true;
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // registerForActivityResult must run while the activity is being created, before it
        // reaches STARTED, so this registration has to stay in onCreate.
        chooseFileIntent = registerForActivityResult(new ActivityResultContracts.GetContent(), new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri resultUri) {
                        // A null Uri means the picker was cancelled, which passes false and leaves
                        // the current player untouched.
                        handleOnActivityResult2024(null == resultUri ? false : true, resultUri);
                    }
                }
        );

        // The permission check is posted so it runs after onCreate returns.
        Handler handlerObj3 = new Handler(Looper.getMainLooper());
        handlerObj3.post(()-> {
            if (allPermissionsGranted()) {
                go20210307th();
            } else {
                ActivityCompat.requestPermissions(
                        this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS
                );
            }
        } );
    }

    /**
     * The player is stopped and released before leaving. Setting stoppingActivitySTART stops the
     * keep-screen-on cycle from scheduling itself again.
     */
    void goAuto20260416th() {
        stopPlayer();
        releasePlayer();
        stoppingActivitySTART = true;
        Intent goMainAutoActivity = new Intent(this, MainAutoActivity.class);
        startActivity(goMainAutoActivity);
    }

    void goClassic20260416th() {
        stopPlayer();
        releasePlayer();
        stoppingActivitySTART = true;
        Intent goMain2ndActivity = new Intent(this, Main2ndActivity.class);
        startActivity(goMain2ndActivity);
    }

    /**
     * Any value other than 2 opens the auto activity. The 200 ms delay comes after the colour
     * change already posted by buttonColorHandlerSTART, so the red text is queued before the
     * switch.
     */
    private void goAuto1goClassic2(int goAuto1or2) {
        if (2 == goAuto1or2) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> goClassic20260416th(), 200);
        } else {
            // goAuto == 1
            new Handler(Looper.getMainLooper()).postDelayed(() -> goAuto20260416th(), 200);
        }
    }

    private void doBrowseFile() {
        chooseFileIntent.launch("*/*");
    }

    private void doBrowseFileAud() {
        chooseFileIntent.launch("audio/*");
    }

    private void doBrowseFileVid() {
        chooseFileIntent.launch("video/*");
    }

    private ActivityResultLauncher<String> chooseFileIntent;
   /**
    * Order matters. The VideoView is hidden and the PlayerView shown, then the old player is
    * released before initializePlayer builds a new one, so at most one ExoPlayer is alive. The
    * path label has its own try, so a failed path lookup does not stop playback.
    */
   public void handleOnActivityResult2024(boolean returnIntent, Uri returnIntentUri) {
        Uri fileToGetAbsoluteUri_android_URI_data = null;
        if (true == returnIntent) {
            try {
                fileToGetAbsoluteUri_android_URI_data = returnIntentUri;
                hideVideoViewAndPlusMinusButton();
                showPlayerView();
                releasePlayer();
                try {
                    TextView txtVVwcchngTextView = (TextView)findViewById(R.id.textViewForVidView);
                    txtVVwcchngTextView.setText(FileUtils.getPath(getBaseContext(), fileToGetAbsoluteUri_android_URI_data));
                    txtVVwcchngTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(),"File: "+ e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                try {
                    initializePlayer();
                    getMainActivityPlayerView().setPlayer(getMainActivityExoPlayerForPlayerView());
                    androidx.media3.common.MediaItem MediaItem1;

                    MediaItem1 = MediaItem.fromUri(fileToGetAbsoluteUri_android_URI_data);

                    getMainActivityExoPlayerForPlayerView().setMediaItem(MediaItem1);
                    getMainActivityExoPlayerForPlayerView().prepare();
                    getMainActivityExoPlayerForPlayerView().play();
                    getMainActivityPlayerView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    if (false == getMainActivityPlayerView().getKeepScreenOn() ) {
                        getMainActivityPlayerView().setKeepScreenOn(true);
                    }
                    // Each picked file posts another keep-screen check. If a 30 s cycle is already
                    // pending, KeepScreenOnOffDone is false and the extra call returns without
                    // doing anything.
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
     * preventBnotherButtonSTART is static and is cleared only in onCreate, so after either button
     * is tapped, both ignore further taps until the activity is created again.
     */
    void go20210307th() {
        getMainActivityButtonRecPlayColorSTART().setOnClickListener(v -> {
            if (!preventBnotherButtonSTART) {
                preventBnotherButtonSTART = true;
                startOn = true;
                buttonColorHandlerSTART(3);
                goAuto1goClassic2(2);
            }
        });
        getMainActivityButtonServerColorSTART().setOnClickListener(v -> {
            if (!preventBnotherButtonSTART) {
                preventBnotherButtonSTART = true;
                autoOn = true;
                buttonColorHandlerSTART(1);
                goAuto1goClassic2(1);
            }
        });
        // The worker thread starts 100 ms after the click listeners are set. It is reached only
        // after all permissions are granted.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startMainClassicActivityRealTimeThread();
        }, 100);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Plays a bundled raw resource through an android.resource URI made of the package
            // name and the resource id.
            getMainActivityVideoView().setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.audsrvrclnt20250221st1by1cutfasterff));
            getMainActivityVideoView().setMediaController(getMainActivityMedContrllrForVidView());
            getMainActivityMedContrllrForVidView().setAnchorView(getMainActivityVideoView());
            getMainActivityVideoView().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayerObj1) {
                    getMainActivityVideoView().start();
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        try {
                            DisplayMetrics MetricsMVA = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(MetricsMVA);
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
     * mainCActivityRTTStarted is false, so repeated calls do not start a second polling thread.
     */
    void startMainClassicActivityRealTimeThread() {
        buttonMainClassicActivityRealTimeThreadOn = true;
        if (false == mainCActivityRTTStarted) {
            mainCActivityRTTStarted = true;
            MainClassicActivityRealTimeThread mainClassicActivityRealTimeThreadObj1 = new MainClassicActivityRealTimeThread();
            Thread mainClassicActivityRealTimeThread = new Thread(mainClassicActivityRealTimeThreadObj1);
            mainClassicActivityRealTimeThread.start();
        }
    }

    /**
     * Every 30 s the screen is kept on while the player is playing and allowed to turn off
     * otherwise. An exception is shown as a toast and the cycle still reschedules. Once
     * stoppingActivitySTART is true, the next pass does not run.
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
            KeepScreenOnOffHandlerObj1.postDelayed(()-> {
                KeepScreenOnOffDone = true;
                if (false == stoppingActivitySTART) doItForKeepScreenOnOff();
            }, 30000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this activity's request code is handled. A refusal shows a toast and finishes the
        // activity.
        if (MainActivity.REQUEST_CODE_PERMISSIONS == requestCode) {
            if (allPermissionsGranted()) {
                go20210307th();
            } else {
                toastMessageSTART = "Permissions not granted by the user.";
                toastMakeTextHandlerSTART();
                finish();
            }
        }
    }

    /**
     * Returns true only when every entry in REQUIRED_PERMISSIONS is granted. It stops at the first
     * entry that is missing.
     */
    private boolean allPermissionsGranted() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only raises a flag. The worker thread launches the video picker on its next pass, within
     * about 100 ms while it is running.
     */
    public void searchFindVideoButton(View buttonMainView) {
        doBrowseVidFile = true;
    }

    /**
     * Only raises a flag. The worker thread launches the audio picker on its next pass.
     */
    public void searchFindAudioButton(View buttonMainAudioView) {
        doBrowseAudFile = true;
    }

    public void torrinoPrivacyPolicyLink(View torrinoPrivacyPolicyLinkLinkView) {
        Handler PP_licationHandler = new Handler(Looper.getMainLooper());
        PP_licationHandler.post(() -> {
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
     * a 1080x2400 screen the smaller side is 1080, the bigger side is 2400, and twothirds is 1080
     * + 540 = 1620. Successive heights are 2150, 830, 1370, then 2150 again. Step 2 is skipped
     * when twothirds exceeds the bigger side. For example, on 1080x1440 the height after 830 is
     * 1190.
     */
    public void videoViewMetricsSizeChanging(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                DisplayMetrics Metrics1 = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(Metrics1);
                FrameLayout.LayoutParams paramsVideoView = (FrameLayout.LayoutParams) getMainActivityVideoView().getLayoutParams();
                int smallerSize = Math.min(Metrics1.heightPixels, Metrics1.widthPixels);
                int half = smallerSize / 2;
                int twothirds = smallerSize + half;
                int biggerSize = Math.max(Metrics1.heightPixels, Metrics1.widthPixels);
                if (1 == vidViewMetricsSizeChang123) {
                    paramsVideoView.height = smallerSize - 250;
                } else if ((2 == vidViewMetricsSizeChang123) && ((twothirds) <= biggerSize)) {
                    paramsVideoView.height = twothirds - 250;
                } else {
                    vidViewMetricsSizeChang123 = 0;
                    paramsVideoView.height = (biggerSize)-250;
                }
                getMainActivityVideoView().setLayoutParams(paramsVideoView);
                vidViewMetricsSizeChang123++;
            } catch (Exception e) {
                Toast.makeText(getMainActivityMyBaseContextSTART(),"Sorry, "+ e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }, 10);
    }

    /**
     * stoppingActivitySTART is set at once so timed work stops rescheduling. finishAffinity runs 1
     * s later and closes the activities of this task.
     */
    void goQuitAudioServerClient() {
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

    public void handleOnBackPressed2024(){
        Handler onBackPressedNotifHandler = new Handler(Looper.getMainLooper());
        onBackPressedNotifHandler.post(() -> {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(" EXIT ")
                    .setMessage(" Exit this App? ")
                    .setPositiveButton("Exit", (dialog, whichNotifButton) -> {
                        // The guard makes Exit act once, even if the dialog is shown again before
                        // the app closes.
                        if (false == onBackPressedSTARTOn) {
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
        mainCActivityRTTStarted = false;
    }
}
