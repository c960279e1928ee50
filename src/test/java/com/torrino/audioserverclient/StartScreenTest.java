/*
 * Exercises the MainActivity start screen: permission handling, tutorial video, animated buttons,
 * file picking, the player's fullscreen toggle, video sizing, links and the exit dialog. launching
 * builds the activity through setup and answers the permission request it recorded. It returns the
 * controller so tests can also drive lifecycle steps such as destroy or restart, while launch
 * returns just the activity. PickedFiles is registered as a content provider so that a picked
 * content Uri resolves to a display name. Results are read from Robolectric shadows for started
 * intents, toasts and the video view.
 */
package com.torrino.audioserverclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class StartScreenTest extends AppTest {

    static MainActivity launch(boolean allow) {
        return launching(allow).get();
    }

    /** Launches the START screen and answers its permission request as a user would. */
    static ActivityController<MainActivity> launching(boolean allow) {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Pending work runs first so the permission request is recorded; if none was, request is
        // null and the next line throws.
        pump(50);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The results start as all zeros, which is PackageManager.PERMISSION_GRANTED, so the allow
        // branch only has to grant the permissions in the shadow application. The deny branch
        // overwrites every entry with PERMISSION_DENIED.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The answer is delivered by calling the callback directly with the request's own code and
        // permission names.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        pump(300);
        return screen;
    }

    @Test
    public void grantedStartPlaysTheTutorialAndAnimatesTheButtons() {
        MainActivity main = launch(true);
        // After a granted start, the tutorial video view holds the raw resource Uri of the bundled
        // clip.
        assertEquals("android.resource://com.torrino.audioserverclient/" + R.raw.audsrvrclnt20250221st1by1cutfasterff,
                shadowOf(MainActivity.buttonSearchVideoView).getVideoURIString());
        Button auto = main.findViewById(R.id.button);
        // The text colour must pass through #69B7AF and then settle on #AAAAAA; waiting for both
        // shows that the animation both ran and ended.
        pumpUntil("animation step", () -> auto.getCurrentTextColor() == Color.parseColor("#69B7AF"));
        pumpUntil("animation end", () -> auto.getCurrentTextColor() == Color.parseColor("#AAAAAA"));
    }

    @Test
    public void destroyedStartScreenEndsItsWorker() throws Exception {
        // Threads of this name left by earlier tests are recorded first and removed from the list,
        // so only this launch's workers are joined.
        List<Thread> before = running("MainActivityRealTimeThread");
        ActivityController<MainActivity> screen = launching(true);
        pumpUntil("worker running", () -> running("MainActivityRealTimeThread").size() > before.size());
        List<Thread> workers = running("MainActivityRealTimeThread");
        workers.removeAll(before);
        screen.destroy();
        for (Thread worker : workers) {
            // join waits up to 5 seconds for each worker, and a thread still alive after that
            // fails the test.
            worker.join(5000);
            assertFalse(worker.isAlive());
        }
    }

    @Test
    public void refusedStartSaysSoAndFinishes() {
        MainActivity main = launch(false);
        assertEquals("Permissions not granted by the user.", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void classicButtonOpensTheClassicScreen() {
        MainActivity main = launch(true);
        main.findViewById(R.id.button3).performClick();
        pump(300);
        assertEquals(Main2ndActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoButtonOpensTheAutoScreen() {
        MainActivity main = launch(true);
        main.findViewById(R.id.button).performClick();
        pump(300);
        assertEquals(MainAutoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A picker's provider, which names each file it serves. */
    public static class PickedFiles extends ContentProvider {
        /**
         * Returning true reports the provider as loaded.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets one row whose DISPLAY_NAME is song.mp3, whatever the Uri or projection;
         * the screen takes the picked file's name from it.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor names = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            names.addRow(new Object[]{"song.mp3"});
            return names;
        }

        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedFilePlaysAndShowsItsNameAndCancelChangesNothing() {
        MainActivity main = launch(true);
        // A null Uri answers the picker as a cancel would, so the name stays empty and the player
        // stays invisible.
        pick(main, () -> main.findViewById(R.id.imageButtonF).performClick(), "video/*", null);
        assertEquals("", text(main, R.id.textViewForVidView));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.player_view).getVisibility());

        // The provider is registered under the authority that the picked Uri names, so the
        // screen's lookup of that Uri reaches it.
        Robolectric.setupContentProvider(PickedFiles.class, "com.torrino.test.files");
        pick(main, () -> main.searchFindAudioButton(null), "audio/*", Uri.parse("content://com.torrino.test.files/audio/7"));
        assertEquals("song.mp3", text(main, R.id.textViewForVidView));
        assertEquals(View.VISIBLE, main.findViewById(R.id.player_view).getVisibility());
        assertTrue(MainActivity.ePlayerForPlayerView.isPlaying());
    }

    @Test
    public void playerTapTogglesFullscreen() {
        ActivityController<MainActivity> screen = launching(true);
        MainActivity main = screen.get();
        View frame = main.findViewById(R.id.vidViewFram);
        // A first tap makes the frame fill its parent on black; a second returns it to height 0 on
        // transparent.
        main.findViewById(R.id.player_view).performClick();
        pump(100);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().height);
        assertEquals(Color.BLACK, ((ColorDrawable) frame.getBackground()).getColor());
        main.findViewById(R.id.player_view).performClick();
        pump(100);
        assertEquals(0, frame.getLayoutParams().height);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) frame.getBackground()).getColor());

        // Back from the AUTO screen, which released the player.
        main.findViewById(R.id.button).performClick();
        pump(300);
        // Takes the start screen through pause, stop, restart, start and resume, so the next tap
        // shows fullscreen still works once the screen is resumed.
        screen.pause().stop().restart().start().resume();
        main.findViewById(R.id.player_view).performClick();
        pump(100);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void sizeButtonCyclesTheVideoHeight() {
        MainActivity main = launch(true);
        DisplayMetrics display = main.getResources().getDisplayMetrics();
        int smaller = Math.min(display.widthPixels, display.heightPixels);
        int bigger = Math.max(display.widthPixels, display.heightPixels);
        int[] heights = new int[4];
        for (int press = 0; press < 4; press++) {
            main.findViewById(R.id.buttonFram).performClick();
            pump(100);
            heights[press] = main.findViewById(R.id.vidView).getLayoutParams().height;
        }
        // The heights cycle through three sizes and the fourth press returns to the first. For a
        // 360 by 800 pixel display they are 550, 110, 290 and 550, the third being the smaller
        // side plus half of it, minus 250.
        assertEquals(Arrays.toString(new int[]{bigger - 250, smaller - 250, smaller + smaller / 2 - 250, bigger - 250}), Arrays.toString(heights));
    }

    @Test
    public void privacyLinkOpensItsAddress() {
        MainActivity main = launch(true);
        main.torrinoPrivacyPolicyLink(null);
        pump(100);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link must be a view intent carrying the policy address.
        assertEquals("https://audioclient.example/mysite/android", link.getDataString());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity main = launch(true);
        // Declining must leave the screen running for 1.5 seconds; accepting must then finish it.
        back(main, AlertDialog.BUTTON_NEGATIVE);
        pump(1500);
        assertFalse(main.isFinishing());
        back(main, AlertDialog.BUTTON_POSITIVE);
        pumpUntil("app closed", main::isFinishing);
    }
}
