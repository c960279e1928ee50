/*
 * Drives the MainAutoActivity screen through its buttons, then checks the app's static flags, view
 * texts and network results. Each test builds the screen with startScreen and performs a click. It
 * waits on a pumpUntil condition before asserting, because server, client and recorder results are
 * only read once that condition holds. The client checks reuse AppTest's shared assertions, which
 * take the click as a Runnable. This lets the same rules run against both this screen's button2
 * and the classic screen's button2.
 */
package com.torrino.audioserverclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

public class AutoScreenTest extends AppTest {

    @Test
    public void startResetsStateAndReadiesAudio() {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        // Readiness is judged by the toast whose text starts with AudioPathForPlayer; only after
        // it is audioFileMediaReady asserted. recTime starts at 4 seconds and the address field at
        // the loopback address.
        pumpUntil("audio path toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("AudioPathForPlayer: "));
        assertTrue(MainAutoActivity.audioFileMediaReady);
        assertEquals(4, MainAutoActivity.recTime);
        assertEquals("127.0.0.1", text(auto, R.id.editText));
        assertEquals("Switch Reset On", text(auto, R.id.switch1));
    }

    @Test
    public void serverServesMicrophoneChunksAndFallsBackFromATakenPort() throws Exception {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        try (ServerSocket taken = new ServerSocket(5000, 50, InetAddress.getByName("127.0.0.1"))) {
            auto.findViewById(R.id.button).performClick();
            pumpUntil("fallback port shown", () -> text(auto, R.id.editText2).equals("5005"));
            byte[] chunk = fetchChunk("127.0.0.1", 5005);
            // A chunk is recTime seconds of audio: with the default recTime of 4 it is 4 *
            // BYTES_PER_SECOND bytes.
            assertEquals(4 * BYTES_PER_SECOND, chunk.length);
            assertTrue(isMicrophonePattern(chunk));
        }
    }

    @Test
    public void clientPlaysWhatTheServerSends() throws Exception {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        // The click is passed as a Runnable so the same shared check can also run on the classic
        // screen below.
        assertPlaysServedChunk(() -> auto.findViewById(R.id.button2).performClick());
    }

    @Test
    public void clientDropsABrokenRoundAndClosesEachConnection() throws Exception {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        assertDropsABrokenRoundAndClosesEachConnection(() -> auto.findViewById(R.id.button2).performClick());
    }

    @Test
    public void clientReconnectsWhileAudioIsQueued() throws Exception {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        assertReconnectReadsTheServerThatCameBack(() -> auto.findViewById(R.id.button2).performClick());
    }

    @Test
    public void clientRejectsBadPorts() {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        EditText port = auto.findViewById(R.id.editText2);
        // Two failing cases in turn: "abc" fails the number parse, and "80" parses but lies below
        // 1024. Each must leave its own message in textView.
        port.setText("abc");
        auto.findViewById(R.id.button2).performClick();
        pumpUntil("not a number", () -> text(auto, R.id.textView).contains(" Port must be number! "));
        port.setText("80");
        auto.findViewById(R.id.button2).performClick();
        pumpUntil("out of range", () -> text(auto, R.id.textView).contains(" Port must be from Min-Port-1024 to Max-Port-65535 "));
    }

    @Test
    public void classicScreenRunsTheClassicClient() throws Exception {
        Main2ndActivity classic = startScreen(Main2ndActivity.class);
        assertPlaysServedChunk(() -> classic.findViewById(R.id.button2).performClick());
    }

    @Test
    public void classicClientDropsABrokenRoundAndClosesEachConnection() throws Exception {
        Main2ndActivity classic = startScreen(Main2ndActivity.class);
        assertDropsABrokenRoundAndClosesEachConnection(() -> classic.findViewById(R.id.button2).performClick());
    }

    @Test
    public void classicClientReconnectsWhileAudioIsQueued() throws Exception {
        Main2ndActivity classic = startScreen(Main2ndActivity.class);
        assertReconnectReadsTheServerThatCameBack(() -> classic.findViewById(R.id.button2).performClick());
    }

    @Test
    public void switchOffStopsTheServerAndClosesItsSocket() {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        // The server must be up before the switch is pressed, else there is no open socket whose
        // closing could be checked.
        auto.findViewById(R.id.button).performClick();
        pumpUntil("serving", () -> text(auto, R.id.textView).contains(" SERVER ON! "));
        // With the server running, switch1 stops it: afterwards serverOn is false and serverSock
        // is closed.
        auto.findViewById(R.id.switch1).performClick();
        pumpUntil("server stopped", () -> text(auto, R.id.textView).contains(" Server-Stopped! "));
        assertFalse(MainAutoActivity.serverOn);
        assertTrue(MainAutoActivity.serverSock.isClosed());
    }

    @Test
    public void pickedVideoPlaysAndTheVideoAreaResizesAndGoesFullscreen() {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        DisplayMetrics display = auto.getResources().getDisplayMetrics();
        int smaller = Math.min(display.widthPixels, display.heightPixels);
        int bigger = Math.max(display.widthPixels, display.heightPixels);
        auto.findViewById(R.id.buttonFram).performClick();
        pump(100);
        // Each press of buttonFram sets a new vidView height from the display size: first the
        // bigger side minus 695, then the smaller side minus 600. For a 1080 by 2400 pixel display
        // that is 1705, then 480.
        assertEquals(bigger - 695, auto.findViewById(R.id.vidView).getLayoutParams().height);
        auto.findViewById(R.id.buttonFram).performClick();
        pump(100);
        assertEquals(smaller - 600, auto.findViewById(R.id.vidView).getLayoutParams().height);

        // pick answers the picker opened by imageButtonF with a file Uri; the screen must show
        // that Uri's path and start the player.
        pick(auto, () -> auto.findViewById(R.id.imageButtonF).performClick(), "video/*", Uri.parse("file:///sdcard/Movies/clip.mp4"));
        assertEquals("/sdcard/Movies/clip.mp4", text(auto, R.id.textViewForVidView));
        assertTrue(MainAutoActivity.ePlayerForPlayerView.isPlaying());

        // Tapping player_view toggles the screen background, to black first and then back to rgb
        // 248, 248, 248.
        auto.findViewById(R.id.player_view).performClick();
        pump(100);
        assertEquals(Color.BLACK, ((ColorDrawable) auto.findViewById(R.id.mainAutoAudSrvCli).getBackground()).getColor());
        auto.findViewById(R.id.player_view).performClick();
        pump(100);
        assertEquals(Color.rgb(248, 248, 248), ((ColorDrawable) auto.findViewById(R.id.mainAutoAudSrvCli).getBackground()).getColor());
    }

    @Test
    public void storeLinksOpenTheirAddresses() {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        // Called directly with a null view; each call must start an activity whose data string is
        // that app's store address.
        auto.searchPlaystoreAppHowmanywords(null);
        pump(100);
        assertEquals("https://play.google.com/store/apps/details?id=com.torrino.howmanywords",
                shadowOf(auto).getNextStartedActivity().getDataString());
        auto.searchPlaystoreAppImageserverclient(null);
        pump(100);
        assertEquals("https://play.google.com/store/apps/details?id=com.torrino.imageserverclient",
                shadowOf(auto).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksBeforeExitAndExitShutsDown() {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        auto.findViewById(R.id.button).performClick();
        pumpUntil("serving", () -> MainAutoActivity.serverOnForTalkCallMode);
        // Cancelling the exit dialog must keep the screen and the server running, checked after
        // 1.5 seconds so a delayed finish would show. Confirming must set stoppingActivity, stop
        // the server and close its socket.
        back(auto, AlertDialog.BUTTON_NEGATIVE);
        pump(1500);
        assertFalse(auto.isFinishing());
        assertTrue(MainAutoActivity.serverOn);
        back(auto, AlertDialog.BUTTON_POSITIVE);
        pumpUntil("app closed", auto::isFinishing);
        assertTrue(MainAutoActivity.stoppingActivity);
        assertFalse(MainAutoActivity.serverOn);
        assertTrue(MainAutoActivity.serverSock.isClosed());
    }

    @Test
    public void destroyedScreenEndsItsThreads() {
        ActivityController<MainAutoActivity> screen = Robolectric.buildActivity(MainAutoActivity.class).setup();
        // Waiting for the real-time thread to exist first means an empty list after destroy shows
        // the threads ended, not that they never started.
        pumpUntil("real-time thread running", () -> !running("MainAutoActivityRealTimeThread").isEmpty());
        screen.destroy();
        pumpUntil("threads ended", () -> running("MainAutoActivityRealTimeThread").isEmpty()
                && running("MainAutoActivitySecondaryThread").isEmpty());
    }
}
