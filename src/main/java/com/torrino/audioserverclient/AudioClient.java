/*
 * Streams audio from a server and plays it, and can also play a local audio file. The client
 * button reads the address and port and sets clientOn. The first time, it also starts two threads
 * that share a list of received chunks. The reader thread connects over TCP (trying fallback ports
 * on failure), inflates everything the server sends on that connection into one chunk, queues it
 * and reconnects. The player thread takes the next chunk that differs from the last one and writes
 * it to an AudioTrack. All the flags, the queue and the players are shared static state reached
 * through the static import; status text goes to the activity's handlers after a message field is
 * set.
 */
package com.torrino.audioserverclient;

import static com.torrino.audioserverclient.Main2ndActivity.*;

import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

/**
 * Every status update and button color goes through the activity set by setMainActivityObject, so
 * it must be set before clientButton or any player method runs.
 */
public class AudioClient extends AppCompatActivity
{
    private Main2ndActivity mainActObj;
    /**
     * Set by mediaPlayerReadyAudTrack and used as the AudioTrack buffer size; it is computed from
     * the recording minimum for mono 16-bit input at the output sample rate.
     */
    int intBufferSize ;
    /**
     * The device's native output rate for the music stream, used both to build the track and as
     * its playback rate.
     */
    int intRecordSampleRate ;

    void setMainActivityObject(Main2ndActivity mainactivityobject) {
        this.mainActObj = mainactivityobject;
    }
    private Main2ndActivity getMainActivityObject() {
        return this.mainActObj;
    }

