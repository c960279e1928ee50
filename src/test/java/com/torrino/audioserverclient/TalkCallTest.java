/*
 * Tests the talk-call features of MainAutoActivity: peer search, sending and ending a call, loud
 * mode and noting a new caller. A call is placed by imageButton3 towards the address and port
 * fields. By default those fields point back at the app's own server, so one app plays both sides.
 * fetchFrom127009 connects from a second loopback address so that the server sees a distinct
 * caller. shown records a view's texts as they change, so messages that pass quickly can be
 * checked afterwards.
 */
package com.torrino.audioserverclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

public class TalkCallTest extends AppTest {

    /** Every text the view shows, in order. */
    static List<String> shown(MainAutoActivity activity, int id) {
        // The listener must be attached before the action, since it sees only later changes; each
        // afterTextChanged appends the view's full text.
        List<String> texts = new ArrayList<>();
        ((TextView) activity.findViewById(id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        return texts;
    }

    /** What a client at 127.0.0.9 gets from the app's server on port 5000. */
    static byte[] fetchFrom127009() throws Exception {
        try (Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), 5000, InetAddress.getByName("127.0.0.9"), 0);
             InflaterInputStream in = new InflaterInputStream(socket.getInputStream())) {
            ByteArrayOutputStream chunk = new ByteArrayOutputStream();
            in.transferTo(chunk);
            return chunk.toByteArray();
        }
    }

    /** SEND CALL towards the fields' 127.0.0.1:5000: this app calls itself. */
    MainAutoActivity callItself() {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        auto.findViewById(R.id.imageButton3).performClick();
        // Returns once some call audio has been played, so the call is already up for the caller
        // of this method.
        pumpUntil("call audio played", () -> played.size() > 0);
        return auto;
    }

    @Test
    public void searchListsOnlyThePeersThatAnswer() throws Exception {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        try (ServerSocket peer = new ServerSocket(5000, 50, InetAddress.getByName("127.0.0.7"))) {
            auto.findViewById(R.id.imageButton2).performClick();
            pumpUntil("search done", () -> text(auto, R.id.textView4).contains("Found"));
            assertEquals(" Found: 127.0.0.7 \n", text(auto, R.id.textView4));
        }
    }

    @Test
    public void sendCallRunsServerAndClientTowardsThePeer() throws Exception {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        List<String> audioTexts = shown(auto, R.id.textView3);
        auto.findViewById(R.id.imageButton3).performClick();
        pumpUntil("call audio played", () -> played.size() > 0);
        // A call sets serverOn, clientOn and talkCallModeOn together, and the first played chunk
        // is microphone audio from the app's own server.
        assertTrue(MainAutoActivity.serverOn && MainAutoActivity.clientOn && MainAutoActivity.talkCallModeOn);
        assertTrue(isMicrophonePattern(played.get(0)));
        pumpUntil("call on shown", () -> audioTexts.contains(" CALL ON! "));
        assertEquals("127.0.0.1", text(auto, R.id.button6));
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, MainAutoActivity.myAudioManager.getMode());

        assertArrayEquals(MainAutoActivity.bytsTalkCallInProgress, fetchFrom127009());
    }

    @Test
    public void newCallerIsNotedOnce() throws Exception {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        List<String> netTexts = shown(auto, R.id.textView4);
        auto.findViewById(R.id.button).performClick();
        pumpUntil("serving", () -> MainAutoActivity.serverOnForTalkCallMode);
        // Two fetches from the same address both get microphone audio, yet the caller message must
        // appear only once.
        assertTrue(isMicrophonePattern(fetchFrom127009()));
        assertTrue(isMicrophonePattern(fetchFrom127009()));
        pump(100);
        assertEquals(1, netTexts.stream().filter(" Calling: 127.0.0.9 "::equals).count());
        assertTrue(MainAutoActivity.allowCall);
        assertEquals("127.0.0.9", MainAutoActivity.adrssTalkCallMode);
    }

    @Test
    public void endCallStopsTheClientAndKeepsServing() {
        MainAutoActivity auto = callItself();
        auto.findViewById(R.id.imageButton5).performClick();
        // Ending the call stops the client and returns the audio mode to normal while the server
        // keeps running.
        pumpUntil("call ended", () -> !MainAutoActivity.talkCallModeOn && !MainAutoActivity.clientOn);
        pump(100);
        assertEquals(AudioManager.MODE_NORMAL, MainAutoActivity.myAudioManager.getMode());
        assertTrue(MainAutoActivity.serverOn);
    }

    @Test
    public void loudSwitchesTheAudioModeDuringACall() {
        MainAutoActivity auto = callItself();
        auto.findViewById(R.id.imageButton6Loud).performClick();
        // Each press of the loud button switches the mode, first to MODE_NORMAL and then back to
        // MODE_IN_COMMUNICATION. buttonLoudCallOn is false again after the second press.
        pumpUntil("loud", () -> MainAutoActivity.myAudioManager.getMode() == AudioManager.MODE_NORMAL);
        auto.findViewById(R.id.imageButton6Loud).performClick();
        pumpUntil("not loud", () -> MainAutoActivity.myAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION);
        assertFalse(MainAutoActivity.buttonLoudCallOn);
    }
}
