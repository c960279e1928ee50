/*
 * Checks MainAutoActivity's record-and-play and rec-time controls, its stored-peer button, and how
 * the classic screen's buttons start and stop client and server. Each test presses a button and
 * waits on a pumpUntil condition. It then compares what AppTest recorded as played against the
 * expected length and pattern, or reads the activity's static flags and view texts.
 */
package com.torrino.audioserverclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class RecorderPlayerTest extends AppTest {

    @Test
    public void recPlayRecordsRecTimeSecondsAndPlaysThemButNotWhileServing() {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        auto.findViewById(R.id.button3).performClick();
        pumpUntil("played back", () -> MainAutoActivity.takeOneRecGood);
        // One press records recTime seconds, 4 by default, and plays them back, so exactly 4 *
        // BYTES_PER_SECOND bytes must have been played.
        byte[] playedBack = playedAll();
        assertEquals(4 * BYTES_PER_SECOND, playedBack.length);
        assertTrue(isMicrophonePattern(playedBack));

        auto.findViewById(R.id.button).performClick();
        pumpUntil("serving", () -> MainAutoActivity.serverOnForTalkCallMode);
        // While the server runs, a further record press only shows a hint. After another second
        // the played total must still equal the single earlier recording.
        auto.findViewById(R.id.button3).performClick();
        pumpUntil("hint", () -> ShadowToast.showedToast(" Press SERVER 2x to STOP it "));
        pump(1000);
        assertEquals(4 * BYTES_PER_SECOND, playedAll().length);
    }

    @Test
    public void recTimeStaysWithinOneToFiveSeconds() {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        // Starting from 4, five presses of button4 would reach 9 without a cap, so recTime
        // stopping at 5 shows the upper limit. Each press waits for setRecTime to clear so that
        // presses are not merged.
        for (int press = 0; press < 5; press++) {
            auto.findViewById(R.id.button4).performClick();
            pumpUntil("press handled", () -> !MainAutoActivity.setRecTime);
        }
        assertEquals(5, MainAutoActivity.recTime);
        auto.findViewById(R.id.button5).performClick();
        pumpUntil("press handled", () -> !MainAutoActivity.setRecTime);
        pump(100);
        assertEquals(4, MainAutoActivity.recTime);
        assertEquals(" REC TIME: 4 s ", text(auto, R.id.textView3));
    }

    @Test
    public void netButtonConnectsToItsStoredPeer() throws Exception {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        ((EditText) auto.findViewById(R.id.editText)).setText("localhost");
        ((EditText) auto.findViewById(R.id.editText2)).setText("6000");
        assertPlaysServedChunk(() -> auto.findViewById(R.id.button6).performClick());
        assertEquals("127.0.0.1", text(auto, R.id.editText));
        assertEquals("5000", text(auto, R.id.editText2));
    }

    @Test
    public void secondPressStopsClientAndServer() throws Exception {
        Main2ndActivity classic = startScreen(Main2ndActivity.class);
        // The served socket closes at the end of the try block, only after the second press has
        // stopped the client.
        try (ServerSocket server = serve(testChunk())) {
            classic.findViewById(R.id.button2).performClick();
            pumpUntil("chunk played", () -> played.size() > 0);
            classic.findViewById(R.id.button2).performClick();
            pumpUntil("client stopped", () -> text(classic, R.id.textView).contains(" Client-Stopped! "));
            assertFalse(MainAutoActivity.clientOn);
        }
        classic.findViewById(R.id.button).performClick();
        pumpUntil("serving", () -> MainAutoActivity.serverOnForTalkCallMode);
        classic.findViewById(R.id.button).performClick();
        pumpUntil("server stopped", () -> text(classic, R.id.textView).contains(" Server-Stopped! "));
        assertFalse(MainAutoActivity.serverOn);
        assertTrue(MainAutoActivity.serverSock.isClosed());
    }
}