    /**
     * Any exception from clearing the queue is printed and swallowed, so callers go on either way.
     */
    private void resetStackBytsForPlayer()
    {
        try {
            stackBytsForPlayer.clear() ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a fresh MediaPlayer in the shared field on each call and returns true unless
     * construction throws; on failure errorPlayer is raised and a toast is shown.
     */
    boolean mediaPlayerReady()
    {
        try {
            mediaPlayer = new MediaPlayer() ;
            mediaPlayer.setLooping(false) ;
            errorPlayer = false ;
        } catch (Exception e) {
            errorPlayer = true ;
            toastMessage = " MediaPlayer-Failure-Making-Ready. " ;
            getMainActivityObject().toastMakeTextHandler() ;
        }
        return ! errorPlayer ;
    }
    //
    boolean mediaPlayerReadyAudTrack()
    {
        try {
            intRecordSampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
            intBufferSize = AudioRecord.getMinBufferSize(
                    intRecordSampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    intRecordSampleRate, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, intBufferSize,
                    AudioTrack.MODE_STREAM);
            // Sets the playback rate to the same native rate the track was built with, so samples
            // play at their nominal speed.
            audTrack.setPlaybackRate(intRecordSampleRate);
            errorPlayer = false ;
        } catch (Exception e) {
            errorPlayer = true ;
            toastMessage = " MediaPlayer-Failure-Making-Ready. " ;
            getMainActivityObject().toastMakeTextHandler() ;
        }
        return ! errorPlayer ;
    }
    //
    void audioFilePlayer()
    {
        if (mediaPlayerReady()) {
        if (mediaPlayer != null) {
        try {
            mediaPlayer.setDataSource(audioPathInDeviceForPlayer);
            mediaPlayer.prepare();
            // getDuration is in milliseconds; an unknown duration of -1 becomes -0.001, so the
            // loop is skipped and the file is stopped at once.
            double dDuration = mediaPlayer.getDuration() / 1000.0;
            mediaPlayer.start();
            if (clientOn && serverOn) {
                messageAudio = " PLAY: Started! ";
                getMainActivityObject().textViewAudioPLAYHandler();
            } // end if.
            // Each pass sleeps 300 + 200 + 500 ms, so one pass is roughly the one second taken off
            // dDuration.
            while ((!stopRecPlay) && (0 < dDuration) && (!stoppingActivity)) {
                if (!(clientOn && serverOn)) {
                    messageAudio = " PLAY: " + dDuration;
                    getMainActivityObject().textViewAudioPLAYHandler();
                }
                pauseInMilliSecond(300);
                // On the last second, the loop exits after only 300 ms rather than waiting out the
                // full pass.
                if (dDuration <= 1)
                    break;
                pauseInMilliSecond(200);
                // If playback has stopped, for example when the player was paused from elsewhere,
                // the paused state is shown and playback resumes.
                if (!mediaPlayer.isPlaying()) {
                    messageAudio = " PAUSED! ";
                    getMainActivityObject().textViewAudioPLAYHandler();
                    mediaPlayer.start();
                }
                pauseInMilliSecond(500);
                dDuration = dDuration - 1;
            } // end while.
            messageAudio = " PLAY: Done! ";
            getMainActivityObject().textViewAudioPLAYHandler();
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            playerDone = true;
            errorPlaying = false;
        } catch (Exception e) {
            // Any failure from setDataSource, prepare or the loop releases the player, raises the
            // error flags, drops recPlayOn and shows a holding message for one second.
            mediaPlayer.release();
            errorPlayer = true;
            errorPlaying = true;
            recPlayOn = false;
            getMainActivityObject().buttonColorHandler(4);
            messageAudio = " Holding-Playing-Audio ... ";
            getMainActivityObject().textViewAudioHandler();
            pauseInMilliSecond(1000);

        } // end catch.

      }
      else
      {
        // Uses the same error flags as the catch block, but reports through a toast instead of the
        // audio status text.
        errorPlayer = true;
        errorPlaying = true;
        recPlayOn = false;
        getMainActivityObject().buttonColorHandler(4);
        toastMessage = " mediaPlayer is null! ";
        getMainActivityObject().toastMakeTextHandler();
        pauseInMilliSecond(1000);
      }
     }
    } // end void.
    /**
     * Same playback as audioFilePlayer, but the duration is first rounded to whole seconds and
     * each pass lasts a full 1000 ms with no early break on the last second.
     */
    void audioFilePlayerRecPlay()
{
    if (mediaPlayerReady()) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDataSource(audioPathInDeviceForPlayer);
                mediaPlayer.prepare();
                double dDuration = mediaPlayer.getDuration() / 1000.0;
                // Round the duration up to whole seconds when the fraction exceeds 0.1 s.
                try {
                    // Example: 3.25 gives "3.25", then "3", then 3; since 3.1 < 3.25 the duration
                    // becomes 4. A value of 3.05 stays at 3. If parsing fails, the empty catch
                    // keeps the unrounded value.
                    String sDuration = Double.toString(dDuration);
                    int iDot = sDuration.indexOf('.');
                    sDuration = sDuration.substring(0, iDot);
                    iDot = Integer.parseInt(sDuration);
                    if (0.1 + iDot < dDuration)
                        dDuration = iDot + 1;
                    else
                        dDuration = iDot;
                } catch (Exception e) {
                }
                mediaPlayer.start();
                if (clientOn && serverOn) {
                    messageAudio = " PLAY: Started! ";
                    getMainActivityObject().textViewAudioPLAYHandler();
                } // end if.
                // Each pass waits 500 ms, resumes a stopped player, waits another 500 ms and then
                // takes one second off the count.
                while ((!stopRecPlay) && (0 < dDuration) && (!stoppingActivity)) {
                    if (!(clientOn && serverOn)) {
                        messageAudio = " PLAY: " + dDuration;
                        getMainActivityObject().textViewAudioPLAYHandler();
                    }
                    pauseInMilliSecond(500);
                    if (!mediaPlayer.isPlaying()) {
                        messageAudio = " PAUSED! ";
                        getMainActivityObject().textViewAudioPLAYHandler();
                        mediaPlayer.start();
                    }
                    pauseInMilliSecond(500);
                    dDuration = dDuration - 1;
                } // end while.
                messageAudio = " PLAY: Done! ";
                getMainActivityObject().textViewAudioPLAYHandler();
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                playerDone = true;
                errorPlaying = false;
            } catch (Exception e) {
                mediaPlayer.release();
                errorPlayer = true;
                errorPlaying = true;
                recPlayOn = false;
                getMainActivityObject().buttonColorHandler(4);
                messageAudio = " Holding-Playing-Audio-RP ... ";
                getMainActivityObject().textViewAudioHandler();
                pauseInMilliSecond(1000);

            } // end catch.

        } else {
            errorPlayer = true;
            errorPlaying = true;
            recPlayOn = false;
            getMainActivityObject().buttonColorHandler(4);
            toastMessage = " mediaPlayer is null! ";
            getMainActivityObject().toastMakeTextHandler();
            pauseInMilliSecond(1000);
        }
    }
} // end void.
//************
void audioTrackPlayer()
{
    try {
        audTrack.write(bytsForPlayer, 0, bytsForPlayer.length);
    } catch (Exception e) {
        errorPlayer = true;
        errorPlaying = true;
        recPlayOn = false;
        getMainActivityObject().buttonColorHandler(4);
        messageAudio = " Holding-Playing-Audio-Write ... ";
        getMainActivityObject().textViewAudioHandler();
        pauseInMilliSecond(1000);
    }
} // end void.

