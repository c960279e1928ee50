/*
 * Receives deflate-compressed (zlib format) audio from a TCP server and plays it through an
 * AudioTrack, and can also play a local file through MediaPlayer. clientButton reads the address
 * and port from the screen, turns the client on and, the first time, starts two threads.
 * AudioStreamReader connects, inflates one complete compressed stream per connection and appends
 * it to the shared stackBytsForPlayer queue. AudioStreamPlayer pulls payloads from that queue into
 * bytsForPlayer and writes them to the track. The threads coordinate only through static fields of
 * MainAutoActivity such as clientOn, stopRecPlay, readAudio and bytsForPlayerGood, which they poll
 * in sleep loops. setMainAutoActivityObject must be called before clientButton or the players run,
 * because their status messages and button updates go through that object.
 */
package com.torrino.audioserverclient;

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
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

/**
 * UI work here goes through the MainAutoActivity object passed to setMainAutoActivityObject. The
 * playback state it reads and writes lives in static fields of MainAutoActivity, so the reader
 * thread, the player thread and the file players all see the same values.
 */
public class AudioClientAuto extends AppCompatActivity {

    /**
     * The device's native output rate for the music stream, set by mediaPlayerReadyAudTrack and
     * used both as the track's creation rate and its playback rate.
     */
    int intRecordSampleRate;
    /**
     * The size in bytes reported by AudioRecord.getMinBufferSize for mono 16-bit input at
     * intRecordSampleRate, which is then passed to the stereo output track as its buffer size; it
     * is recomputed on every track rebuild.
     */
    int intBufferSize;

///////////////////////////////////////////////////////////////////////////////////////////////////////

    private MainAutoActivity mainActObj;

    /**
     * Until this is called, getMainAutoActivityObject returns null. clientButton dereferences that
     * result on every press, so the reference has to be in place before the button is used.
     */
    void setMainAutoActivityObject(MainAutoActivity mainActObjPar){
        mainActObj = mainActObjPar;
    }

    private MainAutoActivity getMainAutoActivityObject() {
        return mainActObj;
    }

