/*
 * Runs a screen that records and plays audio, starts a server or a client, handles calls and plays
 * a chosen or bundled video, with most work taken off the main thread. Listeners on the main
 * thread mostly just raise static or instance boolean flags. A secondary thread resets the shared
 * static state once and then starts a real-time thread, which polls those flags about every 100 ms
 * and calls the server, client, recorder and talk-call helper objects. onCreate builds a second
 * MainAutoActivity with new, stores every view and helper reference on it as well, and hands it to
 * the helpers, so it must run before anything calls getMainAutoActivityObject. Screen updates from
 * any thread are posted to the main looper and read the shared fields when the post runs, not when
 * it is queued.
 */
package com.torrino.audioserverclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;

//
//******************************************************************************
public class MainAutoActivity extends AppCompatActivity
{
  //--------------------
  private MainAutoActivity mainActObj;
  /**
   * The request flag is polled each second by the secondary loop, and the started flag keeps that
   * loop alive; startMainAutoActivitySecondaryThread sets both, and clearing the started flag ends
   * the loop at its next check.
   */
  private boolean buttonMainAutoActivitySecondaryThreadOn = false;
  private boolean mainAActivitySTStarted = false;

  private boolean doBrowseAFile = false;
  /**
   * Set by the audio and video search buttons and cleared by the real-time thread, which then
   * posts a picker launch with an audio or a video MIME filter.
   */
  private boolean doBrowseAudFile = false;
  private boolean doBrowseVidFile = false;

  private String filePathForVideoView = null;
  private Uri    fileUriForVideoView  = null;

  private String fileUtilsPathForVideoView = null;
  private String fileUriPathForVideoView   = null;

  private boolean vidViewMetricsSizeChanging   = false;
  /**
   * Chooses which of three VideoView heights the next videoViewMetricsSizeChanging call applies;
   * that method counts it up after each use and wraps it back to 0.
   */
  private int     vidViewSizeStep              = 0;

  /**
   * Same pair as for the secondary thread: a request flag checked by the real-time loop and a
   * started flag whose clearing, in onDestroy or the exit path, ends that loop.
   */
  private boolean buttonMainAutoActivityRealTimeThreadOn = false;
  private boolean mainAActivityRTTStarted = false;
  /**
   * Each Auto flag from here down is a one-shot request: a listener or method sets it true, and
   * the real-time thread clears it before acting, so one press leads to one action run on that
   * thread instead of the main thread.
   */
  private boolean toggleSwitchStopSocketsAuto = false;
  private boolean setWlan0InetHostAddressAuto = false;
  private boolean startSearchFindCallButtonAuto = false;
  private boolean endTalkCallClientServerToggleSwitchAuto = false;
  private boolean serverButtonAuto = false;
  private boolean clientButtonAuto = false;
  private boolean sendCallButtonAuto = false;
  private boolean endCallButtonAuto = false;
  private boolean loudCallButtonAuto = false;
  private boolean searchFindCallButtonAuto = false;
  /**
   * onBackPressedAutoOn starts the full exit sequence in the real-time thread, while
   * onBackPressedCallbackOn only asks that thread to show the exit dialog first.
   */
  private boolean onBackPressedAutoOn = false;
  private boolean onBackPressedCallbackOn = false;
  /**
   * Registered in onCreate, so the Back key no longer closes the screen directly; it only raises
   * onBackPressedCallbackOn.
   */
  private OnBackPressedCallback onBackPressedCallback = null;
  //--------------------
  //Boolean; Button.
  protected static boolean buttonNetOn = false;
  /**
   * The static flags are shared by both activity objects and every worker thread.
   * MainAutoActivitySecondaryThread.doIt and the exit path of the real-time thread put most of them
   * back.
   */
  protected static boolean buttonSendCallOn = false;
  protected static boolean buttonEndCallOn = false;
  protected static boolean buttonLoudCallOn = false;
  protected static boolean buttonSearchFindCallOn = false;

  //Boolean.
  protected static boolean searchingOn = false;
  /**
   * Mirrors the toggle: the on branch of its listener and switchToggleOn set it true; the off
   * branch, the secondary thread's doIt and the exit path set it false.
   */
  protected static boolean switchOn = false;
  protected static boolean allowCall = false;
  protected static boolean callingOn = false;
  protected static boolean allowingOn = false;
  protected static boolean tStarted = false;
  protected static boolean tSStarted = false;
  protected static boolean serverOn = false;
  protected static boolean clientOn = false;
  protected static boolean clientOnForTalkCallMode = false;
  protected static boolean serverOnForTalkCallMode = false;
  protected static boolean tTalkCallMStarted = false;
  protected static boolean searchFindNetFailure = false;
  protected static boolean tSearchFCStarted = false;
  /**
   * Set true only by the exit path in the real-time thread and cleared again in onCreate; while
   * true the worker loops end, no new worker threads start, the toggle listener returns early and
   * the screen-on check stops rescheduling.
   */
  protected static boolean stoppingActivity = false;
  protected static boolean tSendCStarted = false;
  protected static boolean tEndCStarted = false;
  protected static boolean errorPlayer = false;
  protected static boolean errorPlaying = false;
  protected static boolean errorRecorder = false;
  protected static boolean errorRecording = false;
  /**
   * Becomes true when setAudioFileConfig finishes without an exception; the rec-play button calls
   * that method again on each press while it is false.
   */
  protected static boolean audioFileMediaReady = false;
  /**
   * Raised when the toggle goes off, on exit and for about a second by reset_stopRecPlay; lowered
   * when the toggle goes on or a recording is requested.
   */
  protected static boolean stopRecPlay = false;
  protected static boolean playerDone = false;
  protected static boolean recPlayOn = false;
  protected static boolean mediaPlayerIsLooping = false;
  protected static boolean pauseLoopingGlobal = false;
  protected static boolean serverBytsGood = false;
  protected static boolean sameBytsDetected = false;
  protected static boolean errorSettingFileConfig = false;
  protected static boolean takeRecordingGood = false;
  protected static boolean takeRecOnProgress = false;
  protected static boolean takeRecording = false;
  protected static boolean readAudio = false;
  protected static boolean takeOneRecGood = false;
  protected static boolean takeOneRec = false;
  protected static boolean tTakeORStarted = false;
  protected static boolean bytsForPlayerGood = false;
  /**
   * Done turns true after every interface scan, including one that threw; Good turns true only
   * when a valid dotted IPv4 address of wlan0 was found.
   */
  protected static boolean ipAdrssFromWlan0IHAdrssDone = false;
  protected static boolean ipAdrssFromWlan0IHAdrssGood = false;
  /**
   * tWIHAStarted keeps the address-lookup thread looping and wIHAddressOn asks it for one scan;
   * the exit path clears both, which ends that thread.
   */
  protected static boolean tWIHAStarted = false;
  protected static boolean wIHAddressOn = false;
  /**
   * Set when the switch goes on; the next switch-off clears it and asks for one fresh wlan0
   * lookup, so a second switch-off in a row does not ask again.
   */
  protected static boolean toggleSwitchWasOn = false;
  protected static boolean recTimePlusOn = false;
  protected static boolean recTimeMinusOn = false;
  protected static boolean setRecTime = false;
  protected static boolean actionBarIsHidden = false;
  protected static boolean myAudioManagerModeNormalOn = false;
  protected static boolean myAudioManagerModeInCommOn = false;
  protected static boolean myAudioManagerWiredHeadsetOn = false;

  /**
   * Raised about 500 ms after a NetX press when neither server nor client is on; cleared by the
   * toggle's off branch and by the exit path.
   */
  protected static boolean startCButtonNetX = false;
  protected static boolean recFileTwo = false;

  /**
   * Turn true once a NetX address or port has been copied into the edit fields and into adrss or
   * port by the two editButtonNetX handlers.
   */
  protected static boolean adrssBttNXReset = false;
  protected static boolean portBttNXReset = false;
  protected static boolean adrssTCMReset = false;
  protected static boolean portTCMReset = false;
  protected static boolean talkCallModeOn = false;

  protected static boolean searchingVideoOn = false;


  //Ints.
  protected static int stopClient = 0;
  protected static int stopServer = 0;
  protected static int myAudioManagerMODE_NORMAL;
  protected static int myAudioManagerMODE_IN_COMM;
  protected static int recTime;
  /**
   * Counts calls to setButtonNetTextHandler; the values 1 to 4 pick the NetX slot that receives
   * the next talk-call address.
   */
  protected static int messageNetButtonLast = 0;

  /**
   * Parallel arrays of five slots; slots 0 to 3 belong to the four NetX buttons and are filled by
   * setButtonNetTextHandler, and a press on a button reads its slot by index.
   */
  protected static int portButtonNetX[] = {5000, 5000, 5000, 5000, 5000};

  /**
   * Index, 0 to 3, of the NetX button being handled; the delayed colour reset in
   * startClientFromButtonNetX reads it again after 1.5 s.
   */
  protected static int indexAdrssBNXPortBNX = 0;
  protected static int portFromButtonNetX;
  protected static int portActiveConnection;
  protected static int portTalkCallMode;

  //String.
  protected static String adrssButtonNetX[] =
  {"127.0.0.1", "127.0.0.1", "127.0.0.1", "127.0.0.1", "127.0.0.1"};

  protected static String ipAdrssFromButtonNetX;

  protected static String ipAdrssFromWlan0IHAdrss;
  protected static String ipNameFromWlan0IHAdrss;
  /**
   * Holds the four dotted parts of the last address that validIP accepted; it starts as the
   * loopback address split into its parts.
   */
  protected static String ipAdrssFromWlan0IHAdrssSplit[] = {"127", "0", "0", "1"};
  protected static String otherIpAddressForSearch[] = new String[256];
  protected static String otherIpAddressFound[] = new String[256];
  protected static String adrss;
  protected static String adrssTalkCallMode;
  protected static String adrssActiveConnection;
  protected static String port;
  protected static String portEditedIfError;
  protected static String toggleMessage;
  protected static String audioPathInDevice;
  protected static String audioPathInDeviceTwo;
  protected static String audioPathInDeviceForPlayer;
  protected static String message;
  protected static String messageNet;
  protected static String messageNetButton;
  protected static String messageAudio;
  protected static String toastMessage;

  //RealTimeThread's blacklistIsCallingToTalk ArrayList.
  protected static ArrayList<String> blacklistIsCallingToTalk = new ArrayList<String>();
  /**
   * Counts only the cycle pauses of the real-time thread, in milliseconds, not the time spent in
   * the rest of each cycle.
   */
  protected static long blacklistResetTimeAuto = 0;

  //ArrayList.
  protected static ArrayList<byte[]> stackBytsForPlayer = new ArrayList<byte[]>();

  /**
   * Asks the real-time thread to call resetStackBytsForPlayer, which empties stackBytsForPlayer on
   * the main thread.
   */
  protected static boolean resetStackBytsForPlayerAuto = false;

  //Java class objects.
  protected static MediaRecorder mediaRecorder, mediaRecorderTwo;
  protected static MediaPlayer mediaPlayer;
  protected static AudioTrack audTrack;
  protected static AudioRecord audRec;

  protected static FileOutputStream fOutStrForPlayer;


  /**
   * stopSocket and stopServerSocket close these but leave the fields set; closing an already
   * closed socket again has no effect.
   */
  protected static Socket sock;
  protected static ServerSocket serverSock;

  /**
   * Also marks whether the files are configured: setAudioFileConfig does its work only while
   * theFile is null, and the secondary thread's doIt and the exit path set it back to null.
   */
  protected static File theFile;
  protected static File theFileTwo;

