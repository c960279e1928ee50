package com.torrino.audioserverclient;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.view.View;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.DeflaterOutputStream;

/**
 * The server side of the audio link. One thread records the microphone into chunks of recTime
 * seconds; another accepts one connection at a time, writes it the newest whole chunk through a
 * DeflaterOutputStream and closes it, so each client connection reads one chunk to end of stream.
 * Shared state lives in the static fields of MainAutoActivity.
 */
public class AudioServerAuto {

    private MainAutoActivity mainActObj;
    private String serverPort;

    void setMainAutoActivityObject(MainAutoActivity mainActObjPar){
        mainActObj = mainActObjPar;
    }

    private MainAutoActivity getMainAutoActivityObject() {
        return mainActObj;
    }

    boolean mediaRecorderReady() {
        // Puts a fresh MediaRecorder, from the microphone to 3GP at audioPathInDevice, into the
        // shared static field; returns false and shows a toast when that fails.
        try {
            MainAutoActivity.mediaRecorder = new MediaRecorder();
            MainAutoActivity.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            MainAutoActivity.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            MainAutoActivity.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            MainAutoActivity.mediaRecorder.setOutputFile(MainAutoActivity.audioPathInDevice);

            MainAutoActivity.errorRecorder = false;
        } catch (Exception e) {
            MainAutoActivity.errorRecorder = true;
            MainAutoActivity.toastMessage = " MediaRecorder-Failure-Making-Ready. ";
            getMainAutoActivityObject().toastMakeTextHandler();
        }
        return (!MainAutoActivity.errorRecorder);
    }

