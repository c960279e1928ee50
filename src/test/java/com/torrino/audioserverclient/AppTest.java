package com.torrino.audioserverclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Runs the app under Robolectric with the device settings a phone has: a native output rate of
 * 48000 Hz and a microphone that gives a known pattern. Each test ends with the workers stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.DeviceAudioTrack.class)
public abstract class AppTest {

    static final int BYTES_PER_SECOND = 48000 * 4;

    /** The device's native output sample rate, which the simulated device does not report. */
    @Implements(AudioTrack.class)
    public static class DeviceAudioTrack extends ShadowAudioTrack {
        @Implementation
        protected static int native_get_output_sample_rate(int streamType) {
            return 48000;
        }
    }

    /** Each AudioTrack write, as the speaker received it. */
    final List<byte[]> played = new ArrayList<>();
    /** While true, the speaker holds each write, as a device's does while it plays. */
    static volatile boolean speakerHeld;
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, byts, format) -> {
        synchronized (played) {
            played.add(byts.clone());
        }
        while (speakerHeld) {
            MainAutoActivity.pauseInMilliSecond(10);
        }
    };
    /** The test servers' connections that the client closed itself. */
    static final AtomicInteger closedByClient = new AtomicInteger();

    @Before
    public void device() {
        // The microphone hears byte (n % 251) at its n-th byte, at about real-time speed.
        long[] heard = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] byts, int offset, int length, boolean blocking) {
                for (int i = 0; i < length; i++) {
                    byts[offset + i] = (byte) (heard[0]++ % 251);
                }
                MainAutoActivity.pauseInMilliSecond(length * 1000 / BYTES_PER_SECOND / 4);
                return length;
            }
        });
        ShadowAudioTrack.addAudioDataListener(speaker);
        // A new process: the NET buttons' slots start empty and nothing has been played.
        MainAutoActivity.messageNetButtonLast = 0;
        MainAutoActivity.bytsForPlayer = null;
        closedByClient.set(0);
    }

    @After
    public void stopWorkers() throws Exception {
        speakerHeld = false;
        ShadowAudioTrack.removeAudioDataListener(speaker);
        MainAutoActivity.stoppingActivity = true;
        MainAutoActivity.tStarted = false;
        MainAutoActivity.tSStarted = false;
        MainAutoActivity.tTakeORStarted = false;
        MainAutoActivity.tWIHAStarted = false;
        MainAutoActivity.clientOn = false;
        MainAutoActivity.serverOn = false;
        for (Object socket : new Object[]{MainAutoActivity.sock, MainAutoActivity.serverSock}) {
            if (socket != null) {
                ((java.io.Closeable) socket).close();
            }
        }
        // The START screen's worker polls for as long as the process lives.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != Thread.currentThread() && runsAppCode(thread)) {
                thread.join(30000);
                assertTrue("worker still running: " + thread, !thread.isAlive());
            }
        }
    }

    private static boolean runsAppCode(Thread thread) {
        boolean app = false;
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().contains("MainActivityRealTimeThread")) {
                return false;
            }
            app |= frame.getClassName().startsWith("com.torrino.audioserverclient");
        }
        return app;
    }

    /** Lets the main thread and the simulated clock run for about ms of real time. */
    static void pump(long ms) {
        for (long waited = 0; waited < ms; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            MainAutoActivity.pauseInMilliSecond(20);
        }
    }

    static void pumpUntil(String what, BooleanSupplier done) {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            pump(20);
        }
        assertTrue(what + "; status:" + MainAutoActivity.message + "/" + MainAutoActivity.messageAudio, done.getAsBoolean());
    }

    /** Starts a screen as the launcher does and waits until its switch is on. */
    static <T extends MainAutoActivity> T startScreen(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        T activity = controller.get();
        pumpUntil("switch on", () -> activity.getMainAutoActivityToggle().isChecked() && MainAutoActivity.switchOn);
        pump(1500);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Connects as a plain client and inflates one chunk to end of stream. */
    static byte[] fetchChunk(String host, int port) throws Exception {
        try (Socket socket = new Socket(host, port);
             InflaterInputStream in = new InflaterInputStream(socket.getInputStream())) {
            ByteArrayOutputStream chunk = new ByteArrayOutputStream();
            in.transferTo(chunk);
            return chunk.toByteArray();
        }
    }

    /** True when the bytes run on as the microphone gave them. */
    static boolean isMicrophonePattern(byte[] byts) {
        for (int i = 1; i < byts.length; i++) {
            if ((byts[i] & 0xff) != ((byts[i - 1] & 0xff) + 1) % 251) {
                return false;
            }
        }
        return byts.length > 0;
    }

    byte[] playedAll() {
        synchronized (played) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            played.forEach(all::writeBytes);
            return all.toByteArray();
        }
    }

    /**
     * A test-side server at 127.0.0.1:5000 whose n-th connection gets the n-th chunk deflated, and
     * later ones the last chunk; a null chunk breaks off part-way. After a whole chunk it waits up
     * to a second for the client to close the connection.
     */
    static ServerSocket serve(byte[]... chunks) throws Exception {
        ServerSocket server = new ServerSocket(5000, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            for (int n = 0; !server.isClosed(); n++) {
                byte[] chunk = chunks[Math.min(n, chunks.length - 1)];
                try (Socket client = server.accept()) {
                    DeflaterOutputStream out = new DeflaterOutputStream(client.getOutputStream(), true);
                    if (chunk == null) {
                        out.write(testChunk(), 0, 1000);
                        out.flush();
                        continue;
                    }
                    out.write(chunk);
                    out.finish();
                    client.setSoTimeout(1000);
                    if (client.getInputStream().read() == -1) {
                        closedByClient.incrementAndGet();
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        }).start();
        return server;
    }

    /** The threads that run the named class of the app now. */
    static List<Thread> running(String worker) {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().endsWith(worker)) {
                    threads.add(thread);
                    break;
                }
            }
        }
        return threads;
    }

    /** Taps with a test-side server at 127.0.0.1:5000, whose chunk the speaker must then play. */
    void assertPlaysServedChunk(Runnable tap) throws Exception {
        byte[] chunk = testChunk();
        try (ServerSocket server = serve(chunk)) {
            tap.run();
            pumpUntil("chunk played", () -> played.size() > 0);
            assertArrayEquals(chunk, played.get(0));
        }
    }

    /** A round that breaks off part-way is dropped whole, and each round's connection is closed. */
    void assertDropsABrokenRoundAndClosesEachConnection(Runnable tap) throws Exception {
        byte[] chunk = testChunk();
        try (ServerSocket server = serve(null, chunk)) {
            tap.run();
            pumpUntil("chunk played", () -> played.size() > 0);
            assertArrayEquals(chunk, played.get(0));
            pumpUntil("connection closed by the client", () -> closedByClient.get() > 0);
        }
    }

    /**
     * The server goes away while a chunk waits for the speaker, and comes back: the client's
     * reconnect gets what the server sends then.
     */
    void assertReconnectReadsTheServerThatCameBack(Runnable tap) throws Exception {
        byte[] comeBack = testChunk();
        comeBack[0] = 1;
        speakerHeld = true;
        try (ServerSocket server = serve(testChunk())) {
            tap.run();
            pumpUntil("chunk queued", () -> played.size() > 0 && MainAutoActivity.stackBytsForPlayer.size() > 0);
        }
        pumpUntil("reconnecting", () -> MainAutoActivity.message.startsWith(" RECONN_"));
        try (ServerSocket server = serve(comeBack, testChunk())) {
            pumpUntil("reconnected", () -> !MainAutoActivity.message.startsWith(" RECONN_"));
            speakerHeld = false;
            pumpUntil("chunk of the reconnect played", () -> {
                synchronized (played) {
                    return played.stream().anyMatch(byts -> Arrays.equals(comeBack, byts));
                }
            });
        }
    }

    static byte[] testChunk() {
        byte[] chunk = new byte[BYTES_PER_SECOND];
        for (int i = 0; i < chunk.length; i++) {
            chunk[i] = (byte) (i * 7);
        }
        return chunk;
    }

    /** Taps find, then answers the picker with a file, or cancels it with null. */
    static void pick(Activity activity, Runnable tap, String type, Uri file) {
        ShadowActivity screen = shadowOf(activity);
        while (screen.getNextStartedActivityForResult() != null) {
            // The permission request made at the start.
        }
        tap.run();
        pumpUntil("picker opened", () -> screen.peekNextStartedActivityForResult() != null);
        Intent picker = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals(type, picker.getType());
        screen.receiveResult(picker, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(file));
        pump(100);
    }

    /** Presses back and answers the exit dialog with the given button. */
    static void back(ComponentActivity activity, int answer) {
        Dialog before = ShadowDialog.getLatestDialog();
        activity.getOnBackPressedDispatcher().onBackPressed();
        pumpUntil("exit dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(" Exit this App? ", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(answer).performClick();
    }
}