  protected static byte[] serverByts;
  protected static byte[] bytsForPlayer;
  protected static byte[] bytsTalkCallInProgress = {97, 117, 100, 105, 111, 115, 101, 114, 118, 101, 114, 99, 108,
      105, 101, 110, 116, 111, 99, 117, 112, 97, 100, 111, 98, 117, 115, 121};
  //--------------------
  private Context myBaseContext;
  /**
   * Stored on this screen and on the helper object; toastMakeTextHandler uses the stored context,
   * so toasts work when requested through the helper.
   */
  private Activity myBaseActivity;
  /**
   * These view fields belong to each instance, unlike the static VideoView, PlayerView and player
   * fields, so onCreate stores each view here and again on the helper object, whose methods read
   * their own copies.
   */
  private TextView txtView, txtViewAudio;
  protected TextView txtViewNet;
  private EditText editIpAdrss, editPortIfError;
  private SwitchCompat toggle;
  private Button buttonServerColor, buttonClientColor, buttonRecPlayColor, buttonRecTimePlusColor;
  private Button buttonRecTimeMinusColor, buttonNet6Color, buttonNet7Color, buttonNet8Color;
  private Button buttonNet9Color, buttonSearchFindVideoColor;
  private ImageButton buttonSearchFindCallColor, buttonSendCallColor;
  private ImageButton buttonEndCallColor, buttonLoudCallColor;
  /**
   * Static, so the setter called on either object writes this one shared field.
   */
  protected static AudioManager myAudioManager;
  /**
   * Registered in onCreate with the GetContent contract; launching it with a MIME filter opens the
   * system content picker, and the chosen Uri, or null on cancel, goes to playChosenFile.
   */
  private ActivityResultLauncher<String> chooseFileIntent;
  //--------------------
  //The VideoView layout widget displays a video file. The MediaController
  //provides standard UI controls to start, pause, seek, fullscreen, and so on.
  static VideoView buttonSearchVideoView;
  /**
   * Static, like the VideoView above; it is anchored to the VideoView in the delayed setup block
   * of onCreate.
   */
  static MediaController medContrllrForVidView;
  //--------------------
  //ExoPlayer.
  //The PlayerView that shows the video played by the ExoPlayer.
  static PlayerView buttonSearchPlayerView;

  //The ExoPlayer that plays the chosen media file on the PlayerView.
  static ExoPlayer ePlayerForPlayerView;

  /**
   * Releases the current player, if any, and clears the static field; the two setter calls write
   * that same field. Until initializePlayer runs again, the getter returns null.
   */
  private void releasePlayer() {
    if(getMainAutoActivityExoPlayerForPlayerView() != null) {
      getMainAutoActivityExoPlayerForPlayerView().release();
      setMainAutoActivityExoPlayerForPlayerView(null);
      getMainAutoActivityObject().setMainAutoActivityExoPlayerForPlayerView(null);
    }
  }

  /**
   * Pausing keeps the player, its media and position, so playback can resume from the same point.
   */
  private void pausePlayer() {
    if(getMainAutoActivityExoPlayerForPlayerView() != null) {
      getMainAutoActivityExoPlayerForPlayerView().pause();
    }
  }

  /**
   * ExoPlayer.stop ends playback and frees media resources, but the player object stays usable and
   * can be prepared again.
   */
  private void stopPlayer() {
    if(getMainAutoActivityExoPlayerForPlayerView() != null) {
      getMainAutoActivityExoPlayerForPlayerView().stop();
    }
  }

  //Creates a new ExoPlayer and stores it on both activity objects.
  private void initializePlayer()
  {
    // Built with this screen as context; because the player field is static, both setter calls
    // below store the same player in one field.
    ExoPlayer player = new ExoPlayer.Builder(this).build();
    setMainAutoActivityExoPlayerForPlayerView(player);
    getMainAutoActivityObject().setMainAutoActivityExoPlayerForPlayerView(player);
  }

  //
  private void hidePlayerView() {
    // INVISIBLE keeps the PlayerView's space in the layout, unlike GONE; both calls reach the same
    // static view.
    getMainAutoActivityPlayerView().setVisibility(View.INVISIBLE);
    getMainAutoActivityObject().getMainAutoActivityPlayerView().setVisibility(View.INVISIBLE);
  }
  //
  private void showPlayerView() {
    getMainAutoActivityPlayerView().setVisibility(View.VISIBLE);
    getMainAutoActivityObject().getMainAutoActivityPlayerView().setVisibility(View.VISIBLE);
  }