/**
 * Click handler for the client button. When neither the client nor a talk call is active, it first
 * stops a running server and resets stopRecPlay. It then starts the client only if the switch is
 * on.
 */
public void clientButton(View view) {
    //Outgoing Call, stop server.
    if ((!clientOn) && (!talkCallModeOn))
    {
        // Stopping the server and waiting 500 ms comes before the client connects.
        if (serverOn)
        {
            serverOn = false ;
            getMainActivityObject().buttonColorHandler(1) ;
            getMainActivityObject().stopServerSocket() ;
            pauseInMilliSecond(500) ;
        } // end if//Stop Server.
        // Posted to the main looper so the text color change runs on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> { // lambda
            getMainActivityObject().getMainAutoActivityButtonClientColor().setTextColor(Color.rgb(216, 27, 96));
        });
        getMainActivityObject().reset_stopRecPlay() ;
    }
    if (getMainActivityObject().switchToggleOn())
    {
        // Counts presses made while the client is already on; a press while it is off restarts the
        // count at zero.
        if (clientOn)
        {
            stopClient++;
        }
        else
        {
            stopClient = 0;
        }
        // Clearing the pinned address and port makes the reader use the freshly typed values
        // below.
        adrssActiveConnection = "" ;
        portActiveConnection = 0;
        adrss = getMainActivityObject().getMainAutoActivityEditIpAdrss().getText().toString();
        port = getMainActivityObject().getMainAutoActivityEditPortIfError().getText().toString();
        clientOn = true;
       getMainActivityObject().buttonColorHandler(2) ;
        if (!actionBarIsHidden)
            getMainActivityObject().actionBarHideShowHandler(1);
        // The recorder object gets the same activity reference before its recording thread starts.
        getMainActivityObject().getAudioRecorderPlayerAutoObject().setMainAutoActivityObject(getMainActivityObject ());
        getMainActivityObject().getAudioRecorderPlayerAutoObject().startTakeOneRecordingThread();
        // Start the reader threads only once.
        if (!tStarted)
        {
            if (!stoppingActivity)
            {
                tStarted = true;
                new Thread(new AudioStreamReader()).start();
                new Thread(new AudioStreamPlayer()).start();
            } // end if.
        }// end.
    } // end if switch on.
} //start client (above).
//
//
//
public class AudioStreamReader implements Runnable
{
    @Override
    public void run()
    {
        while (tStarted)
        {
            pauseInMilliSecond(1000);
            if (clientOn)
            {
                toastMessage = " Press 2x to STOP " ;
                getMainActivityObject().toastMakeTextHandler() ;
                pauseInMilliSecond(1000) ;
                pauseInMilliSecond(1000) ;
                doIt();
            } // end if. //
            else
            {
                    pauseInMilliSecond(1000) ;
            } // end else.
        } // end while. //
    } // end run. //
    /**
     * Each round picks a port, connects (with fallbacks or a reconnect), reads one inflated chunk
     * until the server closes the stream, queues it and repeats. This continues until clientOn
     * drops or a port or connect error breaks out.
     */
    private void doIt() //secondary method.
    {
        clientOnForTalkCallMode = true ;
        int intPort; boolean boolGoodPort ; int itry;
        boolean boolConnectError; boolean boolPortEdited; boolean boolOnError;
        InflaterInputStream ifin;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The read buffer and the per-chunk cap are both 1 MiB (1,048,576 bytes); the collected
        // bytes live in baos, which is reset after each round.
        byte[] buffer = new byte[1024 * 1024];
        int total; int iByteEnd = 1024 * 1024;
        while (true)
        {
            // Reset Boolean(s).
            readAudio = false  ;
            try {
                // A port pinned by an earlier successful connection takes precedence over the text
                // in the port box.
                if (portActiveConnection <= 0)
                    intPort = Integer.parseInt(port);
                else
                    intPort = portActiveConnection;
                boolGoodPort = getMainActivityObject().isBetweenMinAndMaxPort(intPort);
                if (!boolGoodPort)
                {
                    message = " Port must be from Min-Port-1024 to Max-Port-65535 " ;
                    getMainActivityObject().textViewHandler() ;
                    clientOn = false  ;
                    getMainActivityObject().buttonColorHandler(2) ;
                    break;
                } // end if.
            } catch (Exception e) {
                // A non-numeric port makes parseInt throw, which stops the client the same way as
                // an out-of-range port.
                message = " Port must be number! " ;
                getMainActivityObject().textViewHandler() ;
                clientOn = false  ;
                getMainActivityObject().buttonColorHandler(2) ;
                break;
            } // end catch.
            boolConnectError = true ;
            boolPortEdited = false ;
            itry = 0 ;
            message = " CONN____ " ;
            getMainActivityObject().textViewHandler() ;
            // On failure, fall back through the ports 5000, 5005, 50000 and 50005.
            while ((itry < 5) && (boolConnectError) && (!stopRecPlay) && (!stoppingActivity))
            {
                try {
                    // The pinned address is used when set; otherwise the typed address.
                    sock = new Socket(( adrssActiveConnection.isEmpty() ? adrss : adrssActiveConnection ), intPort);
                    boolConnectError = false;
                    // Pins the address and port that worked, so later rounds and the reconnect
                    // loop reuse them.
                    adrssActiveConnection = (adrssActiveConnection.isEmpty() ? adrss : adrssActiveConnection);
                    portActiveConnection = intPort;
                } catch (Exception e) {
                    // Example: typed 6000 fails, so the next try is 5000, then 5005, 50000 and
                    // 50005; a failure at 50005 hits the final break. That is at most five
                    // attempts. A typed 5000 skips this first step and goes straight to 5005.
                    if ((itry <= 0) && (intPort != 5000)) {
                        boolPortEdited = true;
                        intPort = 5000;
                    } // end if "Just First."
                    else
                    {
                        if (intPort <= 5000)
                        {
                            boolPortEdited = true;
                             intPort = 5005;
                        }
                        else
                        {
                            if (intPort <= 5005)
                            {
                                boolPortEdited = true;
                                intPort = 50000;
                            }
                            else
                            {
                                if (intPort <= 50000)
                                {
                                    boolPortEdited = true;
                                     intPort = 50005;
                                }
                                else
                                {
                                    // Leaves the retry loop with boolConnectError still true.
                                    boolPortEdited = true;
                                    break;
                                }
                            } // end else.
                        } // end else.
                    } // end else.
                    itry++;
                } // end catch.
            } // end while.
            ifin = null;
            if (!boolConnectError) {
                try {
                    // A read that stalls for 20 s throws a timeout, which the read block below
                    // treats as a failed round.
                    sock.setSoTimeout(20000);
                    // The server's stream is read through a zlib inflater, so the queued bytes are
                    // already decompressed.
                    ifin = new InflaterInputStream(sock.getInputStream());
                    message = " ___________ ";
                    getMainActivityObject().textViewHandler() ;
                    message = " _____" + stackBytsForPlayer.size() + "_____ ";
                    getMainActivityObject().textViewHandler() ;
                } catch (Exception e) {
                    boolConnectError = true ;
                } // end catch.
            } // end if.
            if (boolConnectError) {
                message = " OFFLINE! Failure-to-connect! ";
                getMainActivityObject().textViewHandler();
                // Keep trying to reconnect while there is still queued audio to play.
                while ((stackBytsForPlayer.size() > 0) && (switchOn) && (!stoppingActivity)) {
                    message = " RECONN_" + stackBytsForPlayer.size() + "___ ";
                    getMainActivityObject().textViewHandler();
                    // This retries once a second against the pinned address and port, never
                    // through the fallback chain, and reads the new socket like the first one.
                    try {
                        sock = new Socket(adrssActiveConnection, portActiveConnection);
                        sock.setSoTimeout(20000);
                        ifin = new InflaterInputStream(sock.getInputStream());
                        boolConnectError = false;
                    } catch (Exception ie2) {
                        pauseInMilliSecond(1000);
                        continue;
                    }// end catch.
                    break;
                } // end while.
                // If the queue was empty or the switch was off, the reconnect loop never ran, so
                // the client stops here.
                if (boolConnectError) {
                    message = " OFFLINE! Failure-to-connect! ";
                    getMainActivityObject().textViewHandler();
                    clientOn = false;
                    getMainActivityObject().buttonColorHandler(2);
                    break;
                } // end if.
            } // end if.
            else if (boolPortEdited) {
                // A fallback port that connected is written back to the port box and to the port
                // string, so the next start uses it.
                portEditedIfError = Integer.toString(intPort);
                getMainActivityObject().editPortIfErrorHandler();
                port = Integer.toString(intPort);
            } // end else if.
            int iBytesRead = 0;
            try {
                /* read the compressed audio bytes sent by the server */
                while (
                        ((total = ifin.read(buffer)) != -1)
                                && (!stopRecPlay) && (!stoppingActivity)
                ) {
                    iBytesRead += total;
                    baos.write(buffer, 0, total);
                    // The cap is checked after writing, so a chunk can exceed it. For example, two
                    // reads of 600 KiB total 1,228,800 bytes, which is over 1,048,576, and all of
                    // it is kept.
                    if (iBytesRead > iByteEnd) {
                        ifin.close();
                        message = " Exceeded " + iByteEnd + " bytes! ";
                        getMainActivityObject().textViewHandler();
                        break;
                    } // end if.
                } // end while.
                message = " ________ON! ";
                getMainActivityObject().textViewHandler();
                message = " _____" + stackBytsForPlayer.size() + "__ON! ";
                getMainActivityObject().textViewHandler();
                boolOnError = false;
            } catch (Exception e) {
                // The bytes of a failed round are dropped, so the next chunk starts empty.
                baos.reset();
                pauseInMilliSecond(10);
                boolOnError = true ;
            } // end catch.
            // The server sends one chunk per connection, so each round closes its socket.
            try {
                // Closing the inflater also closes the socket's input stream and with it the
                // socket.
                ifin.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!boolOnError)
            {
                try {
                    // The array is copied out before reset, so baos is empty for the next round.
                    byte[] bytsReceived = baos.toByteArray();
                    baos.reset();
                    // Queue the new chunk unless it repeats the last one; with 8 or more queued, restart the queue with it.
                    if (stackBytsForPlayer.size() < 8) {
                        try {
                            // The player's wait loops poll bytsForPlayerGood, so it is lowered,
                            // and 50 ms pass, before the list is touched.
                            bytsForPlayerGood = false;
                            pauseInMilliSecond(50);
                            if (stackBytsForPlayer.size() > 0) {
                                // A chunk equal to the last queued one is dropped, yet readAudio
                                // is still set below.
                                if (!Arrays.equals(stackBytsForPlayer.get(stackBytsForPlayer.size() - 1), bytsReceived)) {
                                    stackBytsForPlayer.add(bytsReceived);
                                } // end if.
                            } // end if.
                            else {
                                stackBytsForPlayer.add(bytsReceived);
                            }// end else.
                            bytsForPlayerGood = true;
                            readAudio = true;
                        } catch (
                                Exception ee) {
                            ee.printStackTrace();
                        } // end catch.
                    } // end if.
                    else { // clear out.
                        try {
                            bytsForPlayerGood = false;
                            pauseInMilliSecond(50);
                            resetStackBytsForPlayer();
                            stackBytsForPlayer.add(bytsReceived);
                            pauseInMilliSecond(50);
                            bytsForPlayerGood = true;
                            readAudio = true;
                        } catch (
                                Exception ee) {
                            ee.printStackTrace();
                        } // end catch.

                    } //end else.
                    // Waits about a quarter second before the next connection round.
                    pauseInMilliSecond(233);
                } // end try.
                catch (Exception e) {
                    pauseInMilliSecond(233);
                } // end catch.
            } // end if no error.
            if (!(clientOn))
                break;
        } // end while.
        // Clearing the pinned address and port makes the next start read the edit boxes again. The
        // queue is emptied; the player thread releases its own track. The status text is appended
        // to, not replaced.
        message = message + " Client-Stopped! " ;
        getMainActivityObject().textViewHandler() ;
        getMainActivityObject().actionBarHideShowHandler(2);
        recPlayOn = false ;
        getMainActivityObject().buttonColorHandler(4) ;
        messageAudio = " Stopped! " ;
        getMainActivityObject().textViewAudioHandler() ;
        clientOnForTalkCallMode = false ;
        adrssActiveConnection = "" ;
        portActiveConnection = 0;
        resetStackBytsForPlayer() ;
    } // end secondary method.
} // end nested runnable class. //AudioStreamReader.
  //
  //
  //