    /**
     * Empties the shared payload queue. An exception from clear is printed and swallowed, so the
     * reader's overflow and cleanup paths carry on regardless.
     */
    private void resetStackBytsForPlayer(){
        try {
            MainAutoActivity.stackBytsForPlayer.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the file at audioPathInDeviceForPlayer on a fresh MediaPlayer and blocks the calling
     * thread until a countdown ends. The countdown starts at the duration in seconds and loses one
     * per pass of about one second (300 + 200 + 500 ms); a pass that finds one second or less left
     * waits 300 ms and leaves. For 3.4 s, the values 3.4, 2.4 and 1.4 each take a full pass, then
     * 0.4 exits after 300 ms, about 3.3 s in all.
     */
    void audioFilePlayer(){////////////////////////////////////////////////////////////////////
        // mediaPlayerReady puts a new instance into the shared mediaPlayer field. When it fails,
        // nothing below runs and only the flags and toast it set remain.
        if (mediaPlayerReady()) {
            if (MainAutoActivity.mediaPlayer != null) {
                try{
                    MainAutoActivity.mediaPlayer.setDataSource(MainAutoActivity.audioPathInDeviceForPlayer);
                    MainAutoActivity.mediaPlayer.prepare();
                    // getDuration is in milliseconds, so this is seconds with a fraction; for
                    // example, 3400 ms gives 3.4.
                    double duration = MainAutoActivity.mediaPlayer.getDuration() / 1000.0;

                    MainAutoActivity.mediaPlayer.start();
                    // Started is shown only when the client and server flags are both on.
                    // Otherwise the loop below shows the remaining countdown value on each pass.
                    if(MainAutoActivity.clientOn && MainAutoActivity.serverOn) {
                        MainAutoActivity.messageAudio = " PLAY: Started! ";
                        getMainAutoActivityObject().textViewAudioPLAYHandler();
                    }
                    // Raising stopRecPlay or stoppingActivity from another thread ends the loop
                    // early; the stop, reset and release after the loop still run.
                    while(MainAutoActivity.stopRecPlay == false && duration>0 && !MainAutoActivity.stoppingActivity) {
                        if (!(MainAutoActivity.clientOn && MainAutoActivity.serverOn)) {
                            MainAutoActivity.messageAudio = " PLAY: " + duration;
                            getMainAutoActivityObject().textViewAudioPLAYHandler();
                        }

                        MainAutoActivity.pauseInMilliSecond(300);
                        if(duration>1) {
                            MainAutoActivity.pauseInMilliSecond(200);
                            // If the player has stopped before the countdown ends, PAUSED is shown
                            // and start is called again, so a pause from elsewhere does not end
                            // this method's playback.
                            if (MainAutoActivity.mediaPlayer.isPlaying() == false) {
                                MainAutoActivity.messageAudio = " PAUSED! ";
                                getMainAutoActivityObject().textViewAudioPLAYHandler();
                                MainAutoActivity.mediaPlayer.start();
                            }
                        } else{
                            break;
                        }
                        MainAutoActivity.pauseInMilliSecond(500);
                        duration = duration - 1;
                    }

                    MainAutoActivity.messageAudio = " PLAY: Done! ";
                    getMainAutoActivityObject().textViewAudioPLAYHandler();
                    // After stop, reset and release, the shared mediaPlayer cannot be used again;
                    // the next call through mediaPlayerReady creates a new one.
                    MainAutoActivity.mediaPlayer.stop();
                    MainAutoActivity.mediaPlayer.reset();
                    MainAutoActivity.mediaPlayer.release();
                    MainAutoActivity.playerDone = true;
                    MainAutoActivity.errorPlaying = false;

                }
                catch(Exception p){
                    // A failure in setDataSource, prepare or the loop releases the player, raises
                    // errorPlayer and errorPlaying, clears recPlayOn, refreshes the button and
                    // holds the thread for a second.
                    MainAutoActivity.mediaPlayer.release();
                    MainAutoActivity.errorPlayer = true;
                    MainAutoActivity.errorPlaying = true;
                    MainAutoActivity.recPlayOn = false;
                    getMainAutoActivityObject().buttonColorHandler(4);
                    MainAutoActivity.messageAudio = " Holding-Playing-Audio ... ";
                    getMainAutoActivityObject().textViewAudioHandler();
                    MainAutoActivity.pauseInMilliSecond(1000);
                }
            }
            else{
                // A null player is handled with the same error flags as a playback failure, but it
                // is reported by toast instead of the audio text view.
                MainAutoActivity.errorPlayer = true;
                MainAutoActivity.errorPlaying = true;
                MainAutoActivity.recPlayOn = false;
                getMainAutoActivityObject().buttonColorHandler(4);
                MainAutoActivity.toastMessage = " mediaPlayer is null! ";
                getMainAutoActivityObject().toastMakeTextHandler();
                MainAutoActivity.pauseInMilliSecond(1000);
            }
        }
    }

    /**
     * Follows the same play, wait and release sequence as audioFilePlayer, with two differences.
     * The countdown is first rounded to whole seconds, and each pass waits a flat second (500 ms,
     * the restart check, then 500 ms) until the count reaches zero.
     */
    void audioFilePlayerRecPlay(){/////////////////////////////////////////////////////////////
        if (mediaPlayerReady()) {
            if (MainAutoActivity.mediaPlayer != null) {
                try{

                    MainAutoActivity.mediaPlayer.setDataSource(MainAutoActivity.audioPathInDeviceForPlayer);
                    MainAutoActivity.mediaPlayer.prepare();
                    double duration = MainAutoActivity.mediaPlayer.getDuration() / 1000.0;
                    // Rounds up only when the fractional part exceeds 0.1. For 3.25 s, the text
                    // before '.' gives 3, and 3.1 < 3.25, so the result is 4. For 3.05 s, the
                    // result is 3, since 3.1 is not below 3.05. If parsing fails, the unrounded
                    // duration is kept.
                    try {
                        String new_string = Double.toString(duration);
                        int integerPlaces = new_string.indexOf('.');
                        new_string = new_string.substring(0, integerPlaces);
                        int truncated_seconds = Integer.parseInt(new_string);
                        if((truncated_seconds+0.1)<duration) {
                            duration = truncated_seconds + 1;
                        }
                        else{
                            duration = truncated_seconds;
                        }
                    } catch(Exception e){
                        // do nothing
                    }

                    MainAutoActivity.mediaPlayer.start();
                    if(MainAutoActivity.clientOn && MainAutoActivity.serverOn) {
                        MainAutoActivity.messageAudio = " PLAY: Started! ";
                        getMainAutoActivityObject().textViewAudioPLAYHandler();
                    }
                    // With a whole-number countdown the loop runs that many passes, for example
                    // four one-second passes for 4, unless a stop flag ends it first.
                    while(MainAutoActivity.stopRecPlay == false && duration>0 && !MainAutoActivity.stoppingActivity) {
                        if (!(MainAutoActivity.clientOn && MainAutoActivity.serverOn)) {
                            MainAutoActivity.messageAudio = " PLAY: " + duration;
                            getMainAutoActivityObject().textViewAudioPLAYHandler();
                        }
                        MainAutoActivity.pauseInMilliSecond(500);
                        if (MainAutoActivity.mediaPlayer.isPlaying() == false) {
                            MainAutoActivity.messageAudio = " PAUSED! ";
                            getMainAutoActivityObject().textViewAudioPLAYHandler();
                            MainAutoActivity.mediaPlayer.start();
                        }
                        duration = duration - 1;
                        MainAutoActivity.pauseInMilliSecond(500);
                    }

                    MainAutoActivity.messageAudio = " PLAY: Done! ";
                    getMainAutoActivityObject().textViewAudioPLAYHandler();
                    MainAutoActivity.mediaPlayer.stop();
                    MainAutoActivity.mediaPlayer.reset();
                    MainAutoActivity.mediaPlayer.release();
                    MainAutoActivity.playerDone = true;
                    MainAutoActivity.errorPlaying = false;

                }
                catch(Exception p){
                    MainAutoActivity.mediaPlayer.release();
                    MainAutoActivity.errorPlayer = true;
                    MainAutoActivity.errorPlaying = true;
                    MainAutoActivity.recPlayOn = false;
                    getMainAutoActivityObject().buttonColorHandler(4);
                    MainAutoActivity.messageAudio = " Holding-Playing-Audio ... ";
                    getMainAutoActivityObject().textViewAudioHandler();
                    MainAutoActivity.pauseInMilliSecond(1000);
                }
            }
            else{
                MainAutoActivity.errorPlayer = true;
                MainAutoActivity.errorPlaying = true;
                MainAutoActivity.recPlayOn = false;
                getMainAutoActivityObject().buttonColorHandler(4);
                MainAutoActivity.toastMessage = " mediaPlayer is null! ";
                getMainAutoActivityObject().toastMakeTextHandler();
                MainAutoActivity.pauseInMilliSecond(1000);
            }
        }
    }
    ///////////////////////////////////////////////////////////////////

    public class AudioStreamReader implements Runnable {

        /**
         * Producer thread. While tStarted stays true, it checks clientOn about once a second. When
         * the client is on, it shows the stop hint, waits two more seconds and runs doIt. doIt
         * returns only once clientOn has been set false, so a later press of the client button
         * starts a new session on this same thread.
         */
        public void run() {

            while (MainAutoActivity.tStarted) {
                MainAutoActivity.pauseInMilliSecond(1000);
                if (MainAutoActivity.clientOn) {
                    MainAutoActivity.toastMessage = " Press 2x to STOP ";
                    getMainAutoActivityObject().toastMakeTextHandler();
                    MainAutoActivity.pauseInMilliSecond(1000);
                    //////////////////////
                    MainAutoActivity.pauseInMilliSecond(1000);
                    doIt();
                } else {
                    MainAutoActivity.pauseInMilliSecond(1000);
                }
            }
        }

        /**
         * Runs connection rounds until the client is turned off. Each round picks a port, connects
         * with port fallbacks, inflates the whole compressed stream and queues the result for
         * AudioStreamPlayer. clientOnForTalkCallMode is held true for the whole session. On exit,
         * the remembered endpoint is reset and the queue is emptied.
         */
        private void doIt() {

            MainAutoActivity.clientOnForTalkCallMode = true;

            //
            // Collects the incoming data
            //
            ByteArrayOutputStream stream =
                    new ByteArrayOutputStream();
            //
            // Configure the maximum number of bytes we
            // want to read from the input stream at one time
            //
            int max = 1024 * 1024;
            //
            // Array to hold the data received from
            // the server
            //
            byte[] bytArr = new byte[max];
            //
            // True when we have to try to connect to the
            // server
            //
            boolean retry = true;

            // Each pass of this loop is one connection round and queues at most one payload.
            while (retry) {
                // Cleared at the start of every round. AudioStreamPlayer's Repeating branch waits
                // on this flag, so it stays parked until this round queues something or the client
                // stops.
                MainAutoActivity.readAudio = false;
                int portInt;
                try {
                    // Once a connection has succeeded, its port is reused for later rounds. The
                    // typed port is parsed only when no active connection is remembered, so a
                    // non-numeric entry is caught here as a NumberFormatException.
                    if (MainAutoActivity.portActiveConnection <= 0) {
                        portInt = Integer.parseInt(MainAutoActivity.port);
                    } else {
                        portInt = MainAutoActivity.portActiveConnection;
                    }
                    boolean betweenMinAndMaxPort = getMainAutoActivityObject().isBetweenMinAndMaxPort(portInt);
                    ////
                    if (!betweenMinAndMaxPort) {
                        MainAutoActivity.message = " Port must be from Min-Port-1024 to Max-Port-65535 ";
                        getMainAutoActivityObject().textViewHandler();
                        //
                        MainAutoActivity.clientOn = false;
                        getMainAutoActivityObject().buttonColorHandler(2);
                        break;
                    }
                } catch (Exception e) {
                    MainAutoActivity.message = " Port must be number! ";
                    getMainAutoActivityObject().textViewHandler();
                    //
                    MainAutoActivity.clientOn = false;
                    getMainAutoActivityObject().buttonColorHandler(2);
                    break;
                }
                MainAutoActivity.message = " CONN____ ";
                getMainAutoActivityObject().textViewHandler();
                // refreshSocket stays true until a socket opens. portEdited records that at least
                // one attempt failed and a fallback port was chosen, and it stays true even if a
                // later attempt succeeds.
                boolean refreshSocket = true;
                boolean portEdited = false;
                int refreshCount = 0;
                //
                // Try up to five times until the connection is successful,
                // falling back to other ports on failure
                //
                while (refreshCount < 5 && refreshSocket && !MainAutoActivity.stopRecPlay && !MainAutoActivity.stoppingActivity) {
                    try {
                        //
                        // Create a streaming socket with the host and port
                        //
                        MainAutoActivity.sock = new Socket((MainAutoActivity.adrssActiveConnection.isEmpty() ? MainAutoActivity.adrss : MainAutoActivity.adrssActiveConnection), portInt);
                        //
                        // Stop refreshing because the connection is successful
                        //
                        refreshSocket = false;
                        // The host that worked is kept in adrssActiveConnection and the port in
                        // portActiveConnection, so later rounds and the reconnect loop go back to
                        // the same endpoint.
                        MainAutoActivity.adrssActiveConnection = (MainAutoActivity.adrssActiveConnection.isEmpty() ? MainAutoActivity.adrss : MainAutoActivity.adrssActiveConnection);
                        MainAutoActivity.portActiveConnection = portInt;
                        refreshCount++;
                    } catch (Exception e) {
                        // The first failure jumps to 5000, unless 5000 was the port just tried;
                        // after that come 5005, 50000 and 50005, and a failure on a port above
                        // 50000 ends the attempts. A typed 6000 therefore tries 6000, 5000, 5005,
                        // 50000 and 50005, five attempts. A typed 5000 tries 5000, 5005, 50000 and
                        // 50005, and stops after four.
                        if (refreshCount <= 0 && portInt != 5000) {
                            portInt = 5000;
                            portEdited = true;
                        } else if (portInt <= 5000) {
                            portInt = 5005;
                            portEdited = true;
                        } else if (portInt <= 5005) {
                            portInt = 50000;
                            portEdited = true;
                        } else if (portInt <= 50000) {
                            portInt = 50005;
                            portEdited = true;
                        } else {
                            portEdited = true;
                            break;
                        }
                    }
                    refreshCount++;
                }

                // Marks that no readable stream is open yet. It decides between the reconnect path
                // and the read below.
                boolean exception = false;
                InflaterInputStream inflaterInputStream = null;
                if (!refreshSocket) {
                    try {
                        // Reads block for at most 20,000 ms. A longer gap in the server's data
                        // throws SocketTimeoutException into the read's catch, which drops that
                        // round's bytes and starts another round.
                        MainAutoActivity.sock.setSoTimeout(20000);
                        //
                        // Get the input stream from the connection
                        //
                        InputStream inputStream =
                                MainAutoActivity.sock.getInputStream();
                        //
                        // Create an InflaterInputStream to
                        // receive the compressed data
                        //
                        inflaterInputStream =
                                new InflaterInputStream(inputStream);
                        MainAutoActivity.message = " ___________ ";
                        getMainAutoActivityObject().textViewHandler();
                        // Shows how many payloads are still queued for the player.
                        MainAutoActivity.message = " _____" + MainAutoActivity.stackBytsForPlayer.size() + "_____ ";
                        getMainAutoActivityObject().textViewHandler();
                    } catch (Exception e) {
                        exception = true;
                    }
                } else {
                    exception = true;
                }
                // While payloads are still queued and the switch is on, the last endpoint is
                // retried once a second, so the backlog can keep playing. This goes on until a
                // connect succeeds or, for example, the player drains the queue. With an empty
                // queue or the switch off, a failed connect ends the session at once.
                if (exception) {
                    MainAutoActivity.message = " OFFLINE! Failure-to-connect! ";
                    getMainAutoActivityObject().textViewHandler();
                    ////Reconnect
                    while (MainAutoActivity.stackBytsForPlayer.size() > 0 && MainAutoActivity.switchOn && !MainAutoActivity.stoppingActivity) {
                        MainAutoActivity.message = " RECONN_" + MainAutoActivity.stackBytsForPlayer.size() + "___ ";
                        getMainAutoActivityObject().textViewHandler();
                        try {
                            //
                            // Create a streaming socket with the host and port
                            //
                            MainAutoActivity.sock = new Socket(MainAutoActivity.adrssActiveConnection, MainAutoActivity.portActiveConnection);
                            // The new socket is read like the first one.
                            MainAutoActivity.sock.setSoTimeout(20000);
                            inflaterInputStream = new InflaterInputStream(MainAutoActivity.sock.getInputStream());
                            exception = false;
                        } catch (Exception e) {
                            MainAutoActivity.pauseInMilliSecond(1000);
                            continue;
                        }
                        // Reached only after a new stream is set up; a failed attempt takes the
                        // continue above instead.
                        break;
                    }
                    if (exception) {
                        retry = false;
                        MainAutoActivity.message = " OFFLINE! Failure-to-connect! ";
                        getMainAutoActivityObject().textViewHandler();
                        MainAutoActivity.clientOn = false;
                        getMainAutoActivityObject().buttonColorHandler(2);
                        break;
                    }
                } else if (portEdited) {
                    MainAutoActivity.portEditedIfError = Integer.toString(portInt);
                    getMainAutoActivityObject().editPortIfErrorHandler();
                    MainAutoActivity.port = Integer.toString(portInt);
                }

                try {

                    //
                    // Number of read bytes
                    //
                    int len = 0;

                    //
                    // Keep track of the amount of data we are
                    // reading
                    //
                    int received = 0;
                    // read returns -1 once the compressed stream has ended, so a payload is all
                    // the server sends in one deflate stream. A connection that closes before the
                    // stream's end makes InflaterInputStream throw EOFException, and the round is
                    // dropped. len counts inflated bytes.
                    while ((len =
                            inflaterInputStream.read(bytArr)) != -1) {
                        // A stop request breaks out without an exception, so the bytes read so far
                        // are still queued below as a shortened payload.
                        if (MainAutoActivity.stopRecPlay || MainAutoActivity.stoppingActivity) {
                            break;
                        }
                        //
                        // Increment the count of received bytes
                        //
                        received += len;
                        // received counts inflated bytes across all reads. The chunk that crosses
                        // max is still written before reading ends, so a queued payload can reach
                        // up to twice max. For example, 1,000,000 bytes followed by a 100,000-byte
                        // chunk queues 1,100,000 bytes.
                        if (received <= max) {
                            //
                            // Write the data to the byte array
                            //
                            stream.write(bytArr, 0,
                                    len);
                        } else {
                            stream.write(bytArr, 0,
                                    len);
                            //
                            // Close the input stream
                            //
                            inflaterInputStream.close();
                            MainAutoActivity.message = " Exceeded " + max + " bytes! ";
                            getMainAutoActivityObject().textViewHandler();
                            break;
                        }
                    }
                    exception = false;
                    MainAutoActivity.message = " ________ON! ";
                    getMainAutoActivityObject().textViewHandler();
                    MainAutoActivity.message = " _____" + MainAutoActivity.stackBytsForPlayer.size() + "__ON! ";
                    getMainAutoActivityObject().textViewHandler();
                } catch (Exception e) {
                    // The bytes of a failed round are dropped, so the next payload starts empty.
                    stream.reset();
                    MainAutoActivity.pauseInMilliSecond(10);
                    exception = true;
                }
                // One payload per connection, so each round closes its socket.
                try {
                    inflaterInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a round whose read ended without an exception adds to the queue. A failed
                // round goes straight to the clientOn check and, if the client is still on, tries
                // again.
                if (!exception) {
                    try {
                        // The stream buffer is reused across rounds, so it is reset right after
                        // the payload is copied out.
                        byte[] bytsForPlayerTemp = stream.toByteArray();
                        stream.reset();
                        //
                        if (MainAutoActivity.stackBytsForPlayer.size() < 8) {
                            try {
                                // bytsForPlayerGood stays false while the queue is changed; the
                                // consumer thread in AudioStreamPlayer waits on it before reading or
                                // removing entries.
                                MainAutoActivity.bytsForPlayerGood = false;
                                // The 50 ms pause after lowering bytsForPlayerGood gives the
                                // player thread time to see the flag before the list is changed.
                                // The handshake rests on these flag polls and pauses.
                                MainAutoActivity.pauseInMilliSecond(50);
                                if (MainAutoActivity.stackBytsForPlayer.size() > 0) {
                                    if (!Arrays.equals(
                                            MainAutoActivity.stackBytsForPlayer.get(MainAutoActivity.stackBytsForPlayer.size()-1),
                                            bytsForPlayerTemp
                                    )) {
                                        MainAutoActivity.stackBytsForPlayer.add(bytsForPlayerTemp);
                                    }
                                } else {
                                    MainAutoActivity.stackBytsForPlayer.add(bytsForPlayerTemp);
                                }
                                MainAutoActivity.bytsForPlayerGood = true;
                                // Tells the player that this round queued a fresh payload; the
                                // next round clears it again.
                                MainAutoActivity.readAudio = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                MainAutoActivity.bytsForPlayerGood = false;
                                MainAutoActivity.pauseInMilliSecond(50);
                                resetStackBytsForPlayer();
                                MainAutoActivity.stackBytsForPlayer.add(bytsForPlayerTemp);
                                MainAutoActivity.pauseInMilliSecond(50);
                                MainAutoActivity.bytsForPlayerGood = true;
                                MainAutoActivity.readAudio = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Spaces rounds about 233 ms apart before the next connection attempt.
                        MainAutoActivity.pauseInMilliSecond(233);
                    } catch (Exception e) {
                        MainAutoActivity.pauseInMilliSecond(233);
                    }
                }

                // When the client has been turned off elsewhere, the loop ends after the current
                // round. After a timeout or failed read with the client still on, another round
                // simply starts.
                if (!MainAutoActivity.clientOn) {
                    retry = false;
                }
            }

            // Every exit from the retry loop arrives here. The text is appended to the last
            // status, the action bar handler gets 2 and recPlayOn is cleared. The remembered
            // endpoint is reset so the next session connects with the typed values.
            MainAutoActivity.message = MainAutoActivity.message + " Client-Stopped! ";
            getMainAutoActivityObject().textViewHandler();
            getMainAutoActivityObject().actionBarHideShowHandler(2);

            MainAutoActivity.recPlayOn = false;
            getMainAutoActivityObject().buttonColorHandler(4);

            MainAutoActivity.messageAudio = " Stopped! ";
            getMainAutoActivityObject().textViewAudioHandler();

            //
            MainAutoActivity.clientOnForTalkCallMode = false;
            //
            MainAutoActivity.adrssActiveConnection = "";
            MainAutoActivity.portActiveConnection = 0;
            //
            // The player thread releases its own track.
            resetStackBytsForPlayer();
        }

    }
//////////////////////////////

    boolean mediaPlayerReady() {
        // Creates a new non-looping MediaPlayer in the shared field and reports the outcome
        // through errorPlayer. The return value is that flag's inverse, so a failure shows a toast
        // and returns false.
        try {
            MainAutoActivity.mediaPlayer = new MediaPlayer();
            MainAutoActivity.mediaPlayer.setLooping(false);

            MainAutoActivity.errorPlayer = false;
        } catch (Exception e) {
            MainAutoActivity.errorPlayer = true;
            MainAutoActivity.toastMessage = " MediaPlayer-Failure-Making-Ready. ";
            getMainAutoActivityObject().toastMakeTextHandler();
        }
        return  (!MainAutoActivity.errorPlayer);
    }

    /**
     * Builds a new streaming AudioTrack in the shared audTrack field for 16-bit stereo PCM at the
     * native music-stream rate. Payloads written to it are played in that format and at that rate.
     * If any step throws, it shows a toast and returns false.
     */
    boolean mediaPlayerReadyAudTrack() {////////////////////////
        try {
            ///////////////////////
            intRecordSampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
            intBufferSize = AudioRecord.getMinBufferSize(intRecordSampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

            MainAutoActivity.audTrack =
                    new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    intRecordSampleRate,
                    AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    intBufferSize,
                    AudioTrack.MODE_STREAM
            );

            // The playback rate equals the creation rate, so samples play at normal speed.
            MainAutoActivity.audTrack.setPlaybackRate(intRecordSampleRate);

            MainAutoActivity.errorPlayer = false;
        } catch (Exception e) {
            MainAutoActivity.errorPlayer = true;
            MainAutoActivity.toastMessage = " MediaPlayer-Failure-Making-Ready. ";
            getMainAutoActivityObject().toastMakeTextHandler();
        }
        return  (!MainAutoActivity.errorPlayer);
    }

    /**
     * Writes the whole current payload to the shared track. In stream mode this byte-array write
     * blocks until the data is queued, which paces AudioStreamPlayer to the length of the audio.
     * The track is expected to be playing already, as runForAudRecAudTrack arranges. A failure
     * raises the error flags and holds the thread for a second.
     */
    void audioTrackPlayer(){////////////////////////////////////////////////////
        try{
            MainAutoActivity.audTrack.write(MainAutoActivity.bytsForPlayer, 0, MainAutoActivity.bytsForPlayer.length);
        } catch (Exception e){
            MainAutoActivity.errorPlayer = true;
            MainAutoActivity.errorPlaying = true;
            MainAutoActivity.recPlayOn = false;
            getMainAutoActivityObject().buttonColorHandler(4);
            MainAutoActivity.messageAudio = " Holding-Playing-Audio-Write ... ";
            getMainAutoActivityObject().textViewAudioHandler();
            MainAutoActivity.pauseInMilliSecond(1000);
        }
    }



    void audioTrackPlayerRecPlay(){////////////////////////////////////////////////////////////////////
        // Plays the current buffer once on a newly built track, then stops and releases it.
        if (mediaPlayerReadyAudTrack()) {
            /////////////////////////////////////
            if(MainAutoActivity.audTrack!=null){
                try{

                    MainAutoActivity.audTrack.play();

                    if(MainAutoActivity.clientOn && MainAutoActivity.serverOn) {
                        MainAutoActivity.messageAudio = " PLAY: Started! ";
                        getMainAutoActivityObject().textViewAudioPLAYHandler();
                    }
                    // The payload is written only when no stop is requested. Either way the track
                    // is then stopped and released, so audTrack cannot be reused after this call.
                    if(MainAutoActivity.stopRecPlay == false && !MainAutoActivity.stoppingActivity) {
                        if (!(MainAutoActivity.clientOn && MainAutoActivity.serverOn)) {
                            MainAutoActivity.messageAudio = " PLAY RP ON ";
                            getMainAutoActivityObject().textViewAudioPLAYHandler();
                        }
                        MainAutoActivity.audTrack.write(MainAutoActivity.bytsForPlayer, 0, MainAutoActivity.bytsForPlayer.length);
                    }
                    ////////////////////////////////////////
                    MainAutoActivity.messageAudio = " PLAY RP Done! ";
                    getMainAutoActivityObject().textViewAudioPLAYHandler();
                    MainAutoActivity.audTrack.stop();
                    MainAutoActivity.audTrack.release();
                    MainAutoActivity.playerDone = true;
                    MainAutoActivity.errorPlaying = false;

                } catch (Exception e) {
                    MainAutoActivity.errorPlayer = true;
                    MainAutoActivity.errorPlaying = true;
                    MainAutoActivity.recPlayOn = false;
                    getMainAutoActivityObject().buttonColorHandler(4);
                    MainAutoActivity.messageAudio = " Holding-Playing-Audio-RP ... ";
                    getMainAutoActivityObject().textViewAudioHandler();
                    MainAutoActivity.pauseInMilliSecond(1000);
                }
            }
            else{
                MainAutoActivity.errorPlayer = true;
                MainAutoActivity.errorPlaying = true;
                MainAutoActivity.recPlayOn = false;
                getMainAutoActivityObject().buttonColorHandler(4);
                MainAutoActivity.toastMessage = " mediaPlayer is null! ";
                getMainAutoActivityObject().toastMakeTextHandler();
                MainAutoActivity.pauseInMilliSecond(1000);
            }
            ///////////////////////////////////////////////
        }
    }

    /**
     * Consumer thread: plays payloads from stackBytsForPlayer through one AudioTrack per client
     * session, releasing it and building a new track after each session or error.
     */
    public class AudioStreamPlayer implements Runnable {

        public void run() {
            runForAudRecAudTrack();
        }

        /**
         * CALL ON is shown when the client and server flags are both on, and PLAY Stream ON
         * otherwise; the second test is the negation of the first.
         */
        private void playOnMessageForAudRecAudTrack(){
            if(MainAutoActivity.clientOn && MainAutoActivity.serverOn) {
                MainAutoActivity.messageAudio = " CALL ON! ";
                getMainAutoActivityObject().textViewAudioPLAYHandler();
            }
            if(!(MainAutoActivity.clientOn && MainAutoActivity.serverOn)) {
                MainAutoActivity.messageAudio = " PLAY Stream ON! ";
                getMainAutoActivityObject().textViewAudioPLAYHandler();
            }
        }

        private void playDoneMessageForAudRecAudTrack(){
            MainAutoActivity.messageAudio = " Done! ";
            getMainAutoActivityObject().textViewAudioPLAYHandler();
        }

        /**
         * Snapshot of bytsForPlayer taken before the queue is read. It is compared afterward to
         * tell whether a new payload was pulled.
         */
        byte[] tempBytsForPlayer;

        /**
         * True when pulling from the queue left bytsForPlayer equal to the snapshot, meaning there
         * is nothing new to play.
         */
        boolean isRepeatingBytsForPlayer;

        /**
         * The outer loop builds a fresh track whenever the client is on. The inner loop then waits
         * for a queued payload, pulls the next one that differs from the current one, and writes
         * it. When the client turns off or a stop flag rises, the track is stopped and released.
         * With the client off, the outer loop waits in one-second steps.
         */
        private void runForAudRecAudTrack() {

            ///////////////////////////
            while (MainAutoActivity.tStarted) {
                //
                if (MainAutoActivity.clientOn) {
                    if (mediaPlayerReadyAudTrack()) {
                        /////////////////////////////////////
                        if(MainAutoActivity.audTrack!=null){
                            try{

                                MainAutoActivity.audTrack.play();

                                playOnMessageForAudRecAudTrack();
                                //
                                while(MainAutoActivity.clientOn &&!MainAutoActivity.stopRecPlay && !MainAutoActivity.stoppingActivity) {
                                    ////////////////////////////////////
                                    try {

                                        // Waits in 1 ms steps until the queue has an entry and the
                                        // reader is not changing it. Turning the client off or
                                        // stopping the activity breaks out, so shutdown is not
                                        // held up here.
                                        while(MainAutoActivity.stackBytsForPlayer.size()<=0 || !MainAutoActivity.bytsForPlayerGood) {
                                            if(!MainAutoActivity.clientOn || MainAutoActivity.stoppingActivity){
                                                break;
                                            }
                                            MainAutoActivity.pauseInMilliSecond(1);
                                        }
                                        // A copy rather than a reference, so the comparison after
                                        // the pull sees the payload as it was before this pass.
                                        if(MainAutoActivity.bytsForPlayer!=null) {
                                            tempBytsForPlayer = Arrays.copyOfRange(MainAutoActivity.bytsForPlayer, 0, MainAutoActivity.bytsForPlayer.length);
                                        }

                                        // Head entries equal to the current payload are discarded,
                                        // and the first different entry becomes bytsForPlayer and
                                        // is removed. With queue [A, A, B] and A current, both A's
                                        // are dropped and B is taken, leaving the queue empty.
                                        while(MainAutoActivity.stackBytsForPlayer.size()>0 && MainAutoActivity.clientOn && !MainAutoActivity.stoppingActivity) {
                                            if (Arrays.equals(
                                                    MainAutoActivity.bytsForPlayer,
                                                    MainAutoActivity.stackBytsForPlayer.get(0))) {
                                                // Before each removal, it waits again for
                                                // bytsForPlayerGood so that it does not remove
                                                // entries while the reader is clearing or appending.
                                                while(!MainAutoActivity.bytsForPlayerGood) {
                                                    if(!MainAutoActivity.clientOn || MainAutoActivity.stoppingActivity){
                                                        break;
                                                    }
                                                    MainAutoActivity.pauseInMilliSecond(1);
                                                }
                                                MainAutoActivity.stackBytsForPlayer.remove(0);
                                            } else {
                                                MainAutoActivity.bytsForPlayer = MainAutoActivity.stackBytsForPlayer.get(0);
                                                while(!MainAutoActivity.bytsForPlayerGood) {
                                                    if(!MainAutoActivity.clientOn || MainAutoActivity.stoppingActivity){
                                                        break;
                                                    }
                                                    MainAutoActivity.pauseInMilliSecond(1);
                                                }
                                                MainAutoActivity.stackBytsForPlayer.remove(0);
                                                // Cleared because a new payload was taken;
                                                // doForAudRecAudTrack raises it again when that
                                                // payload is written.
                                                MainAutoActivity.sameBytsDetected = false;
                                                break;
                                            }
                                        }

                                        isRepeatingBytsForPlayer = Arrays.equals(
                                                MainAutoActivity.bytsForPlayer,
                                                tempBytsForPlayer);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // A new payload taken after the reader has finished queuing
                                    // (readAudio true) is written at once. The continue then skips
                                    // the Repeating check and the status refresh.
                                    if(MainAutoActivity.readAudio && !isRepeatingBytsForPlayer
                                            && MainAutoActivity.bytsForPlayer!=null){
                                        doIt();
                                        continue;
                                    }
                                    // With nothing new, Repeating is shown and the thread waits
                                    // until the reader completes its next round. sameBytsDetected
                                    // stays true after a write until a different payload is
                                    // pulled. A new payload pulled while readAudio is false falls
                                    // to the else branch and is still written.
                                    if(MainAutoActivity.sameBytsDetected || isRepeatingBytsForPlayer) {
                                        MainAutoActivity.messageAudio = " Repeating! ";
                                        getMainAutoActivityObject().textViewAudioHandler();
                                        // The producer clears readAudio at the start of each
                                        // connection round and sets it after queuing.
                                        while (!MainAutoActivity.readAudio) {
                                            if(!MainAutoActivity.clientOn || MainAutoActivity.stoppingActivity){
                                                break;
                                            }
                                            MainAutoActivity.pauseInMilliSecond(1);
                                        }
                                    } else{
                                        // A null payload is not written; the 10 ms pause keeps the
                                        // loop from spinning.
                                        if(MainAutoActivity.bytsForPlayer!=null) {
                                            doIt();
                                        } else{
                                            MainAutoActivity.pauseInMilliSecond(10);
                                        }
                                    }
                                    playOnMessageForAudRecAudTrack();
                                }
                                //
                                playDoneMessageForAudRecAudTrack();
                                // The normal end of a session. The track is stopped and released,
                                // so the next pass of the outer loop builds a new one at the
                                // current native rate.
                                MainAutoActivity.audTrack.stop();
                                MainAutoActivity.audTrack.release();
                                MainAutoActivity.playerDone = true;
                                MainAutoActivity.errorPlaying = false;

                            } catch (Exception e) {
                                // A failure while playing raises the error flags and then releases
                                // the track. If even release throws, the field is nulled and a
                                // track is built again. The outer loop builds another on its next
                                // pass while the client is on.
                                MainAutoActivity.errorPlayer = true;
                                MainAutoActivity.errorPlaying = true;
                                MainAutoActivity.recPlayOn = false;
                                getMainAutoActivityObject().buttonColorHandler(4);
                                MainAutoActivity.messageAudio = " Holding-Playing-Audio-Play ... ";
                                getMainAutoActivityObject().textViewAudioHandler();
                                MainAutoActivity.pauseInMilliSecond(1000);
                                /////
                                if(MainAutoActivity.audTrack!=null){
                                    try {
                                        MainAutoActivity.audTrack.release();
                                    } catch (Exception ex) {
                                        MainAutoActivity.messageAudio = " Holding! ReleaTrk. ";
                                        getMainAutoActivityObject().textViewAudioHandler();
                                        MainAutoActivity.pauseInMilliSecond(1000);
                                        //
                                        try {
                                            MainAutoActivity.audTrack = null;
                                            mediaPlayerReadyAudTrack();
                                        } catch (Exception exx) {
                                            MainAutoActivity.messageAudio = " Hold Too! ReadyTrk. "+exx.getMessage();
                                            getMainAutoActivityObject().textViewAudioHandler();
                                            MainAutoActivity.pauseInMilliSecond(2000);
                                        }
                                    }
                                    MainAutoActivity.pauseInMilliSecond(1000);
                                }
                                //
                            }
                            //
                        } else{
                            // A null track after a successful build is reported by toast with the
                            // same error flags as a playback failure.
                            MainAutoActivity.errorPlayer = true;
                            MainAutoActivity.errorPlaying = true;
                            MainAutoActivity.recPlayOn = false;
                            getMainAutoActivityObject().buttonColorHandler(4);
                            MainAutoActivity.toastMessage = " mediaPlayer is null! ";
                            getMainAutoActivityObject().toastMakeTextHandler();
                            MainAutoActivity.pauseInMilliSecond(1000);
                        }
                        ///////////////////////////////////////////////
                    }
                    //
                } else {
                    MainAutoActivity.pauseInMilliSecond(1000);
                }
                //
            }//end while///////////////////

        }
//

        private void doIt() {
            doForAudRecAudTrack();
        }

        /**
         * Turns the rec/play indicator on for the duration of the blocking write and off after it,
         * refreshing the button colour each time. sameBytsDetected is raised before writing so
         * that, until a different payload is pulled, the player's next pass takes the Repeating
         * branch instead of writing the same bytes again.
         */
        private void doForAudRecAudTrack() {
            try {
                MainAutoActivity.recPlayOn = true;
                getMainAutoActivityObject().buttonColorHandler(4);
                MainAutoActivity.sameBytsDetected = true;
                audioTrackPlayer();
                MainAutoActivity.recPlayOn = false;
                getMainAutoActivityObject().buttonColorHandler(4);
            } catch (Exception e) {
                MainAutoActivity.pauseInMilliSecond(1000);
            }
        }

    }////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void clientButton(View v) {
        // Runs only when neither the client nor talk-call mode is on. A running server is stopped
        // first. The client button's text colour is then set on the main thread, since views must
        // be changed there. Finally stopRecPlay is reset so the thread loops can run.
        if (MainAutoActivity.clientOn==false && MainAutoActivity.talkCallModeOn == false) {
            if(MainAutoActivity.serverOn){
                MainAutoActivity.serverOn = false;
                getMainAutoActivityObject().buttonColorHandler(1);
                getMainAutoActivityObject().stopServerSocket();
                MainAutoActivity.pauseInMilliSecond(500);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getMainAutoActivityObject().getMainAutoActivityButtonClientColor().setTextColor(Color.rgb(216, 27, 96));
                }
            });
            getMainAutoActivityObject().reset_stopRecPlay();
        }
        // Everything below runs only while the switch toggle reports on.
        if(getMainAutoActivityObject().switchToggleOn()) {
            ///////////////////////////////
            if(MainAutoActivity.clientOn){
                MainAutoActivity.stopClient++;
            } else{
                MainAutoActivity.stopClient = 0;
            }
            //
            MainAutoActivity.adrssActiveConnection = ""; ///////
            // Forgetting the active endpoint makes the reader use the address and port typed on
            // screen in its next round, rather than those of the last successful connection.
            MainAutoActivity.portActiveConnection = 0;
            MainAutoActivity.adrss = getMainAutoActivityObject().getMainAutoActivityEditIpAdrss().getText().toString();
            MainAutoActivity.port = getMainAutoActivityObject().getMainAutoActivityEditPortIfError().getText().toString();
            MainAutoActivity.clientOn = true;
            getMainAutoActivityObject().buttonColorHandler(2);
            //
            if(!MainAutoActivity.actionBarIsHidden){
                getMainAutoActivityObject().actionBarHideShowHandler(1);
            }
            // The object returned by getAudioRecorderPlayerAutoObject receives the same activity
            // reference before its recording thread is started.
            getMainAutoActivityObject().getAudioRecorderPlayerAutoObject().setMainAutoActivityObject(
                    getMainAutoActivityObject()
            );
            getMainAutoActivityObject().getAudioRecorderPlayerAutoObject().startTakeOneRecordingThread();

            //
            if(MainAutoActivity.tStarted == false){
                if(!MainAutoActivity.stoppingActivity) {
                    MainAutoActivity.tStarted = true;
                    //
                    new Thread(new AudioStreamReader()).start();
                    //
                    new Thread(new AudioStreamPlayer()).start();
                    //
                }
            }

        }///////////////////////////
    }
}