  //_
  private void hideVideoViewAndPlusMinusButton()
  {
    // Both calls reach the same static VideoView, which stays in the layout but is not drawn.
    getMainAutoActivityVideoView().setVisibility(View.INVISIBLE);
    getMainAutoActivityObject().getMainAutoActivityVideoView().setVisibility(View.INVISIBLE);

    try {
      // The frame button is hidden and shrunk to a width of 1 px so it takes almost no room; a
      // missing view ends in the catch, which shows the message as a short toast.
      Button btnFram = findViewById(R.id.buttonFram);
      ViewGroup.LayoutParams lyParams = btnFram.getLayoutParams();
      btnFram.setVisibility(View.INVISIBLE);
      lyParams.width = 1;
      btnFram.setLayoutParams(lyParams);

    } catch (Exception e) {
      Toast.makeText(getBaseContext(), "Error hide: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }
  //_
  //--------------------
  //AudioManager.
  AudioManager getMainAutoActivityMyAudioManager() {
    return myAudioManager;
  }
  //
  void setMainAutoActivityMyAudioManager(AudioManager myAudioMan) {
    MainAutoActivity.myAudioManager = myAudioMan;
  }
  //--------------------
  Context getMainAutoActivityMyBaseContext() {
    return myBaseContext;
  }
  //
  void setMainAutoActivityMyBaseContext(Context context) {
    this.myBaseContext = context;
  }
  //--------------------
  Activity getMainAutoActivityMyBaseActivity() {
    return myBaseActivity;
  }
  //
  void setMainAutoActivityMyBaseActivity(Activity activity) {
    this.myBaseActivity = activity;
  }
  //--------------------
  //**************************************************************************** 
  private void doBrowseFile() {
    chooseFileIntent.launch("*/*");
  }
  //
  private void doBrowseFileAud() {
    chooseFileIntent.launch("audio/*");
  }
  //
  private void doBrowseFileVid() {
    chooseFileIntent.launch("video/*");
  }

  //Plays the file chosen by the user on the PlayerView.
  public void playChosenFile(boolean isResultOk, Uri data) {
    // False comes from a cancelled picker, whose Uri is null; nothing on screen changes in that
    // case.
    if (isResultOk) {
      try {
        // The VideoView is hidden and the PlayerView shown before the old player is released, and
        // the release comes before initializePlayer, so only one player holds decoder and audio
        // resources at a time.
        hideVideoViewAndPlusMinusButton();
        showPlayerView();

        releasePlayer();

        try {
          // The path text comes from FileUtils.getPath; a failure here has its own catch, so the
          // playback steps below still run.
          TextView textViewShowUrl = findViewById(R.id.textViewForVidView);
          textViewShowUrl.setText(FileUtils.getPath(getBaseContext(), data));

          textViewShowUrl.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } catch (Exception e) {
          Toast.makeText(getBaseContext(), "File: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        //ExoPlayer.
        try {
          // Each chosen file gets a fresh player, attached to the PlayerView before the media item
          // is set; prepare starts loading and play starts playback once it is ready.
          initializePlayer();

          getMainAutoActivityPlayerView().setPlayer(getMainAutoActivityExoPlayerForPlayerView());

          // Set the media source to be played.
          getMainAutoActivityExoPlayerForPlayerView().setMediaItem(MediaItem.fromUri(data));
          getMainAutoActivityExoPlayerForPlayerView().prepare();

          getMainAutoActivityExoPlayerForPlayerView().play();

          // The view is made to fill its parent's width; the keep-screen-on flag set below is
          // cleared later by doItForKeepScreenOnOff once nothing plays and no server or client is
          // on.
          getMainAutoActivityPlayerView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

          if (!getMainAutoActivityPlayerView().getKeepScreenOn()) {
            getMainAutoActivityPlayerView().setKeepScreenOn(true);
          }
        } catch (Exception exoPlay) {
          Toast.makeText(getBaseContext(), "Sorry. ExoPlayer: " + exoPlay.getMessage(), Toast.LENGTH_SHORT).show();
        }
      } catch (Exception e) {
          // This outer catch covers the hide, show and release steps before the two inner blocks.
          Toast.makeText(getBaseContext(), "Error: " + e, Toast.LENGTH_SHORT).show();
      }
    }
  }
  //**************************************************************************** 
  void setMainAutoActivityObject(MainAutoActivity mainAutoAct)
  {
    // In onCreate this is a second MainAutoActivity created with new and set to point at itself;
    // it is not started by the system, so its lifecycle methods do not run, and the helper classes
    // receive it through their own setMainAutoActivityObject calls.
    this.mainActObj = mainAutoAct;
  }
  
  MainAutoActivity getMainAutoActivityObject()
  {
    return mainActObj;
  }
  //--------------------
  void setThreadsFor255IpAddressAutoObject(ThreadsFor255IpAddressAuto tF255IpAuto)
  {
    // The five helper references tF255Ip, audRecPlay, audClient, audServer and audTCM are static
    // fields, so each setter writes one field shared by this screen and the helper object.
    this.tF255Ip = tF255IpAuto;
  }
  
  ThreadsFor255IpAddressAuto getThreadsFor255IpAddressAutoObject()
  {
    return tF255Ip;
  }
  //Variable is static.
  protected static ThreadsFor255IpAddressAuto tF255Ip;
  //--------------------
  void setAudioRecorderPlayerAutoObject(AudioRecorderPlayerAuto audRecPlayAuto)
  {
    this.audRecPlay = audRecPlayAuto;
  }
  
  AudioRecorderPlayerAuto getAudioRecorderPlayerAutoObject()
  {
    return audRecPlay;
  }
  //Variable is static.
  protected static AudioRecorderPlayerAuto audRecPlay;
  //--------------------
  void setAudioClientAutoObject(AudioClientAuto audClientAuto)
  {
    this.audClient = audClientAuto;
  }
  
  AudioClientAuto getAudioClientAutoObject()
  {
    return audClient;
  }
  //Variable is static.
  protected static AudioClientAuto audClient;
  //--------------------
  void setAudioServerAutoObject(AudioServerAuto audServerAuto)
  {
    this.audServer = audServerAuto;
  }
  
  AudioServerAuto getAudioServerAutoObject()
  {
    return audServer;
  }
  //Variable is static.
  protected static AudioServerAuto audServer;
  //--------------------
  void setAudioTalkCallModeAutoObject(AudioTalkCallModeAuto audTCMAuto)
  {
    this.audTCM = audTCMAuto;
  }
  
  AudioTalkCallModeAuto getAudioTalkCallModeAutoObject()
  {
    return audTCM;
  }
  //Variable is static.
  protected static AudioTalkCallModeAuto audTCM;
  //--------------------
  void setMainAutoActivityTxtView(TextView tv)
  {
    this.txtView = tv;
  }
  
  TextView getMainAutoActivityTxtView()
  {
    return txtView;
  }
  //--------------------
  void setMainAutoActivityTxtViewAudio(TextView tv)
  {
    this.txtViewAudio = tv;
  }
  
  TextView getMainAutoActivityTxtViewAudio()
  {
    return txtViewAudio;
  }
  //--------------------  
  void setMainAutoActivityTxtViewNet(TextView tv)
  {
    this.txtViewNet = tv;
  }
  
  TextView getMainAutoActivityTxtViewNet()
  {
    return txtViewNet;
  }
  //--------------------
  void setMainAutoActivityEditIpAdrss(EditText edIpAdrss)
  {
    this.editIpAdrss = edIpAdrss;
  }
  
  EditText getMainAutoActivityEditIpAdrss()
  {
    return editIpAdrss;
  }
  //--------------------
  void setMainAutoActivityEditPortIfError(EditText edPortIfError)
  {
    this.editPortIfError = edPortIfError;
  }
  
  EditText getMainAutoActivityEditPortIfError()
  {
    return editPortIfError;
  }
  //--------------------
  void setMainAutoActivityToggle(SwitchCompat mainAutoToggleCompat)
  {
    this.toggle = mainAutoToggleCompat;
  }
  
  SwitchCompat getMainAutoActivityToggle()
  {
    return toggle;
  }
  //--------------------
  void setMainAutoActivityButtonServerColor(Button btnServerColor)
  {
    this.buttonServerColor = btnServerColor;
  }
  
  Button getMainAutoActivityButtonServerColor()
  {
    return buttonServerColor;
  }
  //--------------------
  void setMainAutoActivityButtonClientColor(Button btnClientColor)
  {
    this.buttonClientColor = btnClientColor;
  }
  
  Button getMainAutoActivityButtonClientColor()
  {
    return buttonClientColor;
  }
  //--------------------
  void setMainAutoActivityButtonRecPlayColor(Button btnRecPlayColor)
  {
    this.buttonRecPlayColor = btnRecPlayColor;
  }
  
  Button getMainAutoActivityButtonRecPlayColor()
  {
    return buttonRecPlayColor;
  }
  //--------------------
  void setMainAutoActivityButtonRecTimePlusColor(Button btnRecTimePlusColor)
  {
    this.buttonRecTimePlusColor = btnRecTimePlusColor;
  }
  
  Button getMainAutoActivityButtonRecTimePlusColor()
  {
    return buttonRecTimePlusColor;
  }
  //--------------------
  void setMainAutoActivityButtonRecTimeMinusColor(Button btnRecTimeMinusColor)
  {
    this.buttonRecTimeMinusColor = btnRecTimeMinusColor;
  }
  
  Button getMainAutoActivityButtonRecTimeMinusColor()
  {
    return buttonRecTimeMinusColor;
  }
  //--------------------
  void setMainAutoActivityButtonSearchFindCallColor(ImageButton img_BtnSearchFindCallColor)
  {
    this.buttonSearchFindCallColor = img_BtnSearchFindCallColor;
  }
  
  ImageButton getMainAutoActivityButtonSearchFindCallColor()
  {
    return buttonSearchFindCallColor;
  }
  //--------------------
  void setMainAutoActivityButtonSendCallColor(ImageButton img_BtnSendCallColor)
  {
    this.buttonSendCallColor = img_BtnSendCallColor;
  }
  
  ImageButton getMainAutoActivityButtonSendCallColor()
  {
    return buttonSendCallColor;
  }
  //--------------------
  void setMainAutoActivityButtonEndCallColor(ImageButton img_BtnEndCallColor)
  {
    this.buttonEndCallColor = img_BtnEndCallColor;
  }
  
  ImageButton getMainAutoActivityButtonEndCallColor()
  {
    return buttonEndCallColor;
  }
  //--------------------
  void setMainAutoActivityButtonLoudCallColor(ImageButton img_BtnLoudCallColor)
  {
    this.buttonLoudCallColor = img_BtnLoudCallColor;
  }
  
  ImageButton getMainAutoActivityButtonLoudCallColor()
  {
    return buttonLoudCallColor;
  }
  //--------------------
  void setMainAutoActivityButtonNet6Color(Button btnNet6Color)
  {
    this.buttonNet6Color = btnNet6Color;
  }
  
  Button getMainAutoActivityButtonNet6Color()
  {
    return buttonNet6Color;
  }
  //--------------------
  void setMainAutoActivityButtonNet7Color(Button btnNet7Color)
  {
    this.buttonNet7Color = btnNet7Color;
  }
  
  Button getMainAutoActivityButtonNet7Color()
  {
    return buttonNet7Color;
  }
  //--------------------
  void setMainAutoActivityButtonNet8Color(Button btnNet8Color)
  {
    this.buttonNet8Color = btnNet8Color;
  }
  
  Button getMainAutoActivityButtonNet8Color()
  {
    return buttonNet8Color;
  }
  //--------------------
  void setMainAutoActivityButtonNet9Color(Button btnNet9Color)
  {
    this.buttonNet9Color = btnNet9Color;
  }
  
  Button getMainAutoActivityButtonNet9Color()
  {
    return buttonNet9Color;
  }
  //--------------------
  void setMainAutoActivityButtonSearchFindVideoColor(Button btnSFVideoColor)
  {
    this.buttonSearchFindVideoColor = btnSFVideoColor;
  }
  
  Button getMainAutoActivityButtonSearchFindVideoColor()
  {
    return buttonSearchFindVideoColor;
  }
  //--------------------
  void setMainAutoActivityVideoView(VideoView videoView)
  {
    this.buttonSearchVideoView = videoView;
  }
  
  VideoView getMainAutoActivityVideoView()
  {
    return buttonSearchVideoView;
  }
  //--------------------
  void setMainAutoActivityMedContrllrForVidView(MediaController medContrllrForVidView)
  {
    this.medContrllrForVidView = medContrllrForVidView;
  }
  
  MediaController getMainAutoActivityMedContrllrForVidView()
  {
    return medContrllrForVidView;
  }
  //--------------------
  //--------------------
  //ExoPlayer.
  void setMainAutoActivityPlayerView(PlayerView playerView)
  {
    this.buttonSearchPlayerView = playerView;
  }
  PlayerView getMainAutoActivityPlayerView()
  {
    return buttonSearchPlayerView;
  }
  void setMainAutoActivityExoPlayerForPlayerView(ExoPlayer exoPlayer)
  {
    this.ePlayerForPlayerView = exoPlayer;
  }
  ExoPlayer getMainAutoActivityExoPlayerForPlayerView()
  {
    return ePlayerForPlayerView;
  }
  //--------------------
  public void setAudioFileConfig()
  {
    //Only configured once, until theFile is reset.
    if(theFile == null)
    {
      // getExternalFilesDir can return null when shared storage is unavailable; the
      // getAbsolutePath calls below then throw into the catch.
      File parentDirectory = getExternalFilesDir(Environment.DIRECTORY_MUSIC);

      try
      {
        // new File only builds paths and creates nothing on disk; the two recording files and the
        // three path strings all point into the app's music directory, the last one to a separate
        // player file.
        theFile = new File(parentDirectory, "3GP_20200616th.3gp");
        //--------------------
        theFileTwo = new File(parentDirectory, "3GP_20201210th.3gp");
        recFileTwo = false;
        //--------------------
        audioPathInDevice = parentDirectory.getAbsolutePath() + "/3GP_20200616th.3gp";
        //---
        audioPathInDeviceTwo = parentDirectory.getAbsolutePath() + "/3GP_20201210th.3gp";
        //---
        audioPathInDeviceForPlayer = parentDirectory.getAbsolutePath() + "/3GP_ForPlayer_20200616th.3gp";
        //--------------------
        getAudioServerAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());

        if(getAudioServerAutoObject().mediaRecorderReady())
        {
          getAudioClientAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());

          if(getAudioClientAutoObject().mediaPlayerReady())
          {
            toastMessage = "AudioPathForPlayer: " + audioPathInDeviceForPlayer;

            toastMakeTextHandler();
          }
        }

        // Both flags are set once the block ends without an exception, whatever the two readiness
        // checks returned.
        errorSettingFileConfig = false;
        audioFileMediaReady = true;
      }
      catch(Exception e)
      {
        // With the flags flipped, the rec-play button reports the config error and calls this
        // method again on its next press.
        audioFileMediaReady = false;
        errorSettingFileConfig = true;
        toastMessage = " AudioFileConfig-Failure. ";
        toastMakeTextHandler();
      }
    }
  }
  //**************************************************************************** 
  //Constructor.
  public MainAutoActivity()
  {
  } 
  //--------------------
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_auto);

    // The permission request is asynchronous, so the rest of onCreate runs before the user
    // answers.
    ActivityCompat.requestPermissions(this, new String[]
    {android.Manifest.permission.RECORD_AUDIO}, 0);

    // The flag is static and is left true by an earlier exit, so it is cleared here before the
    // threads and listeners that check it are set up.
    stoppingActivity = false;

    // Every getMainAutoActivityObject call below and in the helpers relies on this object
    // existing, so it is created and pointed at itself before any other setup.
    setMainAutoActivityObject(mainActObj = new MainAutoActivity());
    mainActObj.setMainAutoActivityObject(mainActObj);

    // Each helper is created once per onCreate, stored in its static field and handed to the
    // helper object as well.
    setThreadsFor255IpAddressAutoObject(tF255Ip = new ThreadsFor255IpAddressAuto());
    getMainAutoActivityObject().setThreadsFor255IpAddressAutoObject(tF255Ip);

    setAudioRecorderPlayerAutoObject(audRecPlay = new AudioRecorderPlayerAuto());
    getMainAutoActivityObject().setAudioRecorderPlayerAutoObject(audRecPlay);

    setAudioClientAutoObject(audClient = new AudioClientAuto());
    getMainAutoActivityObject().setAudioClientAutoObject(audClient);

    setAudioServerAutoObject(audServer = new AudioServerAuto());
    getMainAutoActivityObject().setAudioServerAutoObject(audServer);

    setAudioTalkCallModeAutoObject(audTCM = new AudioTalkCallModeAuto());
    getMainAutoActivityObject().setAudioTalkCallModeAutoObject(audTCM);
    //--------------------
    //Getting the views and saving the references, also on the helper object.
    setMainAutoActivityTxtView(findViewById(R.id.textView)); //textView
    getMainAutoActivityObject().setMainAutoActivityTxtView(findViewById(R.id.textView));

    setMainAutoActivityTxtViewAudio(findViewById(R.id.textView3)); //textView3
    getMainAutoActivityObject().setMainAutoActivityTxtViewAudio(findViewById(R.id.textView3));

    setMainAutoActivityTxtViewNet(findViewById(R.id.textView4)); //textView4
    getMainAutoActivityObject().setMainAutoActivityTxtViewNet(findViewById(R.id.textView4));

    setMainAutoActivityEditIpAdrss(findViewById(R.id.editText)); //editText
    getMainAutoActivityObject().setMainAutoActivityEditIpAdrss(findViewById(R.id.editText));

    setMainAutoActivityEditPortIfError(findViewById(R.id.editText2)); //editText2
    getMainAutoActivityObject().setMainAutoActivityEditPortIfError(findViewById(R.id.editText2));

    setMainAutoActivityToggle(findViewById(R.id.switch1));
    getMainAutoActivityObject().setMainAutoActivityToggle(findViewById(R.id.switch1));
    //--------------------
    setMainAutoActivityButtonServerColor(findViewById(R.id.button));
    getMainAutoActivityObject().setMainAutoActivityButtonServerColor(findViewById(R.id.button));

    setMainAutoActivityButtonClientColor(findViewById(R.id.button2));
    getMainAutoActivityObject().setMainAutoActivityButtonClientColor(findViewById(R.id.button2));

    setMainAutoActivityButtonRecPlayColor(findViewById(R.id.button3));
    getMainAutoActivityObject().setMainAutoActivityButtonRecPlayColor(findViewById(R.id.button3));

    setMainAutoActivityButtonRecTimePlusColor(findViewById(R.id.button4));
    getMainAutoActivityObject().setMainAutoActivityButtonRecTimePlusColor(findViewById(R.id.button4));

    setMainAutoActivityButtonRecTimeMinusColor(findViewById(R.id.button5));
    getMainAutoActivityObject().setMainAutoActivityButtonRecTimeMinusColor(findViewById(R.id.button5));

    setMainAutoActivityButtonNet6Color(findViewById(R.id.button6));
    getMainAutoActivityObject().setMainAutoActivityButtonNet6Color(findViewById(R.id.button6));

    setMainAutoActivityButtonNet7Color(findViewById(R.id.button7));
    getMainAutoActivityObject().setMainAutoActivityButtonNet7Color(findViewById(R.id.button7));

    setMainAutoActivityButtonNet8Color(findViewById(R.id.button8));
    getMainAutoActivityObject().setMainAutoActivityButtonNet8Color(findViewById(R.id.button8));

    setMainAutoActivityButtonNet9Color(findViewById(R.id.button9));
    getMainAutoActivityObject().setMainAutoActivityButtonNet9Color(findViewById(R.id.button9));

    setMainAutoActivityButtonSearchFindCallColor(findViewById(R.id.imageButton2));
    getMainAutoActivityObject().setMainAutoActivityButtonSearchFindCallColor(findViewById(R.id.imageButton2));

    setMainAutoActivityButtonSendCallColor(findViewById(R.id.imageButton3));
    getMainAutoActivityObject().setMainAutoActivityButtonSendCallColor(findViewById(R.id.imageButton3));

    setMainAutoActivityButtonEndCallColor(findViewById(R.id.imageButton5));
    getMainAutoActivityObject().setMainAutoActivityButtonEndCallColor(findViewById(R.id.imageButton5));

    setMainAutoActivityButtonLoudCallColor(findViewById(R.id.imageButton6Loud));
    getMainAutoActivityObject().setMainAutoActivityButtonLoudCallColor(findViewById(R.id.imageButton6Loud));

    //AudioManager object.
    setMainAutoActivityMyAudioManager((AudioManager) getSystemService(Context.AUDIO_SERVICE));
    getMainAutoActivityObject().setMainAutoActivityMyAudioManager((AudioManager) getSystemService(Context.AUDIO_SERVICE));

    //AudioManager constants.
    myAudioManagerMODE_NORMAL = AudioManager.MODE_NORMAL;
    myAudioManagerMODE_IN_COMM = AudioManager.MODE_IN_COMMUNICATION;

    //MainAutoActivity references.
    setMainAutoActivityMyBaseContext(getBaseContext());
    getMainAutoActivityObject().setMainAutoActivityMyBaseContext(getBaseContext());

    setMainAutoActivityMyBaseActivity(MainAutoActivity.this);
    getMainAutoActivityObject().setMainAutoActivityMyBaseActivity(MainAutoActivity.this);

    //_
    setMainAutoActivityButtonSearchFindVideoColor(findViewById(R.id.imageButtonF));
    getMainAutoActivityObject().setMainAutoActivityButtonSearchFindVideoColor(findViewById(R.id.imageButtonF));

    setMainAutoActivityVideoView(findViewById(R.id.vidView));
    getMainAutoActivityObject().setMainAutoActivityVideoView(findViewById(R.id.vidView));

    // Created with this screen as context; it is attached to the VideoView 100 ms later in the
    // delayed video setup.
    MediaController medCntlr = new MediaController(this);
    setMainAutoActivityMedContrllrForVidView(medCntlr);
    getMainAutoActivityObject().setMainAutoActivityMedContrllrForVidView(medCntlr);

    //Getting the PlayerView to be able to set the ExoPlayer on it.
    setMainAutoActivityPlayerView(findViewById(R.id.player_view));
    getMainAutoActivityObject().setMainAutoActivityPlayerView(findViewById(R.id.player_view));

    // A player exists from the start, so the screen-on check can query it; the PlayerView stays
    // hidden until a file is chosen.
    initializePlayer();

    hidePlayerView();

    // On each fullscreen toggle the PlayerView height switches between filling its parent and
    // wrapping its content, and the root background becomes black in fullscreen and rgb(248, 248,
    // 248) otherwise, deferred by a post to the main looper.
    getMainAutoActivityPlayerView().setFullscreenButtonClickListener(isFullscreenOn -> {
      Handler handler = new Handler(Looper.getMainLooper());

      if (isFullscreenOn) {
        getWindow().getDecorView().setVisibility(View.VISIBLE);
        getMainAutoActivityPlayerView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        handler.post(() -> {
          findViewById(R.id.mainAutoAudSrvCli).setBackgroundColor(Color.BLACK);
        });
      } else {
        getWindow().getDecorView().setVisibility(View.VISIBLE);
        getMainAutoActivityPlayerView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        handler.post(() -> {
          findViewById(R.id.mainAutoAudSrvCli).setBackgroundColor(Color.rgb(248, 248, 248));
        });
      }
    });
    //_

    KeepScreenOnOffHandlerObj0.postDelayed(this::doItForKeepScreenOnOff, 10000);

    //Back button callback.
    onBackPressedCallback =
        new OnBackPressedCallback(true /* enabled by default */) {
      // Runs on the main thread and only raises a flag; the real-time thread shows the dialog on
      // its next cycle.
      @Override
      public void handleOnBackPressed() {
        // Handle the back button event
        onBackPressedCallbackOn = true;
      }
    };
    // Because this screen is passed as lifecycle owner, the dispatcher removes the callback when
    // the screen is destroyed.
    getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    //File picker.
    chooseFileIntent = registerForActivityResult(
        new ActivityResultContracts.GetContent(),
        new ActivityResultCallback<Uri>() {
          @Override
          public void onActivityResult(Uri result) {
            // A null result means the picker was cancelled, which playChosenFile treats as not OK.
            playChosenFile(result != null, result);
          }
        });

    //--------------------
    //Runs on the main thread.
    new Handler(Looper.getMainLooper()).post(() ->
    {
      // This block runs after onCreate returns; the check skips the whole setup if the exit path
      // has already begun.
      if(!stoppingActivity)
      {
        // Clearing both flags just before the start call makes it start a new secondary thread
        // even when an earlier run left the started flag set; that thread's doIt then resets
        // shared state and starts the real-time thread.
        buttonMainAutoActivitySecondaryThreadOn = false;
        mainAActivitySTStarted = false;

        startMainAutoActivitySecondaryThread();

        // The on branch re-enables recording and asks for a search-find-call; the off branch
        // either hands a running talk call to the real-time thread or resets the server, client,
        // call and NetX state at once.
        getMainAutoActivityToggle().setOnCheckedChangeListener((buttonView, isChecked) ->
        {
          if(stoppingActivity)
          {
            return;
          }

          if(isChecked)
          {
            // The real-time thread turns startSearchFindCallButtonAuto into
            // searchFindCallButtonAuto through a main-thread post and runs the search on a later
            // cycle.
            switchOn = true;
            toggleSwitchWasOn = true;
            stopRecPlay = false;
            startSearchFindCallButtonAuto = true;

            toggleMessage = "Switch Reset On";
          }
          else
          {
            // During a talk call the switch-off only raises
            // endTalkCallClientServerToggleSwitchAuto; the real-time thread then turns the switch
            // back on and ends the call, so the reset below is skipped.
            if(talkCallModeOn)
            {
              endTalkCallClientServerToggleSwitchAuto = true;
            }
            else
            {
              switchOn = false;
              clientOn = false;
              // buttonColorHandler reads the flags when its post runs, so each flag is cleared
              // before its colour call: code 2 is the client button, code 1 the server button.
              buttonColorHandler(2);

              serverOn = false;
              buttonColorHandler(1);

              // The real-time thread closes the sockets through toggleSwitchStopSocketsHandler,
              // about 1 s later on the main thread.
              toggleSwitchStopSocketsAuto = true;
              if(toggleSwitchWasOn)
              {
                toggleSwitchWasOn = false;

                setWlan0InetHostAddressAuto = true;
              }

              // Clearing the four error flags lets the next rec-play press after the switch comes
              // back on request a recording directly instead of running the switch reset sequence.
              stopRecPlay = true;
              errorRecorder = false;
              errorRecording = false;
              errorPlayer = false;
              errorPlaying = false;

              talkCallModeOn = false;
              adrssTalkCallMode = " ";
              callingOn = false;

              allowCall = false;
              allowingOn = false;
              adrssTCMReset = false;
              portTCMReset = false;

              // Codes 7, 8 and 14 repaint the send-call, end-call and loud-call buttons after
              // their flags are cleared.
              buttonSendCallOn = false;
              buttonColorHandler(7);
              //--------------------
              buttonEndCallOn = false;
              buttonColorHandler(8);
              //--------------------
              //LoudCall.
              buttonLoudCallOn = false;
              buttonColorHandler(14);

              // With buttonNetOn cleared a NetX press is accepted again, and clearing
              // startCButtonNetX drops any NetX start still pending.
              buttonNetOn = false;
              adrssBttNXReset = false;
              portBttNXReset = false;
              startCButtonNetX = false;
            }

            toggleMessage = "Switch Reset Off";
          }

          // The label changes 1 s later and reads toggleMessage then, so a quick on-off pair shows
          // only the second message.
          toggleSwitchSetTextHandler(); //Between "Switch Reset On" and "Switch Reset Off".
        });

        //--------------------
        getMainAutoActivityButtonRecTimePlusColor().setOnClickListener(view ->
        {
          // Each of these buttons first checks the switch, which shows a toast and does nothing
          // when it is off, then hands the recorder helper the helper object and starts its
          // one-recording thread.
          if(switchToggleOn())
          {
            getAudioRecorderPlayerAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
            getAudioRecorderPlayerAutoObject().startTakeOneRecordingThread();

            // Plus and minus exclude each other: a press is ignored while either request is
            // pending, so only one rec-time change is queued at a time.
            if(!recTimePlusOn && !recTimeMinusOn)
            {
              recTimePlusOn = true;
              setRecTime = true;
            }
          }
        });
        //--------------------
        getMainAutoActivityButtonRecTimeMinusColor().setOnClickListener(view ->
        {
          if(switchToggleOn())
          {
            getAudioRecorderPlayerAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
            getAudioRecorderPlayerAutoObject().startTakeOneRecordingThread();

            if(!recTimeMinusOn && !recTimePlusOn)
            {
              recTimeMinusOn = true;
              setRecTime = true;
            }
          }
        });
        //--------------------
        getMainAutoActivityButtonNet6Color().setOnClickListener(view ->
        {
          if(switchToggleOn())
          {
            getAudioRecorderPlayerAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
            getAudioRecorderPlayerAutoObject().startTakeOneRecordingThread();

            // Buttons 6 to 9 map to indices 0 to 3 of adrssButtonNetX and portButtonNetX.
            startClientFromButtonNetX(0);
          }
        });
        //--------------------
        getMainAutoActivityButtonNet7Color().setOnClickListener(view ->
        {
          if(switchToggleOn())
          {
            getAudioRecorderPlayerAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
            getAudioRecorderPlayerAutoObject().startTakeOneRecordingThread();

            startClientFromButtonNetX(1);
          }
        });
        //--------------------
        getMainAutoActivityButtonNet8Color().setOnClickListener(view ->
        {
          if(switchToggleOn())
          {
            getAudioRecorderPlayerAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
            getAudioRecorderPlayerAutoObject().startTakeOneRecordingThread();

            startClientFromButtonNetX(2);
          }
        });
        //--------------------
        getMainAutoActivityButtonNet9Color().setOnClickListener(view ->
        {
          if(switchToggleOn())
          {
            getAudioRecorderPlayerAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
            getAudioRecorderPlayerAutoObject().startTakeOneRecordingThread();

            startClientFromButtonNetX(3);
          }
        });
        //--------------------
        getMainAutoActivityButtonRecPlayColor().setOnClickListener(view ->
        {
          if(switchToggleOn())
          {
            getAudioRecorderPlayerAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
            getAudioRecorderPlayerAutoObject().startTakeOneRecordingThread();

            // The file configuration is retried on each press until it succeeds.
            if(!audioFileMediaReady)
            {
              setAudioFileConfig();
            }

            // While a rec-play cycle is on, further presses do nothing; recPlayOn is released
            // below on every path that does not request a recording.
            if(!recPlayOn)
            {
              recPlayOn = true;

              if(!errorSettingFileConfig && audioFileMediaReady)
              {
                if(!serverOn && !clientOn)
                {
                  // With no recorder or player error, setting takeOneRec while takeOneRecGood is
                  // false asks the one-recording thread for a single recording.
                  if(!errorRecorder && !errorPlayer)
                  {
                    stopRecPlay = false;
                    takeOneRecGood = false;
                    takeOneRec = true;
                  }
                  else
                  {
                    //_
                    //Resets the switch before recording again.
                    new Handler(Looper.getMainLooper()).post(() ->
                    {
                      // After an earlier error the switch is turned off, which runs the listener's
                      // reset and clears the error flags, turned on 2 s later, and the recording
                      // is requested 2 s after that, about 4 s in all.
                      toggleSwitchOFFHandler();

                      new Handler(Looper.getMainLooper()).postDelayed(() ->
                      {
                        toggleSwitchONHandler();

                        new Handler(Looper.getMainLooper()).postDelayed(() ->
                        {
                          takeOneRecGood = false;
                          takeOneRec = true;
                        }, 2000);
                      }, 2000);
                    });
                    //_
                  }
                }
                else
                {
                  // Recording is refused while a server or client runs; the toast says how to stop
                  // it and recPlayOn is released.
                  if(serverOn)
                  {
                    toastMessage = " Press SERVER 2x to STOP it ";
                    toastMakeTextHandler();
                  }
                  else if(clientOn)
                  {
                    toastMessage = " Press CLIENT 2x to STOP it ";
                    toastMakeTextHandler();
                  }

                  recPlayOn = false;
                }
              }
              else
              {
                recPlayOn = false;
                // The message lists the four flags, so the failing step can be read from the
                // screen.
                messageAudio = " Sorry, error RP. AudioConfig (audFMReady " + audioFileMediaReady + ") (erPlay " + errorPlayer + ") (erRec " + errorRecorder + ") (erSetFConf " + errorSettingFileConfig + ") ";
                textViewAudioHandler();
              }
            }
          }
        });
        //--------------------
        getMainAutoActivityButtonSearchFindCallColor().setOnClickListener(view ->
        {
          // These four image buttons only raise a flag; the real-time thread calls the talk-call
          // helper on its next cycle, normally within about 100 ms.
          searchFindCallButtonAuto = true;
        });
        //--------------------
        getMainAutoActivityButtonSendCallColor().setOnClickListener(view ->
        {
          sendCallButtonAuto = true;
        });
        //--------------------
        getMainAutoActivityButtonEndCallColor().setOnClickListener(view ->
        {
          endCallButtonAuto = true;
        });
        //--------------------
        getMainAutoActivityButtonLoudCallColor().setOnClickListener(view ->
        {
          loudCallButtonAuto = true;
        });
        //--------------------
        toggleSwitchONHandler();
      }
    });
    //--------------------
    //_
    //Plays the bundled video on the VideoView.
    new Handler(Looper.getMainLooper()).postDelayed(() ->
    {
      // Runs 100 ms after onCreate and loads the bundled raw video by its resource Uri, with the
      // media controller anchored to the VideoView.
      getMainAutoActivityVideoView().setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.audsrvrclnt20250221st1by1cutfasterff));
      getMainAutoActivityVideoView().setMediaController(getMainAutoActivityMedContrllrForVidView());
      getMainAutoActivityMedContrllrForVidView().setAnchorView(getMainAutoActivityVideoView());

      getMainAutoActivityVideoView().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          // Playback starts as soon as the video is prepared.
          getMainAutoActivityVideoView().start();

          new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Any exception while reading the display metrics or casting the layout parameters to
            // the FrameLayout type is shown as a short toast.
            try
            {
              DisplayMetrics disp = new DisplayMetrics();

              getWindowManager().getDefaultDisplay().getMetrics(disp);

              FrameLayout.LayoutParams layParam = (FrameLayout.LayoutParams) getMainAutoActivityVideoView().getLayoutParams();
            } catch (Exception e) {
              Toast.makeText(getMainAutoActivityMyBaseContext(), "Sorry, " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
          }, 10);
        }
      });
    //_
    }, 100);
  }

  //_
  protected void buttonColorHandler(int buttonCode)
  {
    // Each code posts a colour update to the main thread that reads the flags when it runs;
    // several codes also post a later update that restores a resting colour, and codes outside 1
    // to 14 do nothing.
    Handler buttonColorMainActivityHandlerObj = new Handler(Looper.getMainLooper());

    // Server text is rgb(0, 216, 0) in talk-call mode, rgb(216, 27, 96) for a plain server and
    // black when off; in talk-call mode a second check 500 ms later shows serverOnForTalkCallMode
    // instead.
    if(buttonCode == 1)
    {
      buttonColorMainActivityHandlerObj.post(()-> {
        if(serverOn)
        {
          if(talkCallModeOn)
          {
            getMainAutoActivityButtonServerColor().setTextColor(Color.rgb(0, 216, 0));
          }
          else
          {
            getMainAutoActivityButtonServerColor().setTextColor(Color.rgb(216, 27, 96));
          }
        }
        else
        {
          getMainAutoActivityButtonServerColor().setTextColor(Color.rgb(0, 0, 0));
        }
      });

      if(talkCallModeOn)
      {
        buttonColorMainActivityHandlerObj.postDelayed(()-> {
          if(serverOnForTalkCallMode)
          {
            getMainAutoActivityButtonServerColor().setTextColor(Color.rgb(0, 216, 0));
          }
          else
          {
            getMainAutoActivityButtonServerColor().setTextColor(Color.rgb(0, 0, 0));
          }
        }, 500);
      }
    }
    else if(buttonCode == 2)
    {
      // Same scheme as code 1 for the client button, with clientOnForTalkCallMode deciding the
      // colour 500 ms later in talk-call mode.
      buttonColorMainActivityHandlerObj.post(()-> {
        if(clientOn)
        {
          if(talkCallModeOn)
          {
            getMainAutoActivityButtonClientColor().setTextColor(Color.rgb(0, 216, 0));
          }
          else
          {
            getMainAutoActivityButtonClientColor().setTextColor(Color.rgb(216, 27, 96));
          }
        }
        else
        {
          getMainAutoActivityButtonClientColor().setTextColor(Color.rgb(0, 0, 0));
        }
      });

      if(talkCallModeOn)
      {
        buttonColorMainActivityHandlerObj.postDelayed(()-> {
          if(clientOnForTalkCallMode)
          {
            getMainAutoActivityButtonClientColor().setTextColor(Color.rgb(0, 216, 0));
          }
          else
          {
            getMainAutoActivityButtonClientColor().setTextColor(Color.rgb(0, 0, 0));
          }
        }, 500);
      }
    }
    else if(buttonCode == 3)
    {
      // Codes 3 and 4 both colour the rec-play text, rgb(216, 0, 0) for 3 and rgb(0, 216, 0) for 4
      // while recPlayOn, and black otherwise.
      buttonColorMainActivityHandlerObj.post(()-> {
        if(recPlayOn)
        {
          getMainAutoActivityButtonRecPlayColor().setTextColor(Color.rgb(216, 0, 0));
        }
        else
        {
          getMainAutoActivityButtonRecPlayColor().setTextColor(Color.rgb(0, 0, 0));
        }
      });
    }
    else if(buttonCode == 4)
    {
      buttonColorMainActivityHandlerObj.post(()-> {
        if(recPlayOn)
        {
          getMainAutoActivityButtonRecPlayColor().setTextColor(Color.rgb(0, 216, 0));
        }
        else
        {
          getMainAutoActivityButtonRecPlayColor().setTextColor(Color.rgb(0, 0, 0));
        }
      });
    }
    else if(buttonCode == 5)
    {
      // Codes 5 and 6 mark the plus and minus buttons red while their rec-time request is pending.
      buttonColorMainActivityHandlerObj.post(()-> {
        if(recTimePlusOn)
        {
          getMainAutoActivityButtonRecTimePlusColor().setTextColor(Color.rgb(216, 0, 0));
        }
        else
        {
          getMainAutoActivityButtonRecTimePlusColor().setTextColor(Color.rgb(0, 0, 0));
        }
      });
    }
    else if(buttonCode == 6)
    {
      buttonColorMainActivityHandlerObj.post(()-> {
        if(recTimeMinusOn)
        {
          getMainAutoActivityButtonRecTimeMinusColor().setTextColor(Color.rgb(216, 0, 0));
        }
        else
        {
          getMainAutoActivityButtonRecTimeMinusColor().setTextColor(Color.rgb(0, 0, 0));
        }
      });
    }
    //--------------------
    else if(buttonCode == 7)
    {
      //ImageButtons use the background color.
      buttonColorMainActivityHandlerObj.post(()-> {
        if(callingOn)
        {
          getMainAutoActivityButtonSendCallColor().setBackgroundColor(Color.rgb(0, 0, 216));
        }
        else
        {
          if(talkCallModeOn)
          {
            getMainAutoActivityButtonSendCallColor().setBackgroundColor(Color.rgb(0, 216, 0));
          }
          else
          {
            getMainAutoActivityButtonSendCallColor().setBackgroundColor(Color.rgb(0, 87, 75));
          }
        }
      });

      // The delay is chosen when the method is called, 500 ms while calling and 1000 ms otherwise,
      // but the restoring colour is chosen when the delayed post runs, from talkCallModeOn at that
      // moment.
      long delay = 1000;

      if(callingOn)
      {
        delay = 500;
      }

      buttonColorMainActivityHandlerObj.postDelayed(()-> {
        if(talkCallModeOn)
        {
          getMainAutoActivityButtonSendCallColor().setBackgroundColor(Color.rgb(0, 216, 0));
        }
        else
        {
          getMainAutoActivityButtonSendCallColor().setBackgroundColor(Color.rgb(0, 133, 119));
        }
      }, delay);
    }
    //--------------------
    else if(buttonCode == 8)
    {
      buttonColorMainActivityHandlerObj.post(()-> {
        if(callingOn)
        {
          getMainAutoActivityButtonEndCallColor().setBackgroundColor(Color.rgb(0, 0, 216));
        }
        else
        {
          if(talkCallModeOn)
          {
            getMainAutoActivityButtonEndCallColor().setBackgroundColor(Color.rgb(216, 0, 0));
          }
          else
          {
            getMainAutoActivityButtonEndCallColor().setBackgroundColor(Color.rgb(0, 87, 75));
          }
        }
      });

      // Unlike send-call, end-call returns to rgb(0, 133, 119) after 1 s whatever the flags are.
      buttonColorMainActivityHandlerObj.postDelayed(()-> {
        getMainAutoActivityButtonEndCallColor().setBackgroundColor(Color.rgb(0, 133, 119));
      }, 1000);
    }
    //--------------------
    // SearchFindCall.
    else if(buttonCode == 9)
    {
      buttonColorMainActivityHandlerObj.post(()-> {
        if(searchingOn)
        {
          getMainAutoActivityButtonSearchFindCallColor().setBackgroundColor(Color.rgb(0, 216, 0));
        }
        else
        {
          getMainAutoActivityButtonSearchFindCallColor().setBackgroundColor(Color.rgb(0, 87, 75));
        }
      });

      // While searching, the highlight lasts 50 ms; otherwise the resting colour returns after 500
      // ms.
      long delay = 500;

      if(searchingOn)
      {
        delay = 50;
      }

      buttonColorMainActivityHandlerObj.postDelayed(()-> {
        getMainAutoActivityButtonSearchFindCallColor().setBackgroundColor(Color.rgb(0, 133, 119));
      }, delay);
    }
    //--------------------
    // NetX.
    else if(buttonCode == 10)
    {
      // Codes 10 to 13 colour the text of NetX buttons 6 to 9 while buttonNetOn is true and black
      // otherwise.
      buttonColorMainActivityHandlerObj.post(()-> {
        if(buttonNetOn)
        {
          getMainAutoActivityButtonNet6Color().setTextColor(Color.rgb(216, 27, 96));
        }
        else
        {
          getMainAutoActivityButtonNet6Color().setTextColor(Color.rgb(0, 0, 0));
        }
      });
    }
    else if(buttonCode == 11)
    {
      buttonColorMainActivityHandlerObj.post(()-> {
        if(buttonNetOn)
        {
          getMainAutoActivityButtonNet7Color().setTextColor(Color.rgb(216, 27, 96));
        }
        else
        {
          getMainAutoActivityButtonNet7Color().setTextColor(Color.rgb(0, 0, 0));
        }
      });
    }
    else if(buttonCode == 12)
    {
      buttonColorMainActivityHandlerObj.post(()-> {
        if(buttonNetOn)
        {
          getMainAutoActivityButtonNet8Color().setTextColor(Color.rgb(216, 27, 96));
        }
        else
        {
          getMainAutoActivityButtonNet8Color().setTextColor(Color.rgb(0, 0, 0));
        }
      });
    }
    else if(buttonCode == 13)
    {
      buttonColorMainActivityHandlerObj.post(()-> {
        if(buttonNetOn)
        {
          getMainAutoActivityButtonNet9Color().setTextColor(Color.rgb(216, 27, 96));
        }
        else
        {
          getMainAutoActivityButtonNet9Color().setTextColor(Color.rgb(0, 0, 0));
        }
      });
    }
    // LoudCall.
    else if(buttonCode == 14)
    {
      buttonColorMainActivityHandlerObj.post(()-> {
        // Loud-call turns green only when talk-call mode and loud-call are both on; the second
        // check 1 s later repeats the test and falls back to rgb(0, 133, 119).
        if((talkCallModeOn) && (buttonLoudCallOn))
        {
          getMainAutoActivityButtonLoudCallColor().setBackgroundColor(Color.rgb(0, 216, 0));
        }
        else
        {
          getMainAutoActivityButtonLoudCallColor().setBackgroundColor(Color.rgb(0, 87, 75));
        }
      });

      buttonColorMainActivityHandlerObj.postDelayed(()-> {
        if((talkCallModeOn) && (buttonLoudCallOn))
        {
          getMainAutoActivityButtonLoudCallColor().setBackgroundColor(Color.rgb(0, 216, 0));
        }
        else
        {
          getMainAutoActivityButtonLoudCallColor().setBackgroundColor(Color.rgb(0, 133, 119));
        }
      }, 1000);
    }
  }
  //
  protected void textViewHandler()
  {
    (new Handler(Looper.getMainLooper())).post(()-> getMainAutoActivityTxtView().setText(message));
  }
  //
  protected void textViewAudioHandler()
  {
    new Handler(Looper.getMainLooper()).post(()->
    {
      // Copying the main text view's colours undoes the green or red that the PLAY and RECORD
      // variants below set.
      getMainAutoActivityTxtViewAudio().setTextColor(getMainAutoActivityTxtView().getTextColors());
      getMainAutoActivityTxtViewAudio().setText(messageAudio);
    });
  }
  //
  protected void textViewAudioPLAYHandler()
  {
    new Handler(Looper.getMainLooper()).post(()->
    {
      // The PLAY variant shows messageAudio in green and the RECORD variant below shows it in red.
      getMainAutoActivityTxtViewAudio().setTextColor(Color.rgb(0, 216, 0));
      getMainAutoActivityTxtViewAudio().setText(messageAudio);
    });
  }
  //
  protected void textViewAudioRECORDHandler()
  {
    new Handler(Looper.getMainLooper()).post(()->
    {
      getMainAutoActivityTxtViewAudio().setTextColor(Color.rgb(216, 0, 0));
      getMainAutoActivityTxtViewAudio().setText(messageAudio);
    });
  }
  //
  protected void textViewNetHandler()
  {
    (new Handler(Looper.getMainLooper())).post(()-> getMainAutoActivityTxtViewNet().setText(messageNet));
  }
  //
  //_
  //Stores the talk call address on the next NetX button.
  protected void setButtonNetTextHandler()
  {
    (new Handler(Looper.getMainLooper())).post(()->
    {
      // The counter rises inside the post on the main thread; calls 1 to 4 fill slots 0 to 3 in
      // turn with the current talk-call address and port. For example the third call gives 3,
      // writes slot 2, labels button 8 and uses colour code 12; from the fifth call on, the
      // default case changes nothing.
      messageNetButtonLast++;

      switch(messageNetButtonLast) {
        case 1:
          adrssButtonNetX[0] = adrssTalkCallMode;
          portButtonNetX[0] = portTalkCallMode;

          getMainAutoActivityButtonNet6Color().setText(adrssButtonNetX[0]);
          buttonColorHandler(10);
          break;

        case 2:
          adrssButtonNetX[1] = adrssTalkCallMode;
          portButtonNetX[1] = portTalkCallMode;

          getMainAutoActivityButtonNet7Color().setText(adrssButtonNetX[1]);
          buttonColorHandler(11);
          break;

        case 3:
          adrssButtonNetX[2] = adrssTalkCallMode;
          portButtonNetX[2] = portTalkCallMode;

          getMainAutoActivityButtonNet8Color().setText(adrssButtonNetX[2]);
          buttonColorHandler(12);
          break;

        case 4:
          adrssButtonNetX[3] = adrssTalkCallMode;
          portButtonNetX[3] = portTalkCallMode;

          getMainAutoActivityButtonNet9Color().setText(adrssButtonNetX[3]);
          buttonColorHandler(13);
          break;

        default:
          break;
      }
    });
  }
  //_
  protected void textViewNetAPPENDHandler()
  {
    // Appends messageNet to the net text instead of replacing it.
    new Handler(Looper.getMainLooper()).post(()-> getMainAutoActivityTxtViewNet().append(messageNet));
  }
  //--------------------
  protected void toastMakeTextHandler()
  {
    // toastMessage is read when the post runs, so two quick calls with different messages can both
    // show the second one.
    new Handler(Looper.getMainLooper()).post(()-> Toast.makeText(getMainAutoActivityMyBaseContext(), toastMessage, Toast.LENGTH_LONG).show());
  }
  //--------------------
  void actionBarHideShowHandler(int actionBarValue)
  {
    Handler handler = new Handler(Looper.getMainLooper());

    // Only the flag changes, 1 s after the call: 1 marks the bar hidden, 2 marks it shown, and
    // other values do nothing.
    if(actionBarValue == 1)
    {
      handler.postDelayed(() ->
      {
        actionBarIsHidden = true;
      }, 1000);
    }
    else if(actionBarValue == 2)
    {
      handler.postDelayed(() ->
      {
        actionBarIsHidden = false;
      }, 1000);
    }
  }
  //--------------------
  //--------------------
  //Boolean myAudioManagerModeNormalOn; myAudioManagerModeInCommOn.
  protected void myAudioManagerModeNormalHandler()
  {
    new Handler(Looper.getMainLooper()).post(()->
    {
      // Both flags change even when setMode throws, since the exception is ignored.
      myAudioManagerModeNormalOn = true;

      try
      {
        getMainAutoActivityMyAudioManager().setMode(myAudioManagerMODE_NORMAL);
      }catch(Exception e)
      {}

      myAudioManagerModeInCommOn = false;
    });
  }
  //
  protected void myAudioManagerModeInCommHandler()
  {
    new Handler(Looper.getMainLooper()).post(()->
    {
      myAudioManagerModeInCommOn = true;

      try
      {
        getMainAutoActivityMyAudioManager().setMode(myAudioManagerMODE_IN_COMM);
      }catch(Exception e)
      {}

      myAudioManagerModeNormalOn = false;
    });
  }
  //----------
  //myAudioManagerWiredHeadsetOn.
  protected void myAudioManagerWiredHeadsetOnHandler()
  {
    new Handler(Looper.getMainLooper()).post(()->
    {
      try
      {
        // When the query throws, the flag keeps its previous value.
        myAudioManagerWiredHeadsetOn = getMainAutoActivityMyAudioManager().isWiredHeadsetOn();
      }catch(Exception e)
      {}
    });
  }
  //--------------------
  //toggleSwitchON, OFF & SetText handlers.
  protected void toggleSwitchOFFHandler()
  {
    // setChecked runs the toggle listener only when the checked state actually changes.
    new Handler(Looper.getMainLooper()).post(()-> getMainAutoActivityToggle().setChecked(false));
  }
  //
  protected void toggleSwitchONHandler()
  {
    new Handler(Looper.getMainLooper()).post(()-> getMainAutoActivityToggle().setChecked(true));
  }
  //
  protected void toggleSwitchSetTextHandler()
  {
    new Handler(Looper.getMainLooper()).postDelayed(()-> getMainAutoActivityToggle().setText(toggleMessage), 1000);
  }
  //--------------------
  //--------------------
  protected void toggleSwitchStopSocketsHandler()
  {
    // After 1 s the listening socket is closed first, then the connected one.
    new Handler(Looper.getMainLooper()).postDelayed(()-> {
      stopServerSocket();
      stopSocket();
    }, 1000);
  }
  protected void toggleSwitchStartServerHandler()
  {
    // serverButton only raises serverButtonAuto, so the server helper runs on the real-time thread
    // about 1 s later, plus one cycle.
    new Handler(Looper.getMainLooper()).postDelayed(()-> serverButton(getMainAutoActivityButtonServerColor()), 1000);
  }
  protected void setWlan0InetHostAddressHandler()
  {
    new Handler(Looper.getMainLooper()).post(()-> setWlan0InetHostAddress());
  }
  protected void startSearchFindCallButtonHandler()
  {
    // The flag is set from the main thread and picked up by the real-time thread on a later cycle.
    new Handler(Looper.getMainLooper()).post(()-> searchFindCallButtonAuto = true);
  }
  protected void setAudioFileConfigHandler()
  {
    // Runs after 1 s and does nothing while theFile is already set.
    new Handler(Looper.getMainLooper()).postDelayed(this::setAudioFileConfig, 1000);
  }
  protected void setAdmobFirebaseHandler()
  {
    new Handler(Looper.getMainLooper()).post(()-> {
    });
  }
  //--------------------
  //--------------------
  //Resets the shared state once and then starts the real time thread.
  public class MainAutoActivitySecondaryThread implements Runnable
  {
    public MainAutoActivitySecondaryThread()
    {
    }
    //--------------------
    @Override
    public void run()
    {
      // The loop polls once a second. doIt clears the request flag, so each
      // startMainAutoActivitySecondaryThread call leads to one doIt. The loop ends when
      // mainAActivitySTStarted turns false or stoppingActivity turns true.
      while(mainAActivitySTStarted && !stoppingActivity)
      {
        if(buttonMainAutoActivitySecondaryThreadOn)
        {
          doIt();
        }
        else
        {
          pauseInMilliSecond(1000);
        }
      }
    }
    //
    private void doIt()
    {
      // Returns every shared static flag and value to its start state before the real-time thread
      // starts; it runs once for each startMainAutoActivitySecondaryThread request.
      tStarted = false;
      tSStarted = false;
      serverOn = false;
      clientOn = false;
      switchOn = false;
      //--------------------
      tTakeORStarted = false;
      takeOneRec = false;

      errorRecorder = false;
      errorPlayer = false;
      errorSettingFileConfig = false;
      errorRecording = false;
      errorPlaying = false;

      recPlayOn = false;
      playerDone = false;
      audioFileMediaReady = false;
      stopRecPlay = false;
      mediaPlayerIsLooping = false;
      pauseLoopingGlobal = false;
      // theFile is cleared so the setAudioFileConfigHandler call below sets the files up again.
      theFile = null;
      serverBytsGood = false;
      sameBytsDetected = false;
      recTime = 4;
      recTimePlusOn = false;
      recTimeMinusOn = false;
      setRecTime = false;

      stopClient = 0;
      stopServer = 0;
      bytsForPlayerGood = false;
      talkCallModeOn = false;
      adrssTalkCallMode = " ";
      callingOn = false;
      allowCall = false;
      tTalkCallMStarted = false;

      buttonSendCallOn = false;
      buttonEndCallOn = false;
      buttonLoudCallOn = false;
      tSendCStarted = false;
      tEndCStarted = false;

      buttonSearchFindCallOn = false;
      tSearchFCStarted = false;
      searchingOn = false;
      ipAdrssFromWlan0IHAdrssGood = false;
      ipAdrssFromWlan0IHAdrssDone = false;
      searchFindNetFailure = false;

      serverOnForTalkCallMode = false;
      clientOnForTalkCallMode = false;
      adrssActiveConnection = "";
      portActiveConnection = 0;
      allowingOn = false;
      adrssTCMReset = false;
      portTCMReset = false;

      tWIHAStarted = false;
      wIHAddressOn = false;
      ipAdrssFromWlan0IHAdrss = "";

      buttonNetOn = false;
      // The NetX target goes back to the loopback address and port 5000, the same as the array
      // defaults.
      ipAdrssFromButtonNetX = "127.0.0.1";
      portFromButtonNetX = 5000;
      adrssBttNXReset = false;
      portBttNXReset = false;
      //--------------------
      setAudioFileConfigHandler();

      myAudioManagerModeNormalHandler();
      setWlan0InetHostAddressHandler();

      // Clearing the request ends this thread's work until the next request, and one-shot requests
      // raised before the reset are dropped so the real-time thread starts with nothing queued.
      buttonMainAutoActivitySecondaryThreadOn = false;

      toggleSwitchStopSocketsAuto = false;
      setWlan0InetHostAddressAuto = false;
      startSearchFindCallButtonAuto = false;
      endTalkCallClientServerToggleSwitchAuto = false;
      //--------------------
      startMainAutoActivityRealTimeThread();
    }
  }
  //**************************************************************************** 
  //**************************************************************************** 
  //Polls the button flags and runs the requested actions.
  public class MainAutoActivityRealTimeThread implements Runnable
  {
    /**
     * retries counts the waits for the switch in the end-talk-call path, and maxRetries caps them
     * at 5.
     */
    int retries = 0;
    int maxRetries = 5;
    //--------------------
    int milliSecondsRealTimeThreadCycle = 100;
    //--------------------
    public MainAutoActivityRealTimeThread()
    {
    }
    //--------------------
    @Override
    public void run()
    {
      // Once its request flag is on, each pass runs doIt, which ends with the cycle pause; while
      // the flag is off the loop only waits 1 s.
      while(mainAActivityRTTStarted && !stoppingActivity)
      {
        if(buttonMainAutoActivityRealTimeThreadOn)
        {
          doIt();
        }
        else
        {
          pauseInMilliSecond(1000);
        }
      }
    }
    //
    private void doIt()
    {
      // Requests are checked in a fixed order each cycle, so several raised in the same cycle run
      // in the order of these blocks.
      if(toggleSwitchStopSocketsAuto)
      {
        toggleSwitchStopSocketsAuto = false;
        toggleSwitchStopSocketsHandler();
      }
      //--------------------
      if(setWlan0InetHostAddressAuto)
      {
        setWlan0InetHostAddressAuto = false;
        setWlan0InetHostAddressHandler();
      }
      //--------------------
      if(startSearchFindCallButtonAuto)
      {
        startSearchFindCallButtonAuto = false;
        startSearchFindCallButtonHandler();
      }
      //--------------------
      if(endTalkCallClientServerToggleSwitchAuto)
      {
        endTalkCallClientServerToggleSwitchAuto = false;

        // The 2 s wait lets the switch-off post and its listener finish before the switch is
        // turned on again; the loop then waits up to 5 times 1 s for the switch and ends the call
        // whether or not it came on.
        pauseInMilliSecond(2000);
        toggleSwitchONHandler();

        retries = 0;
        while(retries < maxRetries && !switchToggleOn() && !stoppingActivity)
        {
          pauseInMilliSecond(1000);
          retries++;
        }

        getAudioTalkCallModeAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
        getAudioTalkCallModeAutoObject().endCallButton(getMainAutoActivityButtonEndCallColor());
      }
      //--------------------
      if(serverButtonAuto)
      {
        // Each flag is cleared before its helper call, so a press made while the helper runs is
        // kept for the next cycle.
        serverButtonAuto = false;

        getAudioServerAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
        getAudioServerAutoObject().serverButton(getMainAutoActivityButtonServerColor());
      }
      //--------------------
      if(clientButtonAuto)
      {
        clientButtonAuto = false;

        getAudioClientAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
        getAudioClientAutoObject().clientButton(getMainAutoActivityButtonClientColor());
      }
      //--------------------
      if(sendCallButtonAuto)
      {
        sendCallButtonAuto = false;

        getAudioTalkCallModeAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
        getAudioTalkCallModeAutoObject().sendCallButton(getMainAutoActivityButtonSendCallColor());
      }
      //--------------------
      if(endCallButtonAuto)
      {
        endCallButtonAuto = false;

        getAudioTalkCallModeAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
        getAudioTalkCallModeAutoObject().endCallButton(getMainAutoActivityButtonEndCallColor());
      }
      //--------------------
      if(loudCallButtonAuto)
      {
        loudCallButtonAuto = false;

        getAudioTalkCallModeAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
        getAudioTalkCallModeAutoObject().loudCallButton(getMainAutoActivityButtonLoudCallColor());
      }
      //--------------------
      if(searchFindCallButtonAuto)
      {
        searchFindCallButtonAuto = false;

        getAudioTalkCallModeAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
        getAudioTalkCallModeAutoObject().searchFindCallButton(getMainAutoActivityButtonSearchFindCallColor());
      }
      //--------------------
      if(resetStackBytsForPlayerAuto)
      {
        resetStackBytsForPlayerAuto = false;

        resetStackBytsForPlayer();
      }
      //--------------------
      if(onBackPressedAutoOn)
      {
        //--------------------
        if(talkCallModeOn)
        {
          getAudioTalkCallModeAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
          getAudioTalkCallModeAutoObject().endCallButton(getMainAutoActivityButtonEndCallColor());
        }
        //--------------------
        if(clientOn)
        {
          clientOn = false;
          pauseInMilliSecond(1000);
        }

        if(serverOn)
        {
          serverOn = false;
          pauseInMilliSecond(1000);
        }
        //--------------------
        getMainAutoActivityObject().toggleSwitchOFFHandler();

        // The 1 s pause lets the switch-off post and the listener's reset run before
        // stoppingActivity makes the listener return early.
        pauseInMilliSecond(1000);
        stoppingActivity = true;
        //--------------------
        switchOn = false;
        tTakeORStarted = false;
        takeOneRec = false;
        takeOneRecGood = false;
        tStarted = false;
        clientOn = false;
        tSStarted = false;
        serverOn = false;

        takeRecording = false;
        takeRecOnProgress = false;
        takeRecordingGood = false;

        // The sockets are closed directly on this thread, without the 1 s delay of the toggle
        // path.
        stopServerSocket();
        stopSocket();

        tWIHAStarted = false;
        wIHAddressOn = false;

        toggleSwitchWasOn = false;

        audioFileMediaReady = false;
        theFile = null;
        readAudio = false;
        stopRecPlay = true;

        serverBytsGood = false;

        buttonLoudCallOn = false;
        myAudioManagerModeNormalHandler();

        stopClient = 0;
        stopServer = 0;

        tTalkCallMStarted = false;
        callingOn = false;
        allowCall = false;
        allowingOn = false;
        adrssTCMReset = false;
        portTCMReset = false;

        buttonSendCallOn = false;
        buttonEndCallOn = false;
        tSendCStarted = false;
        tEndCStarted = false;

        buttonSearchFindCallOn = false;
        tSearchFCStarted = false;
        searchingOn = false;
        searchFindNetFailure = false;

        // Clearing the started flags ends the secondary loop; this loop also ends after the
        // current pass because stoppingActivity is true.
        buttonMainAutoActivitySecondaryThreadOn = false;
        mainAActivitySTStarted = false;
        buttonMainAutoActivityRealTimeThreadOn = false;
        mainAActivityRTTStarted = false;

        buttonNetOn = false;
        adrssBttNXReset = false;
        portBttNXReset = false;
        startCButtonNetX = false;
        //--------------------
        resetBlacklistIsCallingToTalk();

        // The pause gives the posted jobs, such as the blacklist reset, time to run before
        // finishAffinity finishes this screen and the screens below it in the task with the same
        // affinity.
        pauseInMilliSecond(1000);
        onBackPressedAutoOn = false;
        finishAffinity();
      }
      //--------------------
      if(onBackPressedCallbackOn)
      {
        // The dialog is built and shown through a post to the main thread.
        onBackPressedCallbackOn = false;
        showExitDialog();
      }
      //--------------------
      if(doBrowseAudFile)
      {
        doBrowseAudFile = false;

        // The picker launch is posted to the main thread, where the launcher was registered.
        new Handler(Looper.getMainLooper()).post(() -> doBrowseFileAud());
      }
      //--------------------
      if(doBrowseVidFile)
      {
        doBrowseVidFile = false;

        new Handler(Looper.getMainLooper()).post(() -> doBrowseFileVid());
      }
      //--------------------
      pauseInMilliSecond(milliSecondsRealTimeThreadCycle);

      //Reset blacklist after about 10 minutes of cycles.
      if(blacklistResetTimeAuto > 600_000)
      {
        // The reset is posted, so the counter returns to 0 only when the post runs; starting at 0
        // it reaches 600,100 after 6,001 cycles, and the next cycle is the first to post the
        // reset.
        resetBlacklistIsCallingToTalk();
      }
      else
      {
        blacklistResetTimeAuto += milliSecondsRealTimeThreadCycle;
      }
    }
  }
  //**************************************************************************** 
  //**************************************************************************** 
  //Looks up the wlan0 address and shows it in the IP field.
  public class SetWInetHostAddress implements Runnable
  {
    public SetWInetHostAddress()
    {
    }
    //--------------------
    @Override
    public void run()
    {
      // Each pass waits 1 s, then 1 s more before a scan when a request is pending, so a new
      // request is served about one to three seconds after it is made.
      while(tWIHAStarted)
      {
        pauseInMilliSecond(1000);

        if(wIHAddressOn)
        {
          pauseInMilliSecond(1000);
          doIt();
        }
        else
        {
          pauseInMilliSecond(1000);
        }
      }
    }
    //
    private void editIpAdrssHandler()
    {
      // The address field is read when the post runs, so the latest stored address is shown.
      new Handler(Looper.getMainLooper()).post(()-> getMainAutoActivityEditIpAdrss().setText(ipAdrssFromWlan0IHAdrss));
    }
    //
    //Checks for a dotted IPv4 address and stores its parts.
    private boolean validIP(String ip) {
      try {
        if (ip == null || ip.isEmpty()) {
          return false;
        }

        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
          return false;
        }

        for (String part : parts) {
          int value = Integer.parseInt(part);
          if (value < 0 || value > 255) {
            return false;
          }
        }

        // split drops trailing empty strings, so "127.0.0.1." still gives four parts; this check
        // rejects it.
        if (ip.endsWith(".")) {
          return false;
        }

        // The parts are stored only after every check has passed.
        ipAdrssFromWlan0IHAdrssSplit[0] = parts[0];
        ipAdrssFromWlan0IHAdrssSplit[1] = parts[1];
        ipAdrssFromWlan0IHAdrssSplit[2] = parts[2];
        ipAdrssFromWlan0IHAdrssSplit[3] = parts[3];

        return true;
      } catch (NumberFormatException nfe) {
        return false;
      }
    }
    //--------------------
    private void displayInterfaceInformation(NetworkInterface netInt) {
      try {
        // Only the interface named wlan0, in any letter case, is read; other interfaces leave
        // every field unchanged.
        if(netInt.getName().equalsIgnoreCase("wlan0")) {
          for(Enumeration<InetAddress> enumIpAddr = netInt.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
            InetAddress inetAddress = enumIpAddr.nextElement();
            String hostAddress = inetAddress.getHostAddress();

            // Only a valid IPv4 address of wlan0 is kept, so an IPv6 address listed after it
            // leaves it in place. The text set by editIpAdrssHandler reads the field when its
            // post runs, not when it was queued.
            ipNameFromWlan0IHAdrss = "My";

            if(validIP(hostAddress))
            {
              ipAdrssFromWlan0IHAdrss = hostAddress;
              editIpAdrssHandler();
              ipAdrssFromWlan0IHAdrssGood = true;
            }
          }

          ipAdrssFromWlan0IHAdrssDone = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    //--------------------
    private void doIt()
    {
      // Cleared before the scan, so a request made during it leads to one more scan.
      wIHAddressOn = false;

      try {
        // Each interface is handed to displayInterfaceInformation; a SocketException, which is an
        // IOException, is printed and ends the scan.
        for(Enumeration<NetworkInterface> enumNetIntrfc = NetworkInterface.getNetworkInterfaces(); enumNetIntrfc.hasMoreElements(); )
        {
          NetworkInterface netInt = enumNetIntrfc.nextElement();
          displayInterfaceInformation(netInt);
        }
      } catch(IOException e) {
          e.printStackTrace();
      }

      // Set even after a failed scan; ipAdrssFromWlan0IHAdrssGood tells whether an address was
      // found.
      ipAdrssFromWlan0IHAdrssDone = true;
    }
  }
  //**************************************************************************** 
  //--------------------
  void startMainAutoActivitySecondaryThread()
  {
    //This tells to start the SecondaryThread.
    buttonMainAutoActivitySecondaryThreadOn = true;

    //If the SecondaryThread is NOT started and not stopping the activity.
    if(!mainAActivitySTStarted && !stoppingActivity)
    {
      // The request flag is set before this check, so an already running thread picks up the new
      // request; a second thread is started only when none is marked started.
      mainAActivitySTStarted = true;

      new Thread(new MainAutoActivitySecondaryThread()).start();
    }
  }
  //--------------------
  void startMainAutoActivityRealTimeThread()
  {
    //This tells to start the RealTimeThread Thread.
    buttonMainAutoActivityRealTimeThreadOn = true;

    //If the RealTimeThread Thread is NOT started and not stopping the activity.
    if(!mainAActivityRTTStarted && !stoppingActivity)
    {
      // Same guard as for the secondary thread: at most one real-time thread per started flag, and
      // none once exiting has begun.
      mainAActivityRTTStarted = true;

      new Thread(new MainAutoActivityRealTimeThread()).start();
    }
  }
  //--------------------
  protected void resetBlacklistIsCallingToTalk()
  {
    new Handler(Looper.getMainLooper()).post(()-> {
      try
      {
        // Runs on the main thread, so the list clear and the counter reset happen together there.
        blacklistIsCallingToTalk.clear();
        blacklistResetTimeAuto = 0;
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    });
  }
  //--------------------
  protected void resetStackBytsForPlayer()
  {
    new Handler(Looper.getMainLooper()).post(()-> {
      try
      {
        // bytsForPlayerGood is false from before the 10 ms pause until the list is empty, so code
        // reading the flag sees the stack as not usable during the clear.
        bytsForPlayerGood = false;
        pauseInMilliSecond(10);

        stackBytsForPlayer.clear();
        bytsForPlayerGood = true;
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    });
  }

  /**
   * Guards the screen-on chain: it turns false when a check starts and true only when the
   * scheduled 30 s callback runs, so a second call in between does nothing.
   */
  boolean KeepScreenOnOffDone = true;
  Handler KeepScreenOnOffHandlerObj1 = new Handler(Looper.getMainLooper());
  Handler KeepScreenOnOffHandlerObj0 = new Handler(Looper.getMainLooper());

  //Keeps the screen on while media plays or a connection is active; checked every 30 seconds.
  private void doItForKeepScreenOnOff()
  {
    if(KeepScreenOnOffDone)
    {
      KeepScreenOnOffDone = false;

      try
      {
        // The screen stays on while the player plays or a server or client is on; both views are
        // switched together, and each only when its state differs.
        if(!getMainAutoActivityExoPlayerForPlayerView().isPlaying() && !serverOn && !clientOn)
        {
          if(getMainAutoActivityPlayerView().getKeepScreenOn())
          {
            getMainAutoActivityPlayerView().setKeepScreenOn(false);
          }

          if(getMainAutoActivityVideoView().getKeepScreenOn())
          {
            getMainAutoActivityVideoView().setKeepScreenOn(false);
          }
        }
        else
        {
          if(!getMainAutoActivityPlayerView().getKeepScreenOn())
          {
            getMainAutoActivityPlayerView().setKeepScreenOn(true);
          }

          if(!getMainAutoActivityVideoView().getKeepScreenOn())
          {
            getMainAutoActivityVideoView().setKeepScreenOn(true);
          }
        }
      }
      catch (Exception e)
      {
        // Any exception from the queries above is shown as a toast, and the next check is still
        // scheduled below.
        toastMessage = " KeepScreenOnOff : " + e.getMessage();
        toastMakeTextHandler();
      }

      // Checks repeat every 30 s until stoppingActivity is set or onDestroy removes the pending
      // callbacks.
      KeepScreenOnOffHandlerObj1.postDelayed(()-> {
        KeepScreenOnOffDone = true;

        if(!stoppingActivity)
        {
          doItForKeepScreenOnOff();
        }
      }, 30_000);
    }
  }
  //--------------------
  void setWlan0InetHostAddress()
  {
    //Variable that activates the ipAdrss set.
    wIHAddressOn = true;

    //If the SetWInetHostAddress thread is NOT started and is NOT stopping the activity.
    if(!tWIHAStarted && !stoppingActivity)
    {
      // The lookup thread is started only once; later calls just raise wIHAddressOn for that
      // thread.
      tWIHAStarted = true; //Turns-on the thread.

      new Thread(new SetWInetHostAddress()).start();
    }
  }
  //--------------------
  void reset_stopRecPlay()
  {
    // Holds stopRecPlay up for about one second; the calling thread is blocked for that second.
    stopRecPlay = true;
    messageAudio = " RESET! ";
    textViewAudioHandler();

    pauseInMilliSecond(1000);
    stopRecPlay = false;
  }
  //--------------------
  void editPortIfErrorHandler()
  {
    // portEditedIfError is read when the post runs.
    new Handler(Looper.getMainLooper()).post(()-> getMainAutoActivityEditPortIfError().setText(portEditedIfError));
  }
  //--------------------
  void editIpAdrssButtonNetXHandler()
  {
    new Handler(Looper.getMainLooper()).post(()->
    {
      // The field text, adrss and the reset flag all change together on the main thread.
      getMainAutoActivityEditIpAdrss().setText(ipAdrssFromButtonNetX);
      adrss = ipAdrssFromButtonNetX;
      adrssBttNXReset = true;
    });
  }
  //--------------------
  void editPortButtonNetXHandler()
  {
    new Handler(Looper.getMainLooper()).post(()->
    {
      // A port of 5000 becomes the text "5000" in both the edit field and port; the helper
      // object's field points at the same EditText.
      String portText = Integer.toString(portFromButtonNetX);
      getMainAutoActivityObject().getMainAutoActivityEditPortIfError().setText(portText);
      port = portText;
      portBttNXReset = true;
    });
  }
  //--------------------
  void startClientFromButtonNetX(int adrssPortIndex)
  {
    if(!buttonNetOn)
    {
      // buttonNetOn blocks further NetX presses until the delayed block clears it, so
      // indexAdrssBNXPortBNX cannot change while it is in use. The highlight lasts about 1.5 s: a
      // 500 ms delay plus a 1 s one.
      buttonNetOn = true;
      indexAdrssBNXPortBNX = adrssPortIndex;

      switch(indexAdrssBNXPortBNX)
      {
        case 0:
          buttonColorHandler(10);
          break;

        case 1:
          buttonColorHandler(11);
          break;

        case 2:
          buttonColorHandler(12);
          break;

        case 3:
          buttonColorHandler(13);
          break;
      }

      new Handler(Looper.getMainLooper()).postDelayed(() ->
      {
        // About 500 ms after the press, a running server or client blocks the NetX start and shows
        // how to stop it; otherwise startCButtonNetX is raised.
        if(serverOn || clientOn)
        {
          if(serverOn)
          {
            toastMessage = " Press SERVER 2x to STOP it ";
          }
          else if(clientOn)
          {
            toastMessage = " Press CLIENT 2x to STOP it ";
          }

          toastMakeTextHandler();
        }
        else
        {
          startCButtonNetX = true;
        }

        // The colour set in the switch below comes 1 s later, posted so that the main thread
        // does not sleep. Indices outside 0 to 3 set no colour.
        new Handler(Looper.getMainLooper()).postDelayed(() ->
        {
          buttonNetOn = false;

          switch(indexAdrssBNXPortBNX) {
            case 0:
              buttonColorHandler(10);
              break;

            case 1:
              buttonColorHandler(11);
              break;

            case 2:
              buttonColorHandler(12);
              break;

            case 3:
              buttonColorHandler(13);
              break;
          }
        }, 1000);

      }, 500);
    }
  }
  //--------------------
  public void clientButton(View view)
  {
    // clientButton and serverButton ignore the view and only raise a request flag that the
    // real-time thread handles.
    clientButtonAuto = true;
  }
  //--------------------
  public void serverButton(View view)
  {
    serverButtonAuto = true;
  }
  //--------------------
  static void pauseInMilliSecond(int msecs)
  {
    try
    {
      // Static, so the worker threads use it too; an interrupt ends the sleep early and is only
      // printed.
      Thread.sleep(msecs);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  //--------------------
  boolean switchToggleOn()
  {
    // The toast is queued on every false result, including each failed retry of the real-time
    // thread's end-talk wait.
    if(!getMainAutoActivityToggle().isChecked())
    {
      toastMessage = " Switch must be ON! ";
      toastMakeTextHandler();

      return false;
    } else {
      switchOn = true;

      return true;
    }
  }
  //--------------------
  void stopServerSocket()
  {
    // The field is left set after closing, so a later call closes the same socket again, which has
    // no effect.
    if (serverSock != null)
    {
      try
      {
        serverSock.close();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  //--------------------
  void stopSocket()
  {
    if (sock != null)
    {
      try
      {
        sock.close();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  //--------------------
  //--------------------
  public void searchFindVideoButton(View view)
  {
    // Both search buttons only raise a flag; the real-time thread launches the picker on its next
    // cycle.
    doBrowseVidFile = true;
  }
  //--------------------
  public void searchFindAudioButton(View view)
  {
    doBrowseAudFile = true;
  }
  //--------------------
  //Cycles the VideoView height through three sizes on each press.
  public void videoViewMetricsSizeChanging(View view)
  {
    // For a 1080 by 2340 display, min is 1080, max 2340 and minAndHalf 1620. Step 0 gives 2340 -
    // 695 = 1645 px, step 1 gives 1080 - 600 = 480 px, and step 2 gives 1620 - 600 = 1020 px,
    // after which the next press is back to 1645.
    new Handler(Looper.getMainLooper()).postDelayed(() ->
    {
      try
      {
        DisplayMetrics disp = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(disp);

        FrameLayout.LayoutParams layParam = (FrameLayout.LayoutParams) getMainAutoActivityVideoView().getLayoutParams();

        int heightPixels = disp.heightPixels;
        int widthPixels = disp.widthPixels;
        int widthPixelsMin = Math.min(heightPixels, widthPixels);
        int widthPixelsMax = Math.max(heightPixels, widthPixels);
        int widthPixelsMinAndHalf = widthPixelsMin + widthPixelsMin / 2;

        if(vidViewSizeStep == 1)
        {
          layParam.height = widthPixelsMin - 600;
        }
        else
        {
          // Step 2 is used only when one and a half times the short side fits in the long side; on
          // a 1080 by 1440 display 1620 does not fit, so it falls back to the long-side height.
          if(vidViewSizeStep == 2 && widthPixelsMinAndHalf <= widthPixelsMax)
          {
            layParam.height = widthPixelsMinAndHalf - 600;
          }
          else
          {
            vidViewSizeStep = 0;
            layParam.height = widthPixelsMax - 695;
          }
        }

        getMainAutoActivityVideoView().setLayoutParams(layParam);

        vidViewSizeStep++;
      } catch (Exception e) {
        Toast.makeText(getMainAutoActivityMyBaseContext(), "Sorry, " + e.getMessage(), Toast.LENGTH_SHORT).show();
      }
    }, 10);
  }
  //--------------------
  public void searchPlaystoreAppHowmanywords(View view)
  {
    new Handler(Looper.getMainLooper()).post(() ->
    {
      try
      {
        // Opens a store listing through ACTION_VIEW; when nothing can open the link, the exception
        // is caught and printed.
        startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://play.google.com/store/apps/details?id=com.torrino.howmanywords")));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    });
  }

  public void searchPlaystoreAppImageserverclient(View view)
  {
    new Handler(Looper.getMainLooper()).post(() ->
    {
      try
      {
        startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://play.google.com/store/apps/details?id=com.torrino.imageserverclient")));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    });
  }
  //--------------------
  //Asks the user before exiting the app.
  public void showExitDialog()
  {
    new Handler(Looper.getMainLooper()).post(()->
    {
      // "No" only dismisses the dialog; "Exit" stops the player and raises onBackPressedAutoOn,
      // which the real-time thread turns into the exit sequence.
      new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(" EXIT ").setMessage(" Exit this App? ").
      setPositiveButton("Exit", (di, i) ->
      {
        stopPlayer();

        onBackPressedAutoOn = true;
      }).setNegativeButton("No", null).show();
    });
  }
  //--------------------
  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // Releases the ExoPlayer. The worker threads are stopped by the exit path in the real-time
    // thread. A screen destroyed without it, as on rotation, ends its own real-time and secondary
    // threads and its screen-on checks here.
    releasePlayer();
    mainAActivitySTStarted = false;
    mainAActivityRTTStarted = false;
    // removeCallbacksAndMessages with null drops every pending post of these two handlers, so a
    // scheduled 30 s check does not run after destroy.
    KeepScreenOnOffHandlerObj0.removeCallbacksAndMessages(null);
    KeepScreenOnOffHandlerObj1.removeCallbacksAndMessages(null);
  }

  //--------------------
  boolean isBetweenMinAndMaxPort(int port)
  {
    // Accepts ports from 1024 to 65535 inclusive: 1023 and 65536 give false, 5000 gives true.
    if (port < 1024 || port > 65535)
      return false;

    return true;
  }
  //--------------------
  //--------------------
  //--------------------
  @Override
  protected void onStart()
  {
    super.onStart();
  }
  //--------------------
  @Override
  protected void onResume()
  {
    super.onResume();
  }
  //--------------------
  @Override
  protected void onPause()
  {
    super.onPause();
  }
  //--------------------
  @Override
  protected void onStop()
  {
    super.onStop();
  }
  //--------------------
  @Override
  protected void onRestart()
  {
    super.onRestart();
  }
}