public class AudioStreamPlayer implements Runnable
{
    /**
     * A copy of the chunk that was current before the queue was scanned, used to tell whether the
     * scan found anything new.
     */
    byte[] tempBytsForPlayer ;
    boolean isRepeatingBytsForPlayer ;
    @Override
    public void run()
    {
        runForAudRecAudTrack();
    }
//
    private void playOnMessageForAudRecAudTrack()
    {
        if (clientOn && serverOn)
        {
            messageAudio = " CALL ON! ";
            getMainActivityObject().textViewAudioPLAYHandler();
        } // end if.
        if ((! clientOn) || (! serverOn))
        {
            messageAudio = " PLAY Stream ON! " ;
            getMainActivityObject().textViewAudioPLAYHandler() ;
        } // end if.
    } // end void.
//
   private void playDoneMessageForAudRecAudTrack() {
       messageAudio = " Done! ";
       getMainActivityObject().textViewAudioPLAYHandler();
    } // end void.
//
private void runForAudRecAudTrack() {
    // Each pass while clientOn builds a new AudioTrack and plays until the client stops, then
    // stops and releases the track.
    while (tStarted) {
        if (clientOn) {
            if (mediaPlayerReadyAudTrack()) {
                if (audTrack != null) {
                    try {
                        audTrack.play();
                        playOnMessageForAudRecAudTrack();
                        // One pass per chunk: wait for the queue, pick the next distinct chunk,
                        // then play it or wait.
                        while ((clientOn) && (!stopRecPlay) && (!stoppingActivity)) {
                            try {
                                // Wait until a received chunk is queued and ready.
                                while (((stackBytsForPlayer.size() <= 0) || (!bytsForPlayerGood)) && (clientOn) && (!stoppingActivity)) {
                                    pauseInMilliSecond(1);
                                } // end while.
                                // An independent copy, since bytsForPlayer is reassigned below and
                                // the comparison needs the old contents.
                                if (bytsForPlayer != null)
                                    tempBytsForPlayer = Arrays.copyOfRange(bytsForPlayer, 0, bytsForPlayer.length);
                                // Take the next queued chunk that differs from the one just played.
                                while ((stackBytsForPlayer.size() > 0) && (clientOn) && (!stoppingActivity)) {
                                    // Example: the current chunk is A and the queue holds A, A, B.
                                    // Both A entries are removed without playing, and B becomes
                                    // current and is removed.
                                    if (Arrays.equals(bytsForPlayer, stackBytsForPlayer.get(0))) {
                                        while ((!bytsForPlayerGood) && (clientOn) && (!stoppingActivity)) {
                                            pauseInMilliSecond(1);
                                        } // end while.
                                        stackBytsForPlayer.remove(0);
                                    } // end if.
                                    else {
                                        bytsForPlayer = stackBytsForPlayer.get(0);
                                        while ((!bytsForPlayerGood) && (clientOn) && (!stoppingActivity)) {
                                            pauseInMilliSecond(1);
                                        } // end while.
                                        stackBytsForPlayer.remove(0);
                                        sameBytsDetected = false;
                                        break;
                                    } // end else.
                                } // end while.
                                // True when the scan emptied the queue of duplicates without
                                // finding a different chunk, so the current chunk is unchanged.
                                isRepeatingBytsForPlayer = Arrays.equals(bytsForPlayer, tempBytsForPlayer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } //end catch.
                            // readAudio is set by the reader thread after queueing. A new,
                            // distinct chunk is played at once and the loop restarts.
                            if (readAudio && (!isRepeatingBytsForPlayer) && (bytsForPlayer != null))
                            {
                                  doIt();
                                  continue;
                            } // end if.
                            else {
                                // doForAudRecAudTrack sets sameBytsDetected before each play, and
                                // taking a new chunk clears it. So true here means the current
                                // chunk has already been played, and the thread waits until the
                                // reader queues another chunk.
                                if (sameBytsDetected || isRepeatingBytsForPlayer) {
                                    messageAudio = " Repeating! ";
                                    getMainActivityObject().textViewAudioHandler();
                                    while ((!readAudio) && (clientOn) && (!stoppingActivity)) {
                                        pauseInMilliSecond(1);
                                    } // end while.
                                } // end if.
                                else if (bytsForPlayer != null) {
                                    // This is a chunk that has not been played yet, even though
                                    // readAudio is still low.
                                    doIt();
                                } // end else if.
                                else {
                                    // Nothing has been received yet, so the thread idles briefly.
                                    pauseInMilliSecond(10);
                                } // end else.
                            } // end else.
                            playOnMessageForAudRecAudTrack();
                        } // end while.
                        // After the client stops, the track is stopped and released, and the next
                        // pass of the outer loop builds a new one.
                        playDoneMessageForAudRecAudTrack();
                        audTrack.stop();
                        audTrack.release();
                        playerDone = true;
                        errorPlaying = false;
                    } //try.
                    catch (Exception e) {
                        errorPlayer = true;
                        errorPlaying = true;
                        recPlayOn = false;
                        getMainActivityObject().buttonColorHandler(4);
                        messageAudio = " Holding-Playing-Audio-Play ... ";
                        getMainActivityObject().textViewAudioHandler();
                        pauseInMilliSecond(1000);
                        // If release itself fails, the reference is dropped and a fresh track is
                        // built. The outer loop still builds another track on its next pass.
                        if (audTrack != null) {
                            try {
                                audTrack.release();
                            } catch (Exception eRelease) {
                                messageAudio = " Holding! ReleaTrk. ";
                                getMainActivityObject().textViewAudioHandler();
                                pauseInMilliSecond(1000);
                                try {
                                    audTrack = null;
                                    mediaPlayerReadyAudTrack();
                                } catch (Exception eReady) {
                                    messageAudio = " Hold Too! ReadyTrk. " + eReady.getMessage();
                                    getMainActivityObject().textViewAudioHandler();
                                    pauseInMilliSecond(2000);
                                }
                            }
                            pauseInMilliSecond(1000);
                        } //end if not null.
                    } // end catch.
                } else {
                    errorPlayer = true;
                    errorPlaying = true;
                    recPlayOn = false;
                    getMainActivityObject().buttonColorHandler(4);
                    toastMessage = " mediaPlayer is null! ";
                    getMainActivityObject().toastMakeTextHandler();
                    pauseInMilliSecond(1000);
                }
            }
        } else {
            // While the client is off, the thread polls every second.
            pauseInMilliSecond(1000);
        }
    } // end while.
} // end runForAudRecAudTrack.
//
private void doIt()
{
    doForAudRecAudTrack();
} // end  void.
//
private void doForAudRecAudTrack() {
    try {
        recPlayOn = true;
        getMainActivityObject().buttonColorHandler(4);
        sameBytsDetected = true;
        audioTrackPlayer();
        recPlayOn = false;
        getMainActivityObject().buttonColorHandler(4);
    } catch (Exception e) {
        pauseInMilliSecond(1000);
    } // end catch.
} // end void.
//
}
}
