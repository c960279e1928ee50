package com.torrino.audioserverclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AutoScreenTest extends AppTest {

    @Test
    public void startResetsStateAndReadiesAudio() {
        MainAutoActivity auto = startScreen(MainAutoActivity.class);
        pumpUntil("audio path toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("AudioPathForPlayer: "));
        assertTrue(MainAutoActivity.audioFileMediaReady);
        assertEquals(4, MainAutoActivity.recTime);
        assertEquals("127.0.0.1", text(auto, R.id.editText));
        assertEquals("Switch Reset On", text(auto, R.id.switch1));
    }
}