    /**
     * One second of 16-bit stereo PCM at the native output rate, the format that the clients' and
     * REC/PLAY's AudioTrack plays: 192000 bytes at 48000 Hz.
     */
    static int bytesPerSecond() {
        return AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC) * 4;
    }

    static AudioRecord microphoneRecord() {
        int rate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
        int minBufferSize = AudioRecord.getMinBufferSize(rate,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        return new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minBufferSize, rate * 4));
    }

    /**
     * Fills length bytes from offset; false when the recorder reports an error or nothing.
     */
    static boolean readMicrophone(AudioRecord audioRecord, byte[] byts, int offset, int length) {
        while (length > 0) {
            int read = audioRecord.read(byts, offset, length);
            if (read <= 0) {
                return false;
            }
            offset += read;
            length -= read;
        }
        return true;
    }

    /**
     * Records while serverOn; each whole chunk of recTime seconds becomes serverByts.
     */
    public class ServerRecorder implements Runnable {

        public void run() {
            while (MainAutoActivity.tSStarted) {
                if (MainAutoActivity.serverOn && !MainAutoActivity.stoppingActivity) {
                    doIt();
                } else {
                    MainAutoActivity.pauseInMilliSecond(100);
                }
            }
        }

        private void doIt() {
            MainAutoActivity.serverBytsGood = false;
            try {
                MainAutoActivity.audRec = microphoneRecord();
                MainAutoActivity.audRec.startRecording();
                MainAutoActivity.errorRecording = false;
                while (MainAutoActivity.serverOn && !MainAutoActivity.stoppingActivity) {
                    int second = bytesPerSecond();
                    byte[] chunk = new byte[second * MainAutoActivity.recTime];
                    // Read a second at a time, so that a stop is seen within a second.
                    int offset = 0;
                    while (offset < chunk.length && MainAutoActivity.serverOn && !MainAutoActivity.stoppingActivity) {
                        if (!readMicrophone(MainAutoActivity.audRec, chunk, offset, second)) {
                            throw new IllegalStateException("AudioRecord read");
                        }
                        offset += second;
                    }
                    if (offset == chunk.length) {
                        MainAutoActivity.serverByts = chunk;
                        MainAutoActivity.serverBytsGood = true;
                    }
                }
            } catch (Exception e) {
                MainAutoActivity.errorRecording = true;
                MainAutoActivity.messageAudio = " Holding-Recording-Audio ... ";
                getMainAutoActivityObject().textViewAudioHandler();
                MainAutoActivity.pauseInMilliSecond(1000);
            }
            if (MainAutoActivity.audRec != null) {
                MainAutoActivity.audRec.release();
            }
        }
    }

    /**
     * Serves while serverOn: one connection at a time gets the newest chunk.
     */
    public class ServerWriter implements Runnable {

        public void run() {
            while (MainAutoActivity.tSStarted) {
                MainAutoActivity.pauseInMilliSecond(1000);
                if (MainAutoActivity.serverOn && !MainAutoActivity.stoppingActivity) {
                    MainAutoActivity.toastMessage = " Press 2x to STOP ";
                    getMainAutoActivityObject().toastMakeTextHandler();
                    doIt();
                }
            }
        }

        private void doIt() {
            int portInt;
            try {
                portInt = Integer.parseInt(serverPort);
                if (!getMainAutoActivityObject().isBetweenMinAndMaxPort(portInt)) {
                    stopWith(" Port must be from Min-Port-1024 to Max-Port-65535 ");
                    return;
                }
            } catch (Exception e) {
                stopWith(" Port must be number! ");
                return;
            }
            // A port that cannot be bound falls back to the ports the client tries after it.
            MainAutoActivity.serverSock = null;
            for (int tryPort : new int[]{portInt, 5000, 5005, 50000, 50005}) {
                try {
                    MainAutoActivity.serverSock = new ServerSocket(tryPort);
                    break;
                } catch (Exception e) {
                    // Taken: the next port is tried.
                }
            }
            if (MainAutoActivity.serverSock == null) {
                stopWith(" OFFLINE! Failure-to-open-port! ");
                return;
            }
            int boundPort = MainAutoActivity.serverSock.getLocalPort();
            if (boundPort != portInt) {
                MainAutoActivity.portEditedIfError = Integer.toString(boundPort);
                getMainAutoActivityObject().editPortIfErrorHandler();
                serverPort = MainAutoActivity.portEditedIfError;
            }
            MainAutoActivity.serverOnForTalkCallMode = true;
            getMainAutoActivityObject().buttonColorHandler(1);
            MainAutoActivity.message = " SERVER ON! Port " + boundPort + " ";
            getMainAutoActivityObject().textViewHandler();

            while (MainAutoActivity.serverOn && !MainAutoActivity.stoppingActivity) {
                try {
                    // The timeout lets the loop see serverOn go off while nobody connects.
                    MainAutoActivity.serverSock.setSoTimeout(1000);
                    try (Socket client = MainAutoActivity.serverSock.accept()) {
                        writeChunk(client, boundPort);
                    }
                } catch (Exception e) {
                    if (MainAutoActivity.serverSock.isClosed()) {
                        break;
                    }
                }
            }

            getMainAutoActivityObject().stopServerSocket();
            MainAutoActivity.serverOnForTalkCallMode = false;
            MainAutoActivity.message = MainAutoActivity.message + " Server-Stopped! ";
            getMainAutoActivityObject().textViewHandler();
            getMainAutoActivityObject().buttonColorHandler(1);
        }

        private void stopWith(String text) {
            MainAutoActivity.message = text;
            getMainAutoActivityObject().textViewHandler();
            MainAutoActivity.serverOn = false;
            getMainAutoActivityObject().buttonColorHandler(1);
        }

        /**
         * During a talk call any address but the peer's gets the busy marker. Otherwise an address
         * not seen before is noted once as a caller, whom SEND CALL then calls back.
         */
        private void writeChunk(Socket client, int boundPort) throws Exception {
            String from = client.getInetAddress().getHostAddress();
            byte[] byts;
            if (MainAutoActivity.talkCallModeOn && !from.equals(MainAutoActivity.adrssTalkCallMode)) {
                byts = MainAutoActivity.bytsTalkCallInProgress;
            } else {
                if (!MainAutoActivity.talkCallModeOn && !MainAutoActivity.blacklistIsCallingToTalk.contains(from)) {
                    MainAutoActivity.blacklistIsCallingToTalk.add(from);
                    MainAutoActivity.adrssTalkCallMode = from;
                    MainAutoActivity.portTalkCallMode = boundPort;
                    MainAutoActivity.allowCall = true;
                    MainAutoActivity.messageNet = " Calling: " + from + " ";
                    getMainAutoActivityObject().textViewNetHandler();
                }
                while (!MainAutoActivity.serverBytsGood && MainAutoActivity.serverOn && !MainAutoActivity.stoppingActivity) {
                    MainAutoActivity.pauseInMilliSecond(10);
                }
                if (!MainAutoActivity.serverBytsGood) {
                    return;
                }
                byts = MainAutoActivity.serverByts;
            }
            DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(client.getOutputStream());
            deflaterOutputStream.write(byts);
            deflaterOutputStream.finish();
            deflaterOutputStream.flush();
        }
    }

    public void serverButton(View v) {
        // Unless a talk call is on, starting the server stops a running client first.
        if (!MainAutoActivity.serverOn && !MainAutoActivity.talkCallModeOn) {
            if (MainAutoActivity.clientOn) {
                MainAutoActivity.clientOn = false;
                getMainAutoActivityObject().buttonColorHandler(2);
                getMainAutoActivityObject().stopSocket();
                MainAutoActivity.pauseInMilliSecond(500);
            }
        }
        if (getMainAutoActivityObject().switchToggleOn()) {
            serverPort = getMainAutoActivityObject().getMainAutoActivityEditPortIfError().getText().toString();
            // Counts presses made while the server is already on, matching the "Press 2x to
            // STOP" hint; AudioRecorderPlayerAuto turns the server off on the second.
            if (MainAutoActivity.serverOn) {
                MainAutoActivity.stopServer++;
            } else {
                MainAutoActivity.stopServer = 0;
                MainAutoActivity.serverOn = true;
            }
            getMainAutoActivityObject().buttonColorHandler(1);
            getMainAutoActivityObject().getAudioRecorderPlayerAutoObject().setMainAutoActivityObject(
                    getMainAutoActivityObject()
            );
            getMainAutoActivityObject().getAudioRecorderPlayerAutoObject().startTakeOneRecordingThread();

            if (!MainAutoActivity.tSStarted && !MainAutoActivity.stoppingActivity) {
                // Both threads loop on tSStarted and poll serverOn, so later presses only change
                // flags.
                MainAutoActivity.tSStarted = true;
                new Thread(new ServerRecorder()).start();
                new Thread(new ServerWriter()).start();
            }
        }
    }
}
